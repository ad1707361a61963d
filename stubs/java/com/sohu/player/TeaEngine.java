package com.sohu.player;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the tea_codecs native engine behind SohuMediaPlayer's natives, as a Robolectric shadow
 * (@Config(instrumentedPackages = "com.sohu.player", shadows = TeaEngine.class); natives it leaves out do
 * nothing, and the library load is a no-op there). It decodes nothing: it opens the item by looking its
 * media up where the host's MediaPlayer does (ShadowMediaPlayer's media info) and answers through
 * RecvMessage as the engine would: player type (software) and open success or open error; buffered and
 * will-play on start and after a seek; the position every second on the main looper while playing; the end.
 */
@Implements(SohuMediaPlayer.class)
public class TeaEngine {
    private static final Map<Integer, Movie> movies = new HashMap<>();

    private static class Movie implements Runnable {
        final SohuMediaPlayer player;
        final Handler clock = new Handler(Looper.getMainLooper());
        int duration;
        int position;

        Movie(SohuMediaPlayer player) {
            this.player = player;
        }

        synchronized void play(boolean on) {
            clock.removeCallbacks(this);
            if (on) clock.postDelayed(this, 1000);
        }

        @Override
        public synchronized void run() {
            position = Math.min(position + 1000, duration);
            if (position < duration) {
                player.RecvMessage(6, position, null);
                clock.postDelayed(this, 1000);
            } else {
                player.RecvMessage(13, 0, null);
            }
        }
    }

    @Implementation
    protected static boolean MoviePlayerCreate(int handle, Object player, int sdkVersion, String deviceModel, int width, int height) {
        movies.put(handle, new Movie((SohuMediaPlayer) player));
        return true;
    }

    @Implementation
    protected static boolean OpenMovie(int handle, Object item) {
        Movie movie = movies.get(handle);
        SohuMediaPlayerItem media = (SohuMediaPlayerItem) item;
        ShadowMediaPlayer.MediaInfo info = ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(media.path));
        if (info == null) {
            movie.player.RecvMessage(5, 0, null);
            return false;
        }
        movie.duration = info.duration;
        movie.position = media.startPos;
        movie.player.RecvMessage(15, 8, null);
        movie.player.RecvMessage(4, 0, null);
        return true;
    }

    @Implementation
    protected static int GetMovieDuration(int handle) {
        return movies.get(handle).duration;
    }

    @Implementation
    protected static boolean StartMovie(int handle) {
        Movie movie = movies.get(handle);
        movie.player.RecvMessage(3, 100, null);
        movie.player.RecvMessage(7, 0, null);
        return true;
    }

    @Implementation
    protected static boolean PlayMovie(int handle) {
        movies.get(handle).play(true);
        return true;
    }

    @Implementation
    protected static boolean PauseMovie(int handle) {
        movies.get(handle).play(false);
        return true;
    }

    @Implementation
    protected static int SeekMovie(int handle, int time) {
        Movie movie = movies.get(handle);
        movie.play(false);
        movie.position = time;
        StartMovie(handle);
        return 0;
    }

    @Implementation
    protected static boolean StopMovie(int handle) {
        return PauseMovie(handle);
    }

    @Implementation
    protected static boolean MoviePlayerRelease(int handle) {
        movies.remove(handle).play(false);
        return true;
    }
}
