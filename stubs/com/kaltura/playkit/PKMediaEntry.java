// Stand-in for Kaltura PlayKit's PKMediaEntry (PlayKit is not served here): an entry as Kaltura's
// server describes it, here the entry id with the server and partner that it came from.
package com.kaltura.playkit;

public class PKMediaEntry {
    private final String id;
    private final String serverUrl;
    private final int partnerId;

    public PKMediaEntry(String id, String serverUrl, int partnerId) {
        this.id = id;
        this.serverUrl = serverUrl;
        this.partnerId = partnerId;
    }

    public String getId() {
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getPartnerId() {
        return partnerId;
    }
}
