/*
 * Key names shared by the JS options map, the Intent extras and the player event maps, plus the
 * default server URL. Each key is used on both sides of a hand-off, so renaming one changes what
 * JavaScript must send or what events must carry.
 */
package com.renravel.android.RNKalturaPlayer.Utilities;

public class RNKPConstants {
    public static final String DEFAULT_KALTURA_URL = "https://www.kaltura.com";
    public static final String SERVER_URL_KEY = "serverURL";
    public static final String PARTNER_ID_KEY = "partnerId";
    public static final String ENTRY_ID_KEY = "entryId";
    public static final String AD_TAG_KEY = "adTag";
    public static final String SLIDER_COLOR_KEY = "sliderColor";
    public static final String VIDEO_WIDTH_KEY = "videoWidth";
    public static final String VIDEO_HEIGHT_KEY = "videoHeight";
    public static final String VIDEO_TITLE_KEY = "title";
    public static final String ON_VIDEO_INITIALIZED_KEY = "ON_VIDEO_INITIALIZED";
    public static final String ON_PLAY_PRESSED_KEY = "ON_PLAY_PRESSED";
    public static final String ON_PAUSE_PRESSED_KEY = "ON_PAUSE_PRESSED";
    public static final String ON_CLOSE_PRESSED_KEY = "ON_CLOSE_PRESSED";
}
