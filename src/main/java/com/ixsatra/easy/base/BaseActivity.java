/*
 * Base activity that, on creation, locks orientation, sets the layout a subclass supplies, binds
 * ButterKnife views and then hands off to initOther. On destroy it unbinds views before
 * destroyOther runs. Whenever the window gains focus, it applies the subclass's status bar color,
 * if one is given.
 */
package com.ixsatra.easy.base;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixsatra.easy.utils.StatusBarUtils;

public abstract class BaseActivity extends PermissionActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //non-translucent的activity是被强制性竖屏的
        if (!isTranslucent())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // getContentView is called again for each check and cast, so it should return the same
        // value every time. A layout resource id is inflated, a View is used as it is, and any
        // other value leaves no content view set.
        if (getContentView() instanceof Integer) {
            setContentView((int) getContentView());
        } else {
            if (getContentView() instanceof View) {
                setContentView((View) getContentView());
            }
        }
        // Binding comes after setContentView so ButterKnife can find the views, and before
        // initOther so subclasses can use bound fields there.
        if (useButterKnife() && unbinder == null)
            unbinder = ButterKnife.bind(this);

        //执行子类中的init初始化
        initOther();
    }

    @Override
    protected void onDestroy() {
        // Views are unbound before destroyOther runs, so bound fields are already cleared by then.
        if (useButterKnife() && unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        destroyOther();

        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //若子类重写了getStatusBarColor方法，则改变状态栏颜色
            String statusBarColor = getStatusBarColor();
            // A null or empty string leaves the bar alone; a string Color.parseColor cannot read
            // throws IllegalArgumentException.
            if (!TextUtils.isEmpty(statusBarColor)) {
                StatusBarUtils.setStatusBarColor(this, Color.parseColor(statusBarColor));
            }
        }
    }

    //初始化布局  子类必须实现
    protected abstract Object getContentView();

    //初始化其他  子类必须实现
    protected abstract void initOther();

    //活动销毁时调用
    protected abstract void destroyOther();

    //子类是否采用沉浸式状态栏 默认否
    protected boolean isTranslucent() {
        return false;
    }

    //子类选择性是否是否使用butterknife
    protected boolean useButterKnife() {
        return true;
    }

    //子类改变状态栏颜色
    protected String getStatusBarColor() {
        return null;
    }
}
