// Stand-in for Kaltura PlayKit's SimpleOvpSessionProvider (PlayKit is not served here): the server
// and partner that an OVP provider asks, with an optional session (ks).
package com.kaltura.playkit.api.ovp;

public class SimpleOvpSessionProvider {
    private final String serverUrl;
    private final int partnerId;

    public SimpleOvpSessionProvider(String serverUrl, int partnerId, String ks) {
        this.serverUrl = serverUrl;
        this.partnerId = partnerId;
    }

    public String baseUrl() {
        return serverUrl;
    }

    public int partnerId() {
        return partnerId;
    }
}
