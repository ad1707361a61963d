package com.sohu.common.ads.sdk.model;

import android.view.ViewGroup;

import com.sohu.common.ads.sdk.iterface.IVideoAdPlayer;

/**
 * Stand-in for the ad SDK's request component: the ad container and the player of the ad clips.
 */
public class RequestComponent {

    private final IVideoAdPlayer player;

    public RequestComponent(ViewGroup container, IVideoAdPlayer player) {
        this.player = player;
    }

    public IVideoAdPlayer getPlayer() {
        return player;
    }
}
