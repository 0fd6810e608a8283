/*
 * Exercises the player activity end to end under Robolectric. Each test starts the activity from
 * an intent and picks the video, the controls and their buttons out of the view tree by child
 * position. It then drives playback through clicks, taps, direct slider-listener calls, clock
 * advances and lifecycle steps. Assertions read the Player's entry, plugin configs, position and
 * play state, the button icons and visibility, and the video's layout size. Adobe media states are
 * captured by a callback into a queue and read one at a time. Some tests mix looper idling with
 * real sleeps because the controls also run java.util.Timer tasks.
 */
package com.renravel.android.RNKalturaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.adobe.mobile.Media;
import com.adobe.mobile.MediaState;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.kaltura.playkit.Player;
import com.renravel.android.R;
import com.renravel.android.RNKalturaPlayer.Managers.RNKalturaPlayerActivity;
import com.renravel.android.RNKalturaPlayer.Models.RNKPVideo;
import com.renravel.android.RNKalturaPlayer.Utilities.RNKPConstants;
import com.renravel.android.RNKalturaPlayer.Views.RNKPPlayerControls;
import com.renravel.android.RNKalturaPlayer.Views.RNKPPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RNKalturaPlayerActivityTest {

    /**
     * The same title names the video and the Adobe item, so nextAdobeState can check that each
     * reported state belongs to this item.
     */
    private static final String TITLE = "A title";

    private ActivityController<RNKalturaPlayerActivity> controller;
    private RNKPPlayerView playerView;
    private Player player;
    private RNKPPlayerControls controls;
    private View playButton;
    private View closeButton;
    private SeekBar slider;
    private View bottomPlayButton;
    /**
     * Each MediaState that Adobe's callback reports lands here, and the test blocks on it for the
     * next one.
     */
    private final BlockingQueue<MediaState> adobe = new LinkedBlockingQueue<>();

    /**
     * Builds the intent through newIntent with fixed sample values, as the module does. A null
     * colour leaves the default slider colour, which the colour test reads as red.
     */
    private void start(String sliderColor) {
        RNKPVideo video = new RNKPVideo("https://kaltura.example", 1234, "0_entry", "https://ads.example/tag", 640, 360, TITLE);
        start(RNKalturaPlayerActivity.newIntent(new ReactApplicationContext(RuntimeEnvironment.getApplication()), video, sliderColor));
    }

    /**
     * The child positions fix the layout every test relies on. Content's first child is the player
     * view, which holds the video view and then the controls. The controls hold play, close and a
     * bottom bar containing the slider and a second play button. Reordering them breaks the casts
     * here.
     */
    private void start(Intent intent) {
        controller = Robolectric.buildActivity(RNKalturaPlayerActivity.class, intent).setup();
        // Runs work that setup posted to the main looper, such as the entry load, before the views
        // are read.
        idle(0);
        playerView = (RNKPPlayerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        player = ((Player.VideoView) playerView.getChildAt(0)).player;
        controls = (RNKPPlayerControls) playerView.getChildAt(1);
        playButton = controls.getChildAt(0);
        closeButton = controls.getChildAt(1);
        ViewGroup bottom = (ViewGroup) controls.getChildAt(2);
        slider = (SeekBar) bottom.getChildAt(0);
        bottomPlayButton = bottom.getChildAt(1);
    }

    /** Runs the main looper, the player's clock and the animations, for the given milliseconds. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As the host app does: Adobe tracks an item that is open and playing. The view reports
     * positions in milliseconds, so the item is given a length that no position passes. */
    private void trackInAdobe() throws InterruptedException {
        Media.open(Media.settingsWith(TITLE, 86400000, "player", "id"), new Media.MediaCallback<MediaState>() {
            @Override
            public void call(MediaState state) {
                adobe.add(state);
            }
        });
        // Media.play at offset 0 reports PLAY. It is consumed here so that later reads see only
        // what the activity reports.
        Media.play(TITLE, 0);
        assertEquals("PLAY", nextAdobeState().mediaEvent);
    }

    private MediaState nextAdobeState() throws InterruptedException {
        // poll gives null after five seconds with no state, and reading state.name then throws,
        // failing the test.
        MediaState state = adobe.poll(5, TimeUnit.SECONDS);
        assertEquals(TITLE, state.name);
        return state;
    }

    /** A second player view in the activity's window, its entry still loading. */
    private RNKPPlayerView loadingView() {
        RNKPPlayerView view = new RNKPPlayerView(controller.get());
        view.setDelegate(controller.get());
        ((ViewGroup) controller.get().findViewById(android.R.id.content)).addView(view);
        // Null server and ad tag, partner 1. No idle follows, so the entry is still loading when
        // the view is returned.
        view.loadVideo(new RNKPVideo(null, 1, "1_entry", null, 640, 360, TITLE));
        return view;
    }

    private void assertIcon(int drawable, View button) {
        // Constant states are compared because getDrawable returns a new drawable each time, while
        // drawables from the same resource share one constant state.
        assertSame(ContextCompat.getDrawable(controller.get(), drawable).getConstantState(), button.getBackground().getConstantState());
    }

    private void tap() {
        // A down and an up at (10, 10) inside the controls make a tap. The half-second idle lets
        // the show or hide animation finish before visibility is read.
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        controls.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(500);
    }

    @Test
    public void loadsAndPlaysTheEntry() {
        // The cast selects the String overload of start, passing no slider colour.
        start((String) null);
        assertEquals("0_entry", player.getMediaEntry().getId());
        assertEquals("https://kaltura.example", player.getMediaEntry().getServerUrl());
        assertEquals(1234, player.getMediaEntry().getPartnerId());
        // The IMA plugin config carries the entry's ad tag and a bitrate of 600.
        assertEquals("https://ads.example/tag", player.getPluginConfigs().getPluginConfig("IMA").get("adTagURL").getAsString());
        assertEquals(600, player.getPluginConfigs().getPluginConfig("IMA").get("videoBitrate").getAsInt());
        assertTrue(player.isPlaying());
        assertEquals(View.VISIBLE, controls.getVisibility());
        int width = controller.get().getResources().getDisplayMetrics().widthPixels;
        // Portrait height is the screen width times 0.5625, truncated: a 320 px wide screen gives
        // 180.
        assertEquals((int) (width * 0.5625), player.getView().getLayoutParams().height);

        // The same model loaded twice loads one player: a second would add the controls again.
        RNKPPlayerView view = new RNKPPlayerView(controller.get());
        view.setDelegate(controller.get());
        RNKPVideo video = new RNKPVideo(null, 1, "1_entry", null, 640, 360, TITLE);
        view.loadVideo(video);
        view.loadVideo(video);
        idle(0);
        // Two children, the video view and the controls, show that the second load added nothing.
        assertEquals(2, view.getChildCount());

        // Another model replaces the player: the first is destroyed, the controls stay on top.
        Player first = ((Player.VideoView) view.getChildAt(0)).player;
        view.loadVideo(new RNKPVideo(null, 1, "2_entry", null, 640, 360, TITLE));
        idle(0);
        // A destroyed player holds no entry any more.
        assertNull(first.getMediaEntry());
        assertEquals(2, view.getChildCount());
        assertEquals("2_entry", ((Player.VideoView) view.getChildAt(0)).player.getMediaEntry().getId());
        assertTrue(view.getChildAt(1) instanceof RNKPPlayerControls);
    }

    @Test
    public void missingExtrasLoadFromTheDefaultServerAndPartner() {
        // An intent with only the entry id: the server falls back to the default URL constant and
        // the partner to 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNKalturaPlayerActivity.class);
        start(intent.putExtra(RNKPConstants.ENTRY_ID_KEY, "0_entry"));
        assertEquals(RNKPConstants.DEFAULT_KALTURA_URL, player.getMediaEntry().getServerUrl());
        assertEquals(0, player.getMediaEntry().getPartnerId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void sliderColourColoursProgressAndThumb() {
        start("#00FF00");
        ScaleDrawable progress = (ScaleDrawable) ((LayerDrawable) slider.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        // #00FF00 is parsed with full alpha, giving 0xFF00FF00. The thumb's second layer carries
        // the same colour as a PorterDuff filter.
        assertEquals(0xFF00FF00, ((ColorDrawable) progress.getDrawable()).getColor());
        ShapeDrawable thumb = (ShapeDrawable) ((LayerDrawable) slider.getThumb()).getDrawable(1);
        assertEquals(0xFF00FF00, ((PorterDuffColorFilter) thumb.getPaint().getColorFilter()).getColor());

        // Restarting with no colour builds a new activity, whose progress colour falls back to
        // red.
        start((String) null);
        progress = (ScaleDrawable) ((LayerDrawable) slider.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        assertEquals(0xFFFF0000, ((ColorDrawable) progress.getDrawable()).getColor());
    }

    @Test
    public void pauseAndPlayGoToAdobe() throws Exception {
        start((String) null);
        // A press before any state is set does nothing: this one has no delegate to call.
        new RNKPPlayerControls(controller.get()).getChildAt(0).performClick();
        trackInAdobe();
        // The initialization event is ignored: no play reaches Adobe before the pause.
        WritableMap play = Arguments.createMap();
        play.putString("name", TITLE);
        play.putDouble("currentTime", 1);
        WritableMap event = Arguments.createMap();
        event.putBoolean(RNKPConstants.ON_VIDEO_INITIALIZED_KEY, true);
        event.putMap(RNKPConstants.ON_PLAY_PRESSED_KEY, play);
        controller.get().onEventReceived(event);
        // Ten seconds of playback move the position off zero, so the STOP offset checks a real
        // position rather than the start.
        idle(10000);

        playButton.performClick();
        assertFalse(player.isPlaying());
        assertIcon(R.drawable.ic_play_circle_outline_black_24dp, playButton);
        assertIcon(R.drawable.ic_play_arrow_black_24dp, bottomPlayButton);
        long paused = player.getCurrentPosition();
        MediaState stop = nextAdobeState();
        assertEquals("STOP", stop.mediaEvent);
        // Adobe's offset must equal the player position in milliseconds exactly; the delta is 0.
        assertEquals(paused, stop.offset, 0);

        // The bottom button plays as well, and the PLAY it reports resumes at the paused offset.
        bottomPlayButton.performClick();
        assertTrue(player.isPlaying());
        assertIcon(R.drawable.ic_pause_circle_outline_black_24dp, playButton);
        assertIcon(R.drawable.ic_pause_black_24dp, bottomPlayButton);
        MediaState resumed = nextAdobeState();
        assertEquals("PLAY", resumed.mediaEvent);
        assertEquals(paused, resumed.offset, 0);
    }

    @Test
    public void endedVideoReplaysFromTheStart() {
        start((String) null);
        // Advancing the clock by the whole clip length ends playback, and both buttons turn to
        // replay.
        idle(Player.CLIP_DURATION_MS);
        assertFalse(player.isPlaying());
        assertIcon(R.drawable.ic_replay_black_24dp, playButton);
        assertIcon(R.drawable.ic_replay_black_24dp, bottomPlayButton);

        // Pressing play after the end restarts at position 0 rather than staying at the end.
        bottomPlayButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void closeFinishesAndGoesToAdobe() throws Exception {
        start((String) null);
        trackInAdobe();
        closeButton.performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals("CLOSE", nextAdobeState().mediaEvent);
    }

    @Test
    public void draggingTheSliderSeeks() throws Exception {
        start((String) null);
        // The auto-hide is scheduled 100 ms after the controls show: the drag comes later.
        Thread.sleep(300);
        // The listener is taken from Robolectric's shadow and called directly, as a finger drag
        // would call it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        // Progress runs from 0 to 100 here, so 25 stands for a quarter of the clip.
        slider.setProgress(25);
        // Neither the progress poll nor a tap moves anything while dragging.
        tap();
        // Six real seconds give the controls' Timers time to fire. The slider stays at 25 and the
        // buttons stay visible because a drag is under way.
        Thread.sleep(6000);
        idle(500);
        assertEquals(25, slider.getProgress());
        assertEquals(View.VISIBLE, playButton.getVisibility());

        // Releasing the slider seeks to 25 percent of CLIP_DURATION_MS.
        listener.onStopTrackingTouch(slider);
        // The controls' show animation may move the clock a frame after the seek.
        assertEquals(Player.CLIP_DURATION_MS / 4, player.getCurrentPosition(), 50);
        // A further tenth of the clip, plus a real second for the progress Timer to poll, moves
        // the slider from 25 to 35.
        idle(Player.CLIP_DURATION_MS / 10);
        Thread.sleep(1000);
        assertEquals(35, slider.getProgress());
    }

    @Test
    public void sliderFollowsThePlayback() throws Exception {
        start((String) null);
        // Seeking to 0 first makes a quarter of the clip read exactly 25 once the progress Timer
        // polls.
        player.seekTo(0);
        idle(Player.CLIP_DURATION_MS / 4);
        Thread.sleep(1000);
        assertEquals(25, slider.getProgress());
    }

    @Test
    public void tapTogglesAndPlaybackHidesTheControls() throws Exception {
        start((String) null);
        // The first tap hides the controls, which have shown since start; the second tap shows
        // them again.
        tap();
        assertEquals(View.INVISIBLE, playButton.getVisibility());
        tap();
        assertEquals(View.VISIBLE, playButton.getVisibility());

        // While paused the controls stay up, even six seconds later. After play is pressed again,
        // the auto-hide runs and the buttons are hidden.
        playButton.performClick();
        Thread.sleep(5500);
        idle(500);
        assertEquals(View.VISIBLE, playButton.getVisibility());
        playButton.performClick();
        Thread.sleep(6000);
        idle(500);
        assertEquals(View.INVISIBLE, playButton.getVisibility());
    }

    @Test
    public void rotationResizesTheVideoWithoutRecreating() {
        start((String) null);
        RNKalturaPlayerActivity activity = controller.get();
        // The activity handles the change itself, so the same instance stays (assertSame). In
        // landscape the video fills the screen both ways.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getView().getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getView().getLayoutParams().height);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals((int) (width * 0.5625), player.getView().getLayoutParams().height);

        // A rotation while an entry loads waits for the load, which sizes the video.
        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // No assertion follows, so this passes as long as dispatching the change to a view still
        // loading does not throw.
        loadingView().dispatchConfigurationChanged(landscape);
    }

    @Test
    public void lifecyclePausesResumesAndDestroysThePlayer() throws Exception {
        start((String) null);
        // Pause stops playback and resume restarts it.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());

        // A view that leaves the window while its entry loads drops the load.
        RNKPPlayerView view = loadingView();
        ((ViewGroup) view.getParent()).removeView(view);
        // idle(0) would run the pending load. A view already removed from the window ends up with
        // no children.
        idle(0);
        assertEquals(0, view.getChildCount());

        // The controls schedule their auto-hide 100 ms after they show.
        Thread.sleep(300);
        // Destroy releases the player, leaving no entry and no playback, and is expected to cancel
        // both Timers of the controls.
        controller.destroy();
        assertNull(player.getMediaEntry());
        assertFalse(player.isPlaying());
        // Each private Timer is read by reflection. Timer.schedule throws IllegalStateException
        // once the Timer is cancelled, so reaching fail means it still runs.
        for (String timer : new String[]{"videoProgressTimer", "hideControlsTimer"}) {
            Field field = RNKPPlayerControls.class.getDeclaredField(timer);
            field.setAccessible(true);
            try {
                ((Timer) field.get(controls)).schedule(new TimerTask() {
                    @Override
                    public void run() {
                    }
                }, 0);
                fail(timer + " still runs");
            } catch (IllegalStateException cancelled) {
                // A stopped Timer takes no more tasks.
            }
        }
    }
}
