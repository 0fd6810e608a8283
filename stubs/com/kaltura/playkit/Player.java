// Stand-in for Kaltura PlayKit's Player (a player is not rebuilt here): it plays a blank clip of
// CLIP_DURATION_MS, its position advancing with the Android clock (SystemClock.uptimeMillis), and
// tells its listeners of PLAY, PAUSE and ENDED on the main thread. It shows a plain black View.
package com.kaltura.playkit;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Player {
    /** Kaltura's server is not rebuilt, so every entry plays as a blank clip of this length. */
    public static final long CLIP_DURATION_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<PKEvent.Listener, List<Enum>> listeners = new LinkedHashMap<>();
    private final PKPluginConfigs pluginConfigs;
    private final VideoView view;
    private PKMediaEntry mediaEntry;
    private long position;
    private long playStartedAt;
    private boolean playing;

    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            position = CLIP_DURATION_MS;
            playing = false;
            fire(PlayerEvent.Type.ENDED);
        }
    };

    /** The player's view, by which a host finds the player that shows in its view tree. */
    public static class VideoView extends View {
        public final Player player;

        VideoView(Context context, Player player) {
            super(context);
            this.player = player;
            setBackgroundColor(Color.BLACK);
        }
    }

    Player(Context context, PKPluginConfigs pluginConfigs) {
        this.pluginConfigs = pluginConfigs;
        this.view = new VideoView(context, this);
    }

    public void prepare(PKMediaConfig mediaConfig) {
        mediaEntry = mediaConfig.getMediaEntry();
        position = Math.min(mediaConfig.getStartPosition() * 1000, CLIP_DURATION_MS);
    }

    public View getView() {
        return view;
    }

    public void play() {
        if (!playing && mediaEntry != null) {
            playing = true;
            runFrom(position);
            fire(PlayerEvent.Type.PLAY);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(endReached);
            fire(PlayerEvent.Type.PAUSE);
        }
    }

    public void replay() {
        pause();
        position = 0;
        play();
    }

    public void seekTo(long positionMs) {
        long target = Math.max(0, Math.min(positionMs, CLIP_DURATION_MS));
        if (playing) {
            runFrom(target);
        } else {
            position = target;
        }
    }

    /** Plays on from the given position: the clock starts now and the end is due when it runs out. */
    private void runFrom(long from) {
        position = from;
        playStartedAt = SystemClock.uptimeMillis();
        handler.removeCallbacks(endReached);
        handler.postDelayed(endReached, CLIP_DURATION_MS - position);
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return Math.min(CLIP_DURATION_MS, position + SystemClock.uptimeMillis() - playStartedAt);
    }

    public long getDuration() {
        return mediaEntry == null ? 0 : CLIP_DURATION_MS;
    }

    public boolean isPlaying() {
        return playing;
    }

    public PKMediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public PKPluginConfigs getPluginConfigs() {
        return pluginConfigs;
    }

    public void addEventListener(PKEvent.Listener listener, Enum... eventTypes) {
        listeners.put(listener, Arrays.asList(eventTypes));
    }

    public void destroy() {
        playing = false;
        handler.removeCallbacks(endReached);
        listeners.clear();
        mediaEntry = null;
    }

    private void fire(final PlayerEvent.Type type) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    fire(type);
                }
            });
            return;
        }
        for (Map.Entry<PKEvent.Listener, List<Enum>> entry : listeners.entrySet()) {
            if (entry.getValue().contains(type)) {
                entry.getKey().onEvent(new PlayerEvent(type));
            }
        }
    }
}
