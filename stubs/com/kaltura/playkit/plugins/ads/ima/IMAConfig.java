// Stand-in for Kaltura PlayKit's IMAConfig (an ad service is not rebuilt): the ad tag and the
// preferred ad bitrate, as the JSON config that the IMA plugin reads.
package com.kaltura.playkit.plugins.ads.ima;

import com.google.gson.JsonObject;

public class IMAConfig {
    private String adTagURL;
    private int videoBitrate;

    public IMAConfig setAdTagURL(String adTagURL) {
        this.adTagURL = adTagURL;
        return this;
    }

    public IMAConfig setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
        return this;
    }

    public JsonObject toJSONObject() {
        JsonObject json = new JsonObject();
        json.addProperty("adTagURL", adTagURL);
        json.addProperty("videoBitrate", videoBitrate);
        return json;
    }
}
