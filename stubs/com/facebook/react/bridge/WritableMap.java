// Stand-in for React Native's WritableMap (React Native is the host program): a map that native
// code fills for JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putDouble(String key, double value);

    void putMap(String key, ReadableMap value);
}
