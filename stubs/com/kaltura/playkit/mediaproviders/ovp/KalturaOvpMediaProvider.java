// Stand-in for Kaltura PlayKit's KalturaOvpMediaProvider (PlayKit and Kaltura's server are not to
// be had here): answers without any network with the entry for its entry id, server and partner.
package com.kaltura.playkit.mediaproviders.ovp;

import com.kaltura.netkit.connect.response.ResultElement;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.api.ovp.SimpleOvpSessionProvider;
import com.kaltura.playkit.mediaproviders.base.OnMediaLoadCompletion;

public class KalturaOvpMediaProvider {
    private SimpleOvpSessionProvider sessionProvider;
    private String entryId;

    public KalturaOvpMediaProvider setSessionProvider(SimpleOvpSessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
        return this;
    }

    public KalturaOvpMediaProvider setEntryId(String entryId) {
        this.entryId = entryId;
        return this;
    }

    public void load(OnMediaLoadCompletion completion) {
        final PKMediaEntry entry = new PKMediaEntry(entryId, sessionProvider.baseUrl(), sessionProvider.partnerId());
        completion.onComplete(new ResultElement<PKMediaEntry>() {
            @Override
            public PKMediaEntry getResponse() {
                return entry;
            }
        });
    }
}
