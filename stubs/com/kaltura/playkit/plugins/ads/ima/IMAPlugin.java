// Stand-in for Kaltura PlayKit's IMA plugin (an ad service is not rebuilt): only its factory, by
// which the plugin is registered and its config named. No ad is played.
package com.kaltura.playkit.plugins.ads.ima;

import com.kaltura.playkit.PKPlugin;

public class IMAPlugin {
    public static final PKPlugin.Factory factory = new PKPlugin.Factory() {
        @Override
        public String getName() {
            return "IMA";
        }
    };
}
