/*
 * Base fragment that builds its root view once and returns that same view each time the fragment's
 * view is recreated. ButterKnife binding and the subclass's onBindView therefore run only for the
 * first creation. Bindings are released in onDestroy rather than onDestroyView, because the cached
 * view and its bound fields outlive view teardown.
 */
package com.ixsatra.easy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends RxFragment {
    /**
     * rootView 当你fragment被替换到其他fragment时 或者移除是做检测
     * 1. 加入你这个子fragment存在于移除的Op中，当fragment再次显示时 manager会分离所有的view 并再加载，那么当初次到这个fragment时会做重新规范化流程，又回到原来的隐藏状态
     * 2. 加入1不执行 这面对的问题是 fragment所在viewpager切换，如果希望只创建一次 也要采用1
     */
    protected View mRootView = null;
    private boolean isNewCreate = false;
    private Unbinder unbinder = null;

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // isNewCreate records whether this call built the view; onActivityCreated reads it to skip
        // onBindView when the cached view is returned.
        if (mRootView == null) {
            isNewCreate = true;
            mRootView = createRootView(inflater, container);
            if (useButterKnife() && unbinder == null)
                unbinder = ButterKnife.bind(this, mRootView);
        } else {
            isNewCreate = false;
        }
        return mRootView;
    }

    private View createRootView(LayoutInflater inflater, ViewGroup container) {
        if (getContentView() instanceof Integer) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate((int) getContentView(), container, false);
        } else {
            if (getContentView() instanceof View) {
                return (View) getContentView();
            }
        }
        // When getContentView gives neither a layout id nor a View, an empty placeholder View is
        // returned.
        return new View(container.getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isNewCreate)
            onBindView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unbinding comes before onDestroyOther, so subclasses find bound fields already cleared
        // there.
        if (useButterKnife() && unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }

        onDestroyOther();
        super.onDestroy();
    }


    //子类选择性是否是否使用butterknife
    protected boolean useButterKnife() {
        return true;
    }

    //初始化布局  子类必须实现
    protected abstract Object getContentView();

    //初始化其他  子类必须实现
    protected abstract void onBindView();

    //活动销毁时调用
    protected abstract void onDestroyOther();

}
