/*
 * Plays one Kaltura video with IMA ads inside a React Native view, with a custom controls overlay
 * on top. loadVideo stores the model and calls loadPlayer, which builds the ad plugin config,
 * replaces any previous player, attaches the event listener and starts an asynchronous media
 * lookup. When that lookup completes, the callback on the UI thread prepares the player, adds its
 * view and the controls, sizes them, starts playback and sets playerLoaded. Control callbacks act
 * on the shared player and dataModel, and report play, pause and close to the Delegate as bridge
 * maps.
 */
package com.renravel.android.RNKalturaPlayer.Views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.kaltura.netkit.connect.response.ResultElement;
import com.kaltura.playkit.PKEvent;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.PKPluginConfigs;
import com.kaltura.playkit.PlayKitManager;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.api.ovp.SimpleOvpSessionProvider;
import com.kaltura.playkit.mediaproviders.base.OnMediaLoadCompletion;
import com.kaltura.playkit.mediaproviders.ovp.KalturaOvpMediaProvider;
import com.kaltura.playkit.plugins.ads.ima.IMAConfig;
import com.kaltura.playkit.plugins.ads.ima.IMAPlugin;
import com.renravel.android.R;
import com.renravel.android.RNKalturaPlayer.Models.RNKPVideo;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;

/**
 * Acts as the delegate of its own controls overlay, so button presses and slider changes on the
 * overlay come back to this view.
 */
public class RNKPPlayerView extends FrameLayout implements RNKPPlayerControls.Delegate {

    /**
     * The receiver set through setDelegate; loadVideo and the press handlers call it without a
     * null check, so it must be set before a video is loaded.
     */
    public interface Delegate {
        void onClosePressed();
        void onEventReceived(ReadableMap event);
    }

    /**
     * Passed to IMAConfig.setVideoBitrate for every player created here.
     */
    private static final int PREFERRED_AD_BITRATE = 600;
    /**
     * Portrait height is width times this ratio, so a display 1080 px wide gives 1080 * 0.5625 =
     * 607.5, truncated to 607 px.
     */
    private static double VIDEO_ASPECT_RATIO = 0.5625;
    private RNKPVideo dataModel;

    private Player player;
    private RNKPPlayerControls playerControlsView;
    /**
     * startedPlaying makes the first PLAY event load the controls, and it stays true across later
     * videos; playerLoaded gates pause and resume and is set only by the media load callback.
     */
    private boolean startedPlaying, playerLoaded;
    private String sliderColor;
    private Delegate delegate;

    public RNKPPlayerView(Context context) {
        super(context);
        // The IMA factory is registered before any player is created, so the plugin name used in
        // createPluginConfig can be resolved when loadPlayer runs.
        PlayKitManager.registerPlugins(context, IMAPlugin.factory);
        LayoutInflater.from(context).inflate(R.layout.frame_layout_view, this);
        this.setBackgroundColor(Color.BLACK);
        startedPlaying = false;
        playerLoaded = false;
        // One controls overlay is built here and reused for every video; it fills the frame but
        // joins the view tree only once media has loaded.
        playerControlsView = new RNKPPlayerControls(getContext());
        playerControlsView.setDelegate(this);
        FrameLayout.LayoutParams playerControlsViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        playerControlsViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        playerControlsView.setLayoutParams(playerControlsViewLayoutParams);
    }

    /**
     * ----------------------------------------------------------------------------------------
     * CONFIGURATION
     * ----------------------------------------------------------------------------------------
     */

    // On orientation change
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape fills the whole frame, while every other orientation uses the aspect-ratio
        // height.
        setOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    // Set orientation
    private void setOrientation(boolean isLandscape) {
        // Orientation changes before a player exists or its view is added are ignored, and the
        // portrait sizing is applied once the media loads.
        if (player != null && player.getView().getLayoutParams() != null) {
            // Cast relies on the params set in preparePlayer being FrameLayout params.
            FrameLayout.LayoutParams playerViewLayoutParams = (FrameLayout.LayoutParams) player.getView().getLayoutParams();
            if (isLandscape) {
                playerViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                // Reads the window's display width, which requires the view's context to be an
                // Activity.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                playerViewLayoutParams.height = (int) (width * VIDEO_ASPECT_RATIO);
                playerViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // Re-measures the player view, because changing the fields of the existing params
            // alone does not trigger a new layout.
            player.getView().requestLayout();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    // On detached from window
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            // Clearing the field makes setOrientation and videoProgressUpdated skip their work
            // once the view has left the window.
            player.destroy();
            player = null;
        }
    }

    // Application pausing
    public void onApplicationPause() {
        // Calls made before the first media load finishes are ignored.
        if (playerLoaded) {
            player.pause();
        }
    }

    // Application resuming
    public void onApplicationResume() {
        if (playerLoaded) {
            player.play();
        }
    }

    /**
     * ----------------------------------------------------------------------------------------
     * DATA
     * ----------------------------------------------------------------------------------------
     */

    // Set slider color
    public void setSliderColor(String sliderColor) {
        // Only a changed value is parsed and applied; Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        if (this.sliderColor != sliderColor) {
            this.sliderColor = sliderColor;
            if (playerControlsView != null) {
                playerControlsView.setSliderColor(Color.parseColor(sliderColor));
            }
        }
    }

    // Load video
    public void loadVideo(RNKPVideo dataModel) {
        // Models are compared by reference, so passing the same instance again does nothing, while
        // a new instance with identical data reloads the player.
        if (this.dataModel != dataModel) {
            this.dataModel = dataModel;
            // Load player
            loadPlayer();

            // Update delegate
            WritableMap event = Arguments.createMap();
            // The initialized event is sent as soon as loading starts, before the asynchronous
            // media lookup has completed.
            event.putBoolean(RNKPConstants.ON_VIDEO_INITIALIZED_KEY, true);
            delegate.onEventReceived(event);
        }
    }

    public void pause() {
        player.pause();
    }

    /**
     * ----------------------------------------------------------------------------------------
     * PLAYER INITIALIZATION
     * ----------------------------------------------------------------------------------------
     */

    // Load player
    private void loadPlayer() {
        // The plugin config is built from the new dataModel, so its ad tag belongs to the video
        // being loaded.
        PKPluginConfigs pluginConfigs = createPluginConfig();
        // Each new video creates a new player; a player loaded earlier is destroyed here, and its
        // view and the controls are removed until the new media loads.
        if (player != null) {
            player.destroy();
            removeView(player.getView());
            removeView(playerControlsView);
        }
        player = PlayKitManager.loadPlayer(this.getContext(), pluginConfigs);
        // The listener is attached before prepare, so the first PLAY event reaches it and loads
        // the controls.
        registerPlayEvent();
        preparePlayer();
    }

    private void preparePlayer() {
        // Captured so the callback can tell whether this player is still the current one when the
        // lookup completes.
        final Player loadingPlayer = player;
        // Create media provider
        KalturaOvpMediaProvider mediaProvider = new KalturaOvpMediaProvider();

        mediaProvider.setSessionProvider(new SimpleOvpSessionProvider(
                dataModel.getServerURL(),
                dataModel.getPartnerId(),
                null
        )).setEntryId(dataModel.getEntryId())
                .load(new OnMediaLoadCompletion() {
                    @Override
                    public void onComplete(final ResultElement<PKMediaEntry> response) {
                        // The completion is posted to the UI thread, because adding views and
                        // changing layout must happen there.
                        UiThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A player destroyed or replaced since the load began is dropped.
                                if (player != loadingPlayer) {
                                    return;
                                }
                                // Prepare player with media configuration
                                PKMediaConfig mediaConfig = new PKMediaConfig().setMediaEntry(response.getResponse()).setStartPosition(0L);
                                player.prepare(mediaConfig);
                                player.getView().setBackgroundColor(Color.BLACK);
                                // The player view is added before the controls, and FrameLayout
                                // draws later children on top, so the controls overlay the video.
                                RNKPPlayerView.this.addView(player.getView());
                                RNKPPlayerView.this.addView(playerControlsView);
                                // WRAP_CONTENT height is only temporary, because
                                // setOrientation(false) below replaces it with the aspect-ratio
                                // height.
                                FrameLayout.LayoutParams playerViewLayoutParams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                playerViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                                player.getView().setLayoutParams(playerViewLayoutParams);
                                // Portrait sizing is applied whatever the current orientation is;
                                // landscape sizing comes only from a later configuration change.
                                setOrientation(false);
                                player.play();
                                // Set after play, so pause and resume from the app lifecycle now
                                // reach this player.
                                playerLoaded = true;
                            }
                        });
                    }
                });
    }

    private PKPluginConfigs createPluginConfig() {
        // The IMA settings are serialized to JSON and stored under the plugin factory's name,
        // which is how the player matches the config to the registered plugin.
        PKPluginConfigs pluginConfigs = new PKPluginConfigs();
        IMAConfig imaConfigs = new IMAConfig();
        imaConfigs.setAdTagURL(dataModel.getAdTag());
        imaConfigs.setVideoBitrate(PREFERRED_AD_BITRATE);
        JsonObject imaConfigJsonObject = imaConfigs.toJSONObject();
        pluginConfigs.setPluginConfig(IMAPlugin.factory.getName(), imaConfigJsonObject);
        return pluginConfigs;
    }

    private void registerPlayEvent() {
        // Only PLAY, PAUSE and ENDED are subscribed, and each maps directly onto one controls
        // state.
        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent pkEvent) {
                if (pkEvent instanceof PlayerEvent) {
                    switch (((PlayerEvent) pkEvent).type) {
                        case PLAY:
                            // Controls are loaded on the first PLAY only; later plays just update
                            // the state.
                            if (!startedPlaying) {
                                startedPlaying = true;
                                playerControlsView.loadControls();
                            }
                            playerControlsView.setPlayerState(RNKPPlayerControls.VideoPlayerState.PLAYER_PLAYING);
                            break;
                        case PAUSE:
                            playerControlsView.setPlayerState(RNKPPlayerControls.VideoPlayerState.PLAYER_PAUSED);
                            break;
                        case ENDED:
                            playerControlsView.setPlayerState(RNKPPlayerControls.VideoPlayerState.PLAYER_ENDED);
                            break;
                    }
                }
            }
        }, new PlayerEvent.Type[]{PlayerEvent.Type.PLAY, PlayerEvent.Type.PAUSE, PlayerEvent.Type.ENDED});
    }

    /**
     * ----------------------------------------------------------------------------------------
     * PLAYER CONTROLS DELEGATE
     * ----------------------------------------------------------------------------------------
     */

    @Override
    public void onPausePressed(RNKPPlayerControls playerControlsView) {
        // The player is paused first, then the title and current position are reported.
        player.pause();

        // Pause delegate
        WritableMap metaData = Arguments.createMap();
        metaData.putString("name", dataModel.getVideoTitle());
        // The position is cast to int and then stored as a double in the map.
        metaData.putDouble("currentTime", (int) player.getCurrentPosition());
        WritableMap event = Arguments.createMap();
        event.putMap(RNKPConstants.ON_PAUSE_PRESSED_KEY, metaData);
        delegate.onEventReceived(event);
    }

    @Override
    public void onPlayPressed(RNKPPlayerControls playerControlsView) {
        // Mirrors onPausePressed, with the play key instead of the pause key.
        player.play();

        // Play delegate
        WritableMap metaData = Arguments.createMap();
        metaData.putString("name", dataModel.getVideoTitle());
        metaData.putDouble("currentTime", (int) player.getCurrentPosition());
        WritableMap event = Arguments.createMap();
        event.putMap(RNKPConstants.ON_PLAY_PRESSED_KEY, metaData);
        delegate.onEventReceived(event);
    }

    @Override
    public void onReplayPressed(RNKPPlayerControls playerControlsView) {
        // Replay restarts playback without sending any event to the delegate.
        player.replay();
    }

    @Override
    public void onClosePressed(RNKPPlayerControls playerControlsView) {
        // The close request goes out first, and the event carrying the title is sent after it.
        delegate.onClosePressed();

        // Close delegate
        WritableMap metaData = Arguments.createMap();
        metaData.putString("name", dataModel.getVideoTitle());
        WritableMap event = Arguments.createMap();
        event.putMap(RNKPConstants.ON_CLOSE_PRESSED_KEY, metaData);
        delegate.onEventReceived(event);
    }

    @Override
    public void videoProgressUpdated(RNKPPlayerControls playerControlsView, SeekBar slider) {
        if (player != null) {
            float currentPosition = player.getCurrentPosition();
            float videoLength = player.getDuration();
            // Progress is a percentage of duration, so 30000 of 120000 gives 25; with a zero
            // duration the float division gives NaN, which rounds to 0, or Infinity, which rounds
            // to Integer.MAX_VALUE.
            int currentProgress = Math.round((currentPosition / videoLength) * 100);
            slider.setProgress(currentProgress);
        }
    }

    @Override
    public void seekToPosition(RNKPPlayerControls playerControlsView, int value) {
        // The slider value is read as a percent, so 40 with a duration of 200000 seeks to 80000.
        float seekPosition = player.getDuration() * (value / 100f);
        player.seekTo((int) seekPosition);
    }

}
