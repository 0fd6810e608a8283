/*
 * Full-screen activity that hosts the player view. The static newIntent packs a video model and a
 * slider colour into Intent extras, and onCreate unpacks them into a fresh model that it loads
 * into the view. Pause and resume are passed on to the view, a close from the view finishes the
 * activity, and play, pause and close events from the view are relayed to the Media class.
 */
package com.renravel.android.RNKalturaPlayer.Managers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.adobe.mobile.Media;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.renravel.android.RNKalturaPlayer.Models.RNKPVideo;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;
import com.renravel.android.RNKalturaPlayer.Views.RNKPPlayerView;

public class RNKalturaPlayerActivity extends AppCompatActivity implements RNKPPlayerView.Delegate {
    private RNKPPlayerView playerView;

    /**
     * Extra keys come from RNKPConstants and must match the ones onCreate reads back.
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the React
     * application context rather than from another Activity.
     */
    public static Intent newIntent(ReactApplicationContext reactContext, RNKPVideo dataModel, String sliderColor) {
        Intent i = new Intent(reactContext, RNKalturaPlayerActivity.class);

        i.putExtra(RNKPConstants.SERVER_URL_KEY, dataModel.getServerURL());
        i.putExtra(RNKPConstants.PARTNER_ID_KEY, dataModel.getPartnerId());
        i.putExtra(RNKPConstants.ENTRY_ID_KEY, dataModel.getEntryId());
        i.putExtra(RNKPConstants.AD_TAG_KEY, dataModel.getAdTag());
        i.putExtra(RNKPConstants.SLIDER_COLOR_KEY, sliderColor);
        i.putExtra(RNKPConstants.VIDEO_WIDTH_KEY, dataModel.getWidth());
        i.putExtra(RNKPConstants.VIDEO_HEIGHT_KEY,  dataModel.getHeight());
        i.putExtra(RNKPConstants.VIDEO_TITLE_KEY, dataModel.getVideoTitle());

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return i;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerView = new RNKPPlayerView(this);
        playerView.setDelegate(this);
        setContentView(playerView);

        // The defaults apply only when an extra is absent, as with an intent not built by
        // newIntent: partner 0 and a 640 by 360 size. A missing server URL is replaced by the
        // default URL inside RNKPVideo.
        RNKPVideo dataModel = new RNKPVideo(
                getIntent().getStringExtra(RNKPConstants.SERVER_URL_KEY),
                getIntent().getIntExtra(RNKPConstants.PARTNER_ID_KEY, 0),
                getIntent().getStringExtra(RNKPConstants.ENTRY_ID_KEY),
                getIntent().getStringExtra(RNKPConstants.AD_TAG_KEY),
                getIntent().getIntExtra(RNKPConstants.VIDEO_WIDTH_KEY, 640),
                getIntent().getIntExtra(RNKPConstants.VIDEO_HEIGHT_KEY,  360),
                getIntent().getStringExtra(RNKPConstants.VIDEO_TITLE_KEY)
        );
        playerView.loadVideo(dataModel);
        playerView.setSliderColor(getIntent().getStringExtra(RNKPConstants.SLIDER_COLOR_KEY));
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerView.onApplicationPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onApplicationResume();
    }

    @Override
    public void onClosePressed() {
        // Finishing still runs onPause, so the view is notified of the pause before the activity
        // goes away.
        finish();
    }

    /**
     * Events that carry the ON_VIDEO_INITIALIZED key are ignored. Otherwise only the first
     * matching key among play, pause and close is handled, and any other event is dropped. Play
     * and pause read name and currentTime from the nested map, with pause reported as Media.stop;
     * close passes only the name.
     */
    @Override
    public void onEventReceived(ReadableMap event) {

        if (!event.hasKey(RNKPConstants.ON_VIDEO_INITIALIZED_KEY)) {

            if (event.hasKey(RNKPConstants.ON_PLAY_PRESSED_KEY)) {
                ReadableMap e = event.getMap(RNKPConstants.ON_PLAY_PRESSED_KEY);
                Media.play(e.getString("name"), e.getDouble("currentTime"));
            } else if (event.hasKey(RNKPConstants.ON_PAUSE_PRESSED_KEY)) {
                ReadableMap e = event.getMap(RNKPConstants.ON_PAUSE_PRESSED_KEY);
                Media.stop(e.getString("name"), e.getDouble("currentTime"));
            } else if (event.hasKey(RNKPConstants.ON_CLOSE_PRESSED_KEY)) {
                Media.close(event.getMap(RNKPConstants.ON_CLOSE_PRESSED_KEY).getString("name"));
            }
        }

    }
}
