/*
 * Chained builder that collects a ViewPager, a ZyFPAdapter and a SlidingTabLayout, then wires them
 * together in bind. Each get call creates a fresh helper. The add methods may come in any order,
 * but bind must follow all three. Title changes are staged with changeT and shown only after
 * change. destroy drops every reference, including the adapter's own lists.
 */
package com.ixsatra.easy.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

//用于ViewPager + FragmentPagerAdapter + SlidingTabLayout 实现模板 使用简约链式代码
//1.必须调用destroy方法，使得ZyFPAdapter引用为空
@SuppressWarnings({"unchecked", "unused"})
public class TabHelper {
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private ZyFPAdapter xnFPAdapter;

    private TabHelper() {
    }

    public static TabHelper get() {
        return new TabHelper();
    }

    //下标逻辑由你自己决定
    public <T extends Fragment> T getF(int pos) {
        // Throws when no adapter was added or after destroy; the cast to T is unchecked, so a
        // wrong type fails at the caller.
        if (xnFPAdapter == null) {
            throw new RuntimeException("Null exception!!!");
        }
        return xnFPAdapter.getF(pos);
    }

    public ViewPager getVP() {
        return viewPager;
    }

    public SlidingTabLayout getSTL() {
        return slidingTabLayout;
    }

    public TabHelper addVP(ViewPager vp) {
        viewPager = vp;
        return this;
    }

    public TabHelper addFPA(ZyFPAdapter fpa) {
        xnFPAdapter = fpa;
        return this;
    }

    public TabHelper addSTL(SlidingTabLayout stl) {
        slidingTabLayout = stl;
        return this;
    }

    //最后一步并且必须bind
    public TabHelper bind() {
        if (xnFPAdapter == null || viewPager == null || slidingTabLayout == null) {
            throw new RuntimeException("Null exception!!!");
        }
        //将 ViewPager 与 TabLayout 绑定在一起
        viewPager.setAdapter(xnFPAdapter);
        // The adapter is set on the pager first because the tab layout builds its tabs from the
        // pager's adapter.
        slidingTabLayout.setViewPager(viewPager);
        return this;
    }

    //pos 下标 id fragment标题
    public TabHelper changeT(int pos, int id) {
        // Without an adapter the staged title is dropped and nothing is reported.
        if (xnFPAdapter == null) {
            return this;
        }
        xnFPAdapter.changeT(pos, id);
        return this;
    }

    //pos 下标 text fragment标题
    public TabHelper changeT(int pos, String text) {
        if (xnFPAdapter == null) {
            return this;
        }
        xnFPAdapter.changeT(pos, text);
        return this;
    }

    //应用changeT暂存的标题并刷新标签
    public TabHelper change() {
        if (xnFPAdapter == null || slidingTabLayout == null) {
            return this;
        }
        xnFPAdapter.change();
        //刷新标签
        slidingTabLayout.notifyDataSetChanged();
        return this;
    }

    public void destroy() {
        if (xnFPAdapter != null) {
            xnFPAdapter.destroy();
            xnFPAdapter = null;
        }
        viewPager = null;
        slidingTabLayout = null;
    }
}
