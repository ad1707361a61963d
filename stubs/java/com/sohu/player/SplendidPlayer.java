package com.sohu.player;

import android.view.SurfaceView;

/**
 * Stand-in for the native hardware-decoder surface hook: there is no native decoder to hand the surface to.
 */
public class SplendidPlayer {
    public static void Uim_Set_Player_Surface(SurfaceView view) {
    }
}
