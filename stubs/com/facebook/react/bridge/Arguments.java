// Stand-in for React Native's Arguments (React Native is the host program): the real maps live in
// libreactnativejni, which no JVM here loads, so createMap returns a plain map-backed WritableMap.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new HashWritableMap();
    }

    private static class HashWritableMap implements WritableMap {
        private final Map<String, Object> values = new HashMap<>();

        @Override
        public boolean hasKey(String name) {
            return values.containsKey(name);
        }

        @Override
        public String getString(String name) {
            return (String) values.get(name);
        }

        @Override
        public int getInt(String name) {
            return ((Number) values.get(name)).intValue();
        }

        @Override
        public double getDouble(String name) {
            return ((Number) values.get(name)).doubleValue();
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) values.get(name);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        /**
         * This stub keeps any ReadableMap as given, whereas React Native's native map accepts only
         * its own native maps and fails on others.
         */
        @Override
        public void putMap(String key, ReadableMap value) {
            values.put(key, value);
        }
    }
}
