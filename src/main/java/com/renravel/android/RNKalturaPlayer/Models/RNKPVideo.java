/*
 * Immutable description of one video to play: server URL, partner id, entry id, ad tag, width,
 * height and title. Values are set once in the constructor and are only read back through getters.
 */
package com.renravel.android.RNKalturaPlayer.Models;

import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;

public class RNKPVideo {

    private String serverURL;
    private int partnerId;
    private String entryId;
    private String adTag;
    private int width;
    private int height;
    private String videoTitle;

    /**
     * A null server URL is replaced with DEFAULT_KALTURA_URL. Every other argument, null or not,
     * is stored unchanged.
     */
    public RNKPVideo(String serverURL, int partnerId, String entryId, String adTag, int width, int height, String videoTitle) {
        if (serverURL != null) {
            this.serverURL = serverURL;
        } else {
            this.serverURL = RNKPConstants.DEFAULT_KALTURA_URL;
        }
        this.partnerId = partnerId;
        this.entryId = entryId;
        this.adTag = adTag;
        this.width = width;
        this.height = height;
        this.videoTitle = videoTitle;
    }

    public String getServerURL() {
        return serverURL;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

}
