package com.sohu.player;

import android.view.SurfaceView;

/**
 * Stand-in for the engine's GL render thread: no GL context is made, so GLES 2.0 is reported off.
 */
public class SohuRenderThread {
    public SohuRenderThread(SurfaceView view) {
    }

    public void setRenderer(ValsaRoRender render) {
    }

    public void setRenderMode(int mode) {
    }

    public void requestExitAndWait() {
    }

    public boolean enableGLES20() {
        return false;
    }
}
