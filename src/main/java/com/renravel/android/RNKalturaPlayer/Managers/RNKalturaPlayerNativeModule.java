/*
 * React Native bridge module that lets JavaScript open the player. loadActivity copies the fields
 * of a JS map into an RNKPVideo and starts RNKalturaPlayerActivity with it through that activity's
 * newIntent helper.
 */
package com.renravel.android.RNKalturaPlayer.Managers;

import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renravel.android.RNKalturaPlayer.Models.RNKPVideo;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;

public class RNKalturaPlayerNativeModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNKalturaPlayerNativeModule";
    ReactApplicationContext mReactContext;

    public RNKalturaPlayerNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);

        mReactContext = reactContext;
    }

    /**
     * JavaScript looks the module up under this name, which is the value of TAG.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Reads seven keys from the JS map, named as in RNKPConstants (for example videoWidth and
     * title), so the JS side must send exactly those names. The model and the slider colour string
     * then go to newIntent.
     */
    @ReactMethod
    public void loadActivity(ReadableMap json, String sliderColor) {

        RNKPVideo dataModel = new RNKPVideo(
                json.getString(RNKPConstants.SERVER_URL_KEY),
                json.getInt(RNKPConstants.PARTNER_ID_KEY),
                json.getString(RNKPConstants.ENTRY_ID_KEY),
                json.getString(RNKPConstants.AD_TAG_KEY),
                json.getInt(RNKPConstants.VIDEO_WIDTH_KEY),
                json.getInt(RNKPConstants.VIDEO_HEIGHT_KEY),
                json.getString(RNKPConstants.VIDEO_TITLE_KEY)
        );
        Intent i = RNKalturaPlayerActivity.newIntent(mReactContext, dataModel, sliderColor);
        mReactContext.startActivity(i);
    }
}
