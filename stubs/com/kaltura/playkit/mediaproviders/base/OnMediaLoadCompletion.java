// Stand-in for Kaltura PlayKit's OnMediaLoadCompletion (PlayKit is not served here): receives a
// media provider's answer.
package com.kaltura.playkit.mediaproviders.base;

import com.kaltura.netkit.connect.response.ResultElement;
import com.kaltura.playkit.PKMediaEntry;

public interface OnMediaLoadCompletion {
    void onComplete(ResultElement<PKMediaEntry> response);
}
