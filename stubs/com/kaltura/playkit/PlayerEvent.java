// Stand-in for Kaltura PlayKit's PlayerEvent (PlayKit is not served here): the player's playback
// events.
package com.kaltura.playkit;

public class PlayerEvent implements PKEvent {

    public enum Type {
        PLAY,
        PAUSE,
        ENDED
    }

    public final Type type;

    public PlayerEvent(Type type) {
        this.type = type;
    }
}
