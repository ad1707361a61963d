/*
 * A thin view that paints a filled rectangle from the left edge, progress percent of its width
 * wide. setNormalProgress stores the value and repaints at once. setCurProgress runs a
 * ValueAnimator that feeds each frame back into setNormalProgress, so both paths share the
 * progress field that onDraw reads.
 */
package com.ixsatra.easy.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatra.easy.R;

/**
 * Page load progress (0..100) drawn as a bar from the left edge.
 */
public class WebProgressBar extends View {
    private final Paint paint = new Paint();
    private int progress;

    public WebProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorMain));
    }

    public void setNormalProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Runs the bar from where it is to progress in durationMs, then calls onEndListener.
     */
    public void setCurProgress(int progress, long durationMs, final OnEndListener onEndListener) {
        // Animates from the bar's current value, so each run continues from where the last one
        // left it.
        ValueAnimator animator = ValueAnimator.ofInt(this.progress, progress).setDuration(durationMs);
        animator.addUpdateListener(animation -> setNormalProgress((int) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onEndListener.onEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // progress 40 on a 500 px wide view gives 500 * 40 = 20000, and dividing by 100f gives a
        // fill of 0..200; the float divisor avoids integer truncation.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }

    public interface OnEndListener {
        void onEnd();
    }
}
