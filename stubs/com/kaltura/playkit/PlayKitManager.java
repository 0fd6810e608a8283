// Stand-in for Kaltura PlayKit's PlayKitManager (PlayKit is not served here): keeps the registered
// plugins and loads the stand-in Player.
package com.kaltura.playkit;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PlayKitManager {
    private static final Set<String> registeredPlugins = new HashSet<>();

    public static void registerPlugins(Context context, PKPlugin.Factory... factories) {
        for (PKPlugin.Factory factory : factories) {
            registeredPlugins.add(factory.getName());
        }
    }

    /** Only the configs of registered plugins are loaded with the player, as in PlayKit. */
    public static Player loadPlayer(Context context, PKPluginConfigs pluginConfigs) {
        PKPluginConfigs loaded = new PKPluginConfigs();
        for (String name : registeredPlugins) {
            if (pluginConfigs.getPluginConfig(name) != null) {
                loaded.setPluginConfig(name, pluginConfigs.getPluginConfig(name));
            }
        }
        return new Player(context, loaded);
    }
}
