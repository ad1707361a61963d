package com.valsaro.player.config;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;

/**
 * Stand-in for the P2P accelerator (libSHP2PSystem): there is no P2P engine here, so it starts nothing and
 * takes no notice of config changes.
 */
public class P2PManager implements Observer {
    private static final P2PManager instance = new P2PManager();

    public static P2PManager getInstance() {
        return instance;
    }

    public void initInApplicationCreate(Context context) {
    }

    @Override
    public void update(Observable o, Object arg) {
    }
}
