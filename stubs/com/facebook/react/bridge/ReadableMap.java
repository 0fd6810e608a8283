// Stand-in for React Native's ReadableMap (React Native is the host program): a JavaScript object
// as native code reads it. JavaScript numbers arrive as doubles.
package com.facebook.react.bridge;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    ReadableMap getMap(String name);
}
