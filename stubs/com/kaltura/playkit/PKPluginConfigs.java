// Stand-in for Kaltura PlayKit's PKPluginConfigs (PlayKit is not served here): each plugin's
// config, by the plugin's name.
package com.kaltura.playkit;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PKPluginConfigs {
    private final Map<String, JsonObject> configs = new HashMap<>();

    public void setPluginConfig(String pluginName, JsonObject config) {
        configs.put(pluginName, config);
    }

    public JsonObject getPluginConfig(String pluginName) {
        return configs.get(pluginName);
    }
}
