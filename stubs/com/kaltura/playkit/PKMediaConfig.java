// Stand-in for Kaltura PlayKit's PKMediaConfig (PlayKit is not served here): what a player is
// prepared with.
package com.kaltura.playkit;

public class PKMediaConfig {
    private PKMediaEntry mediaEntry;
    private long startPosition;

    public PKMediaConfig setMediaEntry(PKMediaEntry mediaEntry) {
        this.mediaEntry = mediaEntry;
        return this;
    }

    /** In seconds. */
    public PKMediaConfig setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    PKMediaEntry getMediaEntry() {
        return mediaEntry;
    }

    long getStartPosition() {
        return startPosition;
    }
}
