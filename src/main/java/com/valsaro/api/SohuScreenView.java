/*
 * Frame layout that hosts the player's video surface.
 */
package com.valsaro.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.valsaro.player.widget.SohuSurfaceView;

/**
 * 播放界面，播放器每次播放时把新的画面放进来
 */
public class SohuScreenView extends FrameLayout {

	public SohuScreenView(Context context) {
		super(context);
	}

	public SohuScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Clears any previous child first, so only the newest surface stays on screen, then adds it
	 * filling the view and centred.
	 */
	public void onBuild(SohuSurfaceView surfaceView) {
		removeAllViews();
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}
}
