// Stand-in for Kaltura PlayKit's PKEvent (PlayKit is not served here): an event of the player and
// the listener that receives it.
package com.kaltura.playkit;

public interface PKEvent {
    interface Listener {
        void onEvent(PKEvent event);
    }
}
