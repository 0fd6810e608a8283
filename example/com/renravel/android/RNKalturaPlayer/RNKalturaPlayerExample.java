/*
 * Drives the player as a React Native host would. It picks the module named
 * RNKalturaPlayerNativeModule from the package, fills a bridge map with entry, ad, size and title
 * values, and calls loadActivity on it through reflection with a slider colour. Robolectric
 * records the activity launch that this causes, and the example builds that activity from the
 * recorded Intent and runs the main looper. It then walks the view tree to print the loaded entry,
 * whether the player plays, whether the controls show and the slider's colour.
 */
package com.renravel.android.RNKalturaPlayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.Player;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;
import com.renravel.android.RNKalturaPlayer.Views.RNKPPlayerControls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the host's part, as React Native and a JavaScript caller would, under Robolectric: README's
 * start command runs it with the values given as -D properties, or with sample values.
 */
@RunWith(RobolectricTestRunner.class)
public class RNKalturaPlayerExample {

    @Test
    public void loadActivityFromJavaScript() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        // If no module has that name, module stays null and the reflective call below throws
        // NullPointerException.
        NativeModule module = null;
        for (NativeModule candidate : new RNKalturaPlayerPackage().createNativeModules(reactContext)) {
            if (candidate.getName().equals("RNKalturaPlayerNativeModule")) {
                module = candidate;
            }
        }

        // As the bridge makes a map of a JavaScript object: its numbers come as doubles.
        WritableMap video = Arguments.createMap();
        video.putString(RNKPConstants.SERVER_URL_KEY, value(RNKPConstants.SERVER_URL_KEY, RNKPConstants.DEFAULT_KALTURA_URL));
        // Partner id, width and height are parsed from text into doubles. A property value that is
        // not a number makes Double.parseDouble throw NumberFormatException before loadActivity is
        // reached.
        video.putDouble(RNKPConstants.PARTNER_ID_KEY, Double.parseDouble(value(RNKPConstants.PARTNER_ID_KEY, "1234")));
        video.putString(RNKPConstants.ENTRY_ID_KEY, value(RNKPConstants.ENTRY_ID_KEY, "1_sample00"));
        video.putString(RNKPConstants.AD_TAG_KEY, value(RNKPConstants.AD_TAG_KEY, "https://ads.example.com/vast.xml"));
        video.putDouble(RNKPConstants.VIDEO_WIDTH_KEY, Double.parseDouble(value(RNKPConstants.VIDEO_WIDTH_KEY, "1280")));
        video.putDouble(RNKPConstants.VIDEO_HEIGHT_KEY, Double.parseDouble(value(RNKPConstants.VIDEO_HEIGHT_KEY, "720")));
        video.putString(RNKPConstants.VIDEO_TITLE_KEY, value(RNKPConstants.VIDEO_TITLE_KEY, "Sample video"));
        // The method is looked up by name and parameter types because the variable is typed only
        // as NativeModule. The second argument is the slider colour string.
        module.getClass().getMethod("loadActivity", ReadableMap.class, String.class)
                .invoke(module, video, value(RNKPConstants.SLIDER_COLOR_KEY, "#00FF00"));

        // loadActivity starts an activity rather than returning one. Robolectric's application
        // shadow records the Intent, and getNextStartedActivity takes it, or gives null if nothing
        // was started.
        Intent intent = shadowOf(application).getNextStartedActivity();
        // The activity class is read from the Intent's component, so the example works whatever
        // class the module launches. asSubclass throws ClassCastException if that class is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views
        // exist. Idling the main looper then runs anything posted during setup before the tree is
        // read.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View content = activity.findViewById(android.R.id.content);
        // The Player is reached through the VideoView found in the content tree. If no VideoView
        // is found, find returns null and this line throws.
        Player player = find(content, Player.VideoView.class).player;
        PKMediaEntry entry = player.getMediaEntry();
        RNKPPlayerControls controls = find(content, RNKPPlayerControls.class);
        SeekBar slider = find(controls, SeekBar.class);
        // The progress drawable is a LayerDrawable whose progress layer is a ScaleDrawable over a
        // ColorDrawable. These casts throw ClassCastException if the slider is drawn any other
        // way.
        ScaleDrawable progress = (ScaleDrawable) ((LayerDrawable) slider.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        System.out.println("activity: " + activity.getClass().getName());
        System.out.println("entry: " + entry.getId() + " from " + entry.getServerUrl() + ", partner " + entry.getPartnerId());
        System.out.println("playing: " + player.isPlaying());
        // isShown is true only when a view and all its ancestors are visible. The first child is
        // checked as well because a tap can hide the buttons while the controls view itself stays
        // visible.
        System.out.println("controls showing: " + (controls.isShown() && controls.getChildAt(0).isShown()));
        // Masking with 0xFFFFFF drops the alpha byte, so a colour of 0xFF00FF00 prints as #00FF00.
        System.out.println(String.format("slider colour: #%06X", ((ColorDrawable) progress.getDrawable()).getColor() & 0xFFFFFF));
    }

    /**
     * Returns the system property named by the constant's value, or the sample when that property
     * is unset.
     */
    private static String value(String key, String sample) {
        return System.getProperty(key, sample);
    }

    /**
     * Searches depth-first. It checks the view itself, then each child in index order, and returns
     * the first instance of type it meets, or null when the subtree has none. A SeekBar inside the
     * controls is therefore found before any later sibling of the controls is visited.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
