/*
 * Hands each newly created ad surface to the screen view set through setScreenView, and does
 * nothing while no screen view is set.
 */
package com.valsaro.player.ads;

import com.valsaro.player.media.BasePlayer;
import com.valsaro.player.tools.Logger;
import com.valsaro.player.widget.SohuSurfaceView;

class BuildListener implements BasePlayer.SurfaceListener {
    final AdPlayer adPlayer;

    BuildListener(AdPlayer adPlayer) {
        this.adPlayer = adPlayer;
    }

    @Override
    public void onSurfaceCreated(SohuSurfaceView surfaceView) {
        Logger.d("SohuAdPlayer", "onBuild");
        if (adPlayer.screenView != null) {
            adPlayer.screenView.onBuild(surfaceView);
        }
    }
}
