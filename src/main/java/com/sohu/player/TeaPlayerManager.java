/*
 * Process-wide registry of players that tracks whose surface was last brought to the front. Every
 * method locks the one instance, so calls from different threads do not interleave. restoreView
 * passes the front position to the first other registered player that has a view.
 */
package com.sohu.player;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内的引擎播放器；正在播放的播放器的画面移到最前
 */
public class TeaPlayerManager {

    private static final TeaPlayerManager instance = new TeaPlayerManager();
    private final List<SohuMediaPlayer> players = new ArrayList<SohuMediaPlayer>();
    /**
     * The player whose view was last raised, or null; a repeated moveView for the same player does
     * nothing.
     */
    private SohuMediaPlayer moved;

    public static TeaPlayerManager getInstance() {
        return instance;
    }

    public synchronized void addPlayer(SohuMediaPlayer player) {
        players.add(player);
    }

    public synchronized void removePlayer(SohuMediaPlayer player) {
        players.remove(player);
        // Clears the marker too, so it does not keep pointing at a player that is no longer
        // registered.
        resetMoveState(player);
    }

    public synchronized void moveView(SohuMediaPlayer player) {
        SurfaceView view = player.getDisplayView();
        // A player without a view is not raised and the marker stays as it was.
        if (moved != player && view != null) {
            view.bringToFront();
            moved = player;
        }
    }

    public synchronized void resetMoveState(SohuMediaPlayer player) {
        if (moved == player) {
            moved = null;
        }
    }

    /**
     * 把前面的画面还给其它仍在的播放器
     */
    public synchronized void restoreView(SohuMediaPlayer player) {
        resetMoveState(player);
        for (SohuMediaPlayer other : players) {
            if (other != player && other.getDisplayView() != null) {
                // Calling moveView here while holding the lock works because synchronized locks
                // are reentrant.
                moveView(other);
                // Only the first other player in add order with a view is raised.
                return;
            }
        }
    }
}
