// Stand-in for React Native's ReactContextBaseJavaModule (React Native is the host program): a
// native module made for the bridge's context.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
