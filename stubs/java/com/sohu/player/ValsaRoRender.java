package com.sohu.player;

import android.view.Surface;

/**
 * Stand-in for the engine's GL renderer: keeps the settings it is given and renders nothing.
 */
public class ValsaRoRender {
    private static final ValsaRoRender instance = new ValsaRoRender();
    public int handle;
    private boolean hardwareSurface;

    public static ValsaRoRender getInstance() {
        return instance;
    }

    public void setRenderCallback(SohuRenderThread thread) {
    }

    public void set360Model(boolean on) {
    }

    public void setAngleXYZ(float[] matrix) {
    }

    public void reset() {
        hardwareSurface = false;
    }

    public void enableHardwareSurface(boolean on) {
        hardwareSurface = on;
    }

    public boolean isHardwareSurface() {
        return hardwareSurface;
    }

    public Surface getSurface() {
        return null;
    }

    public void enableRender(boolean on) {
    }
}
