/*
 * Overlay of playback controls drawn over the video: a large centre play/pause button, a top-right
 * close button, and a bottom strip holding a 0 to 100 progress slider and a small play/pause
 * button. User actions become Delegate callbacks, while the owner drives the UI back through
 * setPlayerState and loadControls. Two java.util.Timer jobs run beside the main thread: a progress
 * timer that asks the delegate to refresh the slider every 500 ms while playing, and a hide timer
 * that fades the controls out about 5 s after they were last shown, but only while playing. Both
 * timers are cancelled when the view leaves its window.
 */
package com.renravel.android.RNKalturaPlayer.Views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.renravel.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RNKPPlayerControls extends FrameLayout {

    /**
     * Timings are in milliseconds. The hide timeout starts after the 100 ms show delay, so playing
     * controls fade about 5.1 s after the last show.
     */
    private static final long VIDEO_PROGRESS_TIME_INTERVAL = 500l;
    private static final long SHOW_ANIMATION_DURATION = 100l;
    private static final long HIDE_ANIMATION_DURATION = 300l;
    private static final long HIDE_CONTROLS_TIMEOUT = 5000l;

    /**
     * Sizes are raw pixels passed straight to LayoutParams, so they do not scale with screen
     * density.
     */
    private static final int CLOSE_BUTTON_SIZE = 105;
    private static final int PLAY_BUTTON_SIZE = 181;
    private static final int BOTTOM_PLAY_BUTTON_SIZE = 105;

    private static final int BUTTON_PADDING = 5;

    private static final int BOTTOM_CONTAINER_HEIGHT = 200;
    private static final int PLAY_HEAD_SLIDER_HEIGHT = 10;

    /**
     * Alpha 51 of 255 gives the whole overlay a tint of roughly 20% black.
     */
    private static final int BACKGROUND_COLOR = Color.argb(51, 0, 0, 0);


    /**
     * Null until the owner first calls setPlayerState; while it is null, taps on either play
     * button do nothing.
     */
    private VideoPlayerState playerState;
    /**
     * Every user action is reported here, so a delegate must be set before any button or the
     * slider is used.
     */
    private Delegate delegate;

    private Drawable playCircleDrawable;
    private Drawable pauseCircleDrawable;
    private Drawable pauseDrawable;
    private Drawable playArrowDrawable;
    private Drawable closeDrawable;
    private Drawable replayDrawable;
    private Drawable bottomReplayDrawable;

    /**
     * A cancelled Timer cannot be scheduled again, so each timer is replaced with a new instance
     * whenever it is rescheduled.
     */
    private Timer hideControlsTimer;
    private Timer videoProgressTimer;

    private Button playButton;
    private Button closeButton;
    private Button bottomPlayButton;

    private FrameLayout bottomControlsContainer;
    private SeekBar videoProgressSlider;

    /**
     * True from the start to the end of a slider drag; taps on the overlay are ignored while it is
     * set.
     */
    private boolean isSeeking;
    /**
     * Views that fade in and out together. The slider is not listed itself but fades with its
     * container.
     */
    private ArrayList<View> controlViews;

    /**
     * seekToPosition receives the slider's 0 to 100 progress, not a time. videoProgressUpdated
     * hands over the slider itself so the owner can set its progress, and it is called from the
     * progress timer's thread.
     */
    public interface Delegate {
        void onPlayPressed(RNKPPlayerControls control);
        void onPausePressed(RNKPPlayerControls control);
        void onReplayPressed(RNKPPlayerControls control);
        void onClosePressed(RNKPPlayerControls control);
        void seekToPosition(RNKPPlayerControls control, int position);
        void videoProgressUpdated(RNKPPlayerControls control, SeekBar slider);
    }

    public enum VideoPlayerState {
        PLAYER_PLAYING,
        PLAYER_PAUSED,
        PLAYER_ENDED
    }

    public RNKPPlayerControls(@NonNull Context context) {

        super(context);
        LayoutInflater.from(context).inflate(R.layout.frame_layout_view, this);

        controlViews = new ArrayList<>();
        // Created up front so stopHideControlsTimer always has a timer to cancel.
        hideControlsTimer = new Timer();

        setupDrawables();
        isSeeking = false;

        setBackgroundColor(BACKGROUND_COLOR);
        // The overlay stays invisible until loadControls is called.
        setVisibility(View.INVISIBLE);

        // Play Button
        playButton = new Button(context);
        LayoutParams pausePlayButtonParams = new LayoutParams(new ViewGroup.LayoutParams(PLAY_BUTTON_SIZE, PLAY_BUTTON_SIZE));
        pausePlayButtonParams.gravity = Gravity.CENTER;

        // Starts with the pause icon; setPlayerState swaps both buttons' icons as the state
        // changes.
        playButton.setBackground(pauseCircleDrawable);
        playButton.setLayoutParams(pausePlayButtonParams);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPauseActionHandler();
            }
        });

        // Both play buttons share playPauseActionHandler, so they always act on the same state.
        controlViews.add(playButton);
        this.addView(playButton);

        // Close Button
        closeButton = new Button(context);
        LayoutParams closeButtonLayoutParams = new LayoutParams(new ViewGroup.LayoutParams(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE));
        closeButtonLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeButton.setBackground(closeDrawable);
        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActionHandler();
            }
        });

        controlViews.add(closeButton);
        this.addView(closeButton);

        // Bottom Control Container
        bottomControlsContainer = new FrameLayout(context);
        // A full-width strip 200 px high pinned to the bottom edge; alpha 204 makes its grey
        // background about 80% opaque.
        LayoutParams bottomControlsContainerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, BOTTOM_CONTAINER_HEIGHT);
        bottomControlsContainerLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomControlsContainer.setLayoutParams(bottomControlsContainerLayoutParams);
        bottomControlsContainer.setBackgroundColor(Color.argb(204, 77, 77, 77));
        controlViews.add(bottomControlsContainer);
        this.addView(bottomControlsContainer);

        // Video Progress Slider
        videoProgressSlider = new SeekBar(context);
        FrameLayout.LayoutParams videoProgressSliderParams = new FrameLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        videoProgressSliderParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        videoProgressSlider.setLayoutParams(videoProgressSliderParams);
        videoProgressSlider.setPadding(0, PLAY_HEAD_SLIDER_HEIGHT, 0, PLAY_HEAD_SLIDER_HEIGHT);
        // With a maximum of 100 the slider position is a percentage. Example: a thumb dragged to
        // the middle reports 50.
        videoProgressSlider.setMax(100);

        // setSplitTrack exists only from API 21; false draws the track unbroken under the thumb
        // instead of split around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoProgressSlider.setSplitTrack(false);
        }

        // Red until the owner calls setSliderColor with its own colour.
        setSliderColor(Color.RED);
        videoProgressSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress changes during a drag are not reported; the seek is sent once, when the
            // drag stops.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playheadSliderStartedDraggingHandler(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playheadSliderStoppedDraggingHandler(seekBar);
            }
        });
        bottomControlsContainer.addView(videoProgressSlider);

        // Bottom Play Button
        bottomPlayButton = new Button(context);
        LayoutParams bottomPausePlayButtonParams = new LayoutParams(new ViewGroup.LayoutParams(BOTTOM_PLAY_BUTTON_SIZE, BOTTOM_PLAY_BUTTON_SIZE));
        bottomPausePlayButtonParams.gravity = Gravity.START | Gravity.BOTTOM;
        bottomPlayButton.setBackground(pauseDrawable);
        bottomPlayButton.setLayoutParams(bottomPausePlayButtonParams);

        bottomPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPauseActionHandler();
            }
        });
        controlViews.add(bottomPlayButton);
        bottomControlsContainer.addView(bottomPlayButton);

        // Returning true for ACTION_DOWN is what lets this view receive the matching ACTION_UP,
        // where the tap toggles the controls. Other actions, such as moves, are not consumed.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    eventConsumed = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    singleTapHandler();
                    eventConsumed = true;
                }

                return eventConsumed;
            }
        });
    }

    /**
     * Cancelling both timers stops any timer thread from calling the delegate or posting a hide
     * once the view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopVideoProgressTimer();
        stopHideControlsTimer();
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Updates the stored state, the progress timer and both icons, then always shows the controls,
     * which restarts the hide decision. Example: PLAYER_PAUSED stops progress updates and shows
     * play icons, and because the state is no longer playing, no new hide is scheduled and the
     * controls stay up.
     */
    public void setPlayerState(VideoPlayerState playerState) {
        this.playerState = playerState;
        switch (playerState) {
            case PLAYER_PLAYING:
                resumeVideoProgressTimer();
                playButton.setBackground(pauseCircleDrawable);
                bottomPlayButton.setBackground(pauseDrawable);
                break;

            case PLAYER_PAUSED:
                stopVideoProgressTimer();
                playButton.setBackground(playCircleDrawable);
                bottomPlayButton.setBackground(playArrowDrawable);
                break;

            case PLAYER_ENDED:
                stopVideoProgressTimer();
                playButton.setBackground(replayDrawable);
                bottomPlayButton.setBackground(bottomReplayDrawable);
                break;
            default:
                break;
        }
        setControlsHidden(false);
    }

    /**
     * Shows the overlay and starts progress updates without touching playerState, so the controls
     * auto-hide only if PLAYER_PLAYING was already set.
     */
    public void loadControls() {
        this.setVisibility(VISIBLE);
        setControlsHidden(false);
        resumeVideoProgressTimer();
    }

    /**
     * Track and thumb are both replaced, so a new colour applies to the progress fill and the
     * thumb together.
     */
    public void setSliderColor(int color) {
        videoProgressSlider.setProgressDrawable(RNKPPlayerSlider.CreateProgressDrawable(color));
        videoProgressSlider.setThumb(RNKPPlayerSlider.CreateThumb(color));
    }

    /**
     * The local state and icons change first, then the delegate is told. Ended is reported as
     * onReplayPressed rather than onPlayPressed, and a null state matches no branch.
     */
    private void playPauseActionHandler() {
        if (playerState == VideoPlayerState.PLAYER_PLAYING) {
            setPlayerState(VideoPlayerState.PLAYER_PAUSED);
            delegate.onPausePressed(this);
        } else if (playerState == VideoPlayerState.PLAYER_PAUSED) {
            setPlayerState(VideoPlayerState.PLAYER_PLAYING);
            delegate.onPlayPressed(this);
        } else if (playerState == VideoPlayerState.PLAYER_ENDED) {
            setPlayerState(VideoPlayerState.PLAYER_PLAYING);
            delegate.onReplayPressed(this);
        }
    }

    /**
     * With auto-hide and progress updates stopped, neither can hide the controls or move the thumb
     * while the user drags it.
     */
    private void playheadSliderStartedDraggingHandler(SeekBar slider) {
        stopHideControlsTimer();
        stopVideoProgressTimer();
        isSeeking = true;
    }

    /**
     * The final 0 to 100 position is sent once, then progress updates restart and the controls are
     * shown again, which restarts the hide decision.
     */
    private void playheadSliderStoppedDraggingHandler(SeekBar slider) {
        delegate.seekToPosition(this, slider.getProgress());
        resumeVideoProgressTimer();
        setControlsHidden(false);
        isSeeking = false;
    }

    /**
     * Runs on the progress timer's background thread, not on the main thread.
     */
    private void videoProgressHandler() {
        delegate.videoProgressUpdated(this, videoProgressSlider);
    }

    /**
     * A visible centre play button means hide, anything else means show. Visibility changes only
     * when a fade ends, so a tap during a hide fade still sees VISIBLE and hides again.
     */
    private void singleTapHandler() {

        if (!isSeeking) {
            setControlsHidden(playButton.getVisibility() == View.VISIBLE);
        }
    }

    private void closeActionHandler() {
        delegate.onClosePressed(this);
    }

    /**
     * Any running progress timer is cancelled first, so only one runs at a time. The first tick
     * comes 500 ms after the call and then every 500 ms.
     */
    private void resumeVideoProgressTimer() {
        stopVideoProgressTimer();
        videoProgressTimer = new Timer();
        videoProgressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                videoProgressHandler();
            }
        }, VIDEO_PROGRESS_TIME_INTERVAL, VIDEO_PROGRESS_TIME_INTERVAL);
    }

    /**
     * The progress timer is null until it is first resumed, hence the check.
     */
    private void stopVideoProgressTimer() {
        if (videoProgressTimer != null) {
            videoProgressTimer.cancel();
        }
    }

    /**
     * Timer.cancel has no effect on an already cancelled timer, so this can be called any number
     * of times.
     */
    private void stopHideControlsTimer() {
        hideControlsTimer.cancel();
    }

    /**
     * Hiding cancels the countdown and fades out at once. Showing fades each control to full
     * opacity over 100 ms, then after that same delay a one-shot timer decides whether to start a
     * new hide countdown.
     */
    private void setControlsHidden(Boolean hide) {
        if (hide) {
            stopHideControlsTimer();
            hideControls();
        } else {

            // Show controls
            for (View v: controlViews) {
                v.animate().alpha(1.0f).setDuration(SHOW_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // A control becomes visible, and so clickable again, only when its fade-in
                        // ends.
                        v.setVisibility(View.VISIBLE);
                    }
                });
            }
            // The overlay's own tint fades back in with the default animation duration.
            this.animate().alpha(1.0f);

            // reset hide timer
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Two shows in a row (the first PLAY loads the controls and sets the state)
                    // run two of these at once: one at a time, so no hide timer is left uncancelled.
                    synchronized (RNKPPlayerControls.this) {
                        // clean up the hide timer in case we're in seek ahead mode
                        stopHideControlsTimer();

                        // schedule a new timer to hide the controls if we're playing
                        if (playerState == VideoPlayerState.PLAYER_PLAYING) {
                            // A new hide countdown is scheduled only in the playing state; paused
                            // or ended controls stay on screen until a tap hides them.
                            hideControlsTimer = new Timer();
                            hideControlsTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // Views animate on the main thread only.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideControls();
                                        }
                                    });
                                }
                            }, HIDE_CONTROLS_TIMEOUT);
                        }
                    }
                    // This one-shot Timer's thread ends with its task.
                    t.cancel();
                }
            }, SHOW_ANIMATION_DURATION);
        }
    }

    /**
     * Fades every control to transparent over 300 ms and marks each INVISIBLE at the end, which
     * also stops them taking clicks; the tint fades with them. It runs on the main thread, called
     * directly or posted from the hide timer.
     */
    private void hideControls() {
        // Hide controls
        for (View v: controlViews) {
            v.animate().alpha(0.0f).setDuration(HIDE_ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.INVISIBLE);
                }
            });
        }
        this.animate().alpha(0.0f);
    }

    private void setupDrawables() {

        pauseCircleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pause_circle_outline_black_24dp);
        // SRC_ATOP with opaque white recolours the black icon shapes white while keeping their
        // transparent areas.
        pauseCircleDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        playCircleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_circle_outline_black_24dp);
        playCircleDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        playArrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_play_arrow_black_24dp);
        playArrowDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        pauseDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_pause_black_24dp);
        pauseDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        closeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black_24dp);
        closeDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        replayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_replay_black_24dp);
        replayDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
        bottomReplayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_replay_black_24dp);
        bottomReplayDrawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
    }
}
