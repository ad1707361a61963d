package com.ixsatra.easy.base;

/**
 * Swipe-back hook of every activity: a subclass returns false to turn it off.
 */
public abstract class BaseSwipBackActivity extends MoreActivity {

    public boolean isSupportSwipeBack() {
        return true;
    }
}
