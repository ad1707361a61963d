package com.sohu.player;

import android.hardware.SensorEvent;
import android.view.MotionEvent;

/**
 * Stand-in for the 360-video camera director (touch/sensor to view matrix): the view stays at the identity.
 */
public class Sohu360Director {
    private final float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public Sohu360Director(boolean sensor) {
    }

    public float[] getfinalMVPMatrix() {
        return matrix;
    }

    public void handleTouchEvent(MotionEvent event) {
    }

    public void handleSensorChanged(SensorEvent event) {
    }

    public void initModelView(boolean sensor) {
    }
}
