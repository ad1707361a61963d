/*
 * Pager adapter backed by two parallel lists, fragments and titles, where index i gives both the
 * page and its tab label. Pages are filled with addFT or setFT. Titles can be staged by position
 * with changeT and applied in one step by change. destroy clears both lists and drops the fragment
 * manager. getCount is zero while no fragments are set, and getItem, getF and getPageTitle throw
 * in that case.
 */
package com.ixsatra.easy.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.ixsatra.easy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

//1.用于ViewPager + FragmentPagerAdapter + SlidingTabLayout 实现模板 简约链式代码
@SuppressWarnings({"unused", "unchecked"})
public class ZyFPAdapter extends FragmentPagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<String> titles;
    //待替换的标题，按下标存放
    private SparseArrayCompat<String> tempTitles;

    public ZyFPAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // An index outside the list still throws from List.get once any fragment exists.
        if (getCount() == 0) {
            throw new RuntimeException("There are no fragments!!!");
        }
        return fragments.get(position);
    }

    //fragment的数量
    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    //按fragment区分页，重新绑定的新fragment不会被同位置的旧fragment顶替
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment it adds with this id and finds it again by that
        // tag, so taking the id from the fragment means another instance at the same position is
        // added fresh.
        return fragments.get(position).hashCode();
    }

    //tabs标签
    @Override
    public CharSequence getPageTitle(int position) {
        // Only fragments are counted, so titles must hold at least as many entries as fragments.
        if (getCount() == 0) {
            throw new RuntimeException("There are no titles!!!");
        }
        return titles.get(position);
    }

    ///////////////////////////////////////////////////////////////////////////
    // FragmentPagerAdapter基本
    ///////////////////////////////////////////////////////////////////////////
    //pos 下标
    public <T extends Fragment> T getF(int pos) {
        if (getCount() == 0) {
            throw new RuntimeException("There are no fragments!!!");
        }
        return (T) fragments.get(pos);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 替换功能
    ///////////////////////////////////////////////////////////////////////////
    //pos 下标 id fragment标题
    public ZyFPAdapter changeT(int pos, int id) {
        return changeT(pos, CommonUtils.getApplication().getResources().getString(id));
    }

    //pos 下标 text fragment标题
    public ZyFPAdapter changeT(int pos, String text) {
        if (tempTitles == null) {
            tempTitles = new SparseArrayCompat<>();
        }
        tempTitles.put(pos, text);
        return this;
    }

    public ZyFPAdapter change() {
        int size = getCount();
        // With no fragments, staged titles are kept for a later call.
        if (size == 0 || tempTitles == null) {
            return this;
        }

        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Staged titles override by position, and empty ones keep the old title. For example,
            // titles A, B, C with changeT(1, "X") become A, X, C, while a title staged at position
            // 5 is ignored because only indexes below getCount are read.
            String s = tempTitles.get(i);
            if (TextUtils.isEmpty(s)) {
                s = titles.get(i);
            }
            tabs.add(s);
        }
        titles = tabs;
        tempTitles.clear();
        tempTitles = null;
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    // addFT(fragment)方法操作fragments的数量
    ///////////////////////////////////////////////////////////////////////////
    //fragment
    public ZyFPAdapter addFT(Fragment f, int id) {
        return addFT(f, CommonUtils.getApplication().getResources().getString(id));
    }

    public ZyFPAdapter addFT(Fragment f, String title) {
        initFT();
        fragments.add(f);
        titles.add(title);
        return this;
    }

    //fragments titles
    public ZyFPAdapter setFT(List<Fragment> fs, List<String> ts) {
        // The given lists are stored as they are, so the caller's later changes show through and
        // destroy clears them too.
        fragments = fs;
        titles = ts;
        return this;
    }

    public ZyFPAdapter commit() {
        if (fragmentManager != null) {
            // Commits an empty transaction; nothing is added to it here.
            fragmentManager.beginTransaction().commit();
        }
        return this;
    }

    ///////////////////////////////////////////////////////////////////////////
    //工具
    ///////////////////////////////////////////////////////////////////////////
    private void initFT() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (titles == null) {
            titles = new ArrayList<>();
        }
    }

    //清空引用
    public void destroy() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (titles != null) {
            titles.clear();
            titles = null;
        }
        fragmentManager = null;
    }
}
