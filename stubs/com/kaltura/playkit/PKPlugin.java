// Stand-in for Kaltura PlayKit's PKPlugin (PlayKit is not served here): a player plugin, known to
// PlayKitManager by its factory's name.
package com.kaltura.playkit;

public interface PKPlugin {
    interface Factory {
        String getName();
    }
}
