/*
 * Checks the bridge entry point end to end. The package's module named RNKalturaPlayerNativeModule
 * must expose loadActivity(ReadableMap, String) marked @ReactMethod. Calling it with a map
 * describing a video must start the player activity. The Intent that Robolectric records must
 * carry FLAG_ACTIVITY_NEW_TASK, one extra for each map key and the slider colour.
 */
package com.renravel.android.RNKalturaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.renravel.android.RNKalturaPlayer.Managers.RNKalturaPlayerActivity;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RNKalturaPlayerPackageTest {

    @Test
    public void loadActivityFromJavaScriptStartsThePlayerInANewTask() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // If no module has that name, module stays null and getClass below throws
        // NullPointerException.
        NativeModule module = null;
        for (NativeModule candidate : new RNKalturaPlayerPackage().createNativeModules(context)) {
            if (candidate.getName().equals("RNKalturaPlayerNativeModule")) {
                module = candidate;
            }
        }
        WritableMap video = Arguments.createMap();
        video.putString(RNKPConstants.SERVER_URL_KEY, "https://kaltura.example");
        // Numbers go in as doubles, as JavaScript numbers do, yet the intent must hold them as
        // ints: 1234.0 reads back through getIntExtra as 1234.
        video.putDouble(RNKPConstants.PARTNER_ID_KEY, 1234);
        video.putString(RNKPConstants.ENTRY_ID_KEY, "0_entry");
        video.putString(RNKPConstants.AD_TAG_KEY, "https://ads.example/tag");
        video.putDouble(RNKPConstants.VIDEO_WIDTH_KEY, 1280);
        video.putDouble(RNKPConstants.VIDEO_HEIGHT_KEY, 720);
        video.putString(RNKPConstants.VIDEO_TITLE_KEY, "A title");
        Method loadActivity = module.getClass().getMethod("loadActivity", ReadableMap.class, String.class);
        // ReactMethod is kept at run time, so reflection can confirm the method is marked for
        // JavaScript as well as test what it does.
        assertTrue(loadActivity.isAnnotationPresent(ReactMethod.class));
        loadActivity.invoke(module, video, "#00FF00");

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RNKalturaPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from the application context rather than an activity needs a new
        // task, so the flag bit must be set.
        assertNotEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("https://kaltura.example", intent.getStringExtra(RNKPConstants.SERVER_URL_KEY));
        // getIntExtra returns its default of 0 for a missing or non-int extra, so a value stored
        // as a double fails here.
        assertEquals(1234, intent.getIntExtra(RNKPConstants.PARTNER_ID_KEY, 0));
        assertEquals("0_entry", intent.getStringExtra(RNKPConstants.ENTRY_ID_KEY));
        assertEquals("https://ads.example/tag", intent.getStringExtra(RNKPConstants.AD_TAG_KEY));
        assertEquals(1280, intent.getIntExtra(RNKPConstants.VIDEO_WIDTH_KEY, 0));
        assertEquals(720, intent.getIntExtra(RNKPConstants.VIDEO_HEIGHT_KEY, 0));
        assertEquals("A title", intent.getStringExtra(RNKPConstants.VIDEO_TITLE_KEY));
        assertEquals("#00FF00", intent.getStringExtra(RNKPConstants.SLIDER_COLOR_KEY));
    }
}
