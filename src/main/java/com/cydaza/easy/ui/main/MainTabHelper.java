/*
 * Switches which fragment is shown in one container when tabs of a BottomTabLayout are clicked. A
 * caller gets an instance from newInstance and passes in the tab layout, fragment manager,
 * container id and fragment/tab pairs through the set overloads. It then calls bind, which
 * registers the click listener, adds every non-null fragment hidden, commits the tabs and clicks
 * tab 0. Tab positions index the containers list in insertion order. A click on the tab that is
 * already selected goes to the more-click listener instead of switching. destroy releases the
 * layout, the manager and the list.
 */
package com.cydaza.easy.ui.main;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixsatra.easy.log.LogUtil;
import com.cydaza.easy.ui.view.BottomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MainTabHelper {

    /**
     * Pairs one tab description with the fragment it shows. The fragment may be null, which gives
     * a tab that has no page.
     */
    public static class Container {
        private BottomTabLayout.TabBean tabBean;
        private Fragment fragment;

        public Container setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public Container setTabBean(BottomTabLayout.TabBean tabBean) {
            this.tabBean = tabBean;
            return this;
        }
    }

    private FragmentManager fragmentManager;

    /**容器id*/
    private int containerId = -1;

    private BottomTabLayout bottomTabLayout;

    /**
     * Created on the first set(fragment, tabBean) call. List order is tab order, so entry i here
     * matches tab position i in click callbacks and in getFragment.
     */
    private List<Container> containers;

    public interface OnTabChangeListener {
        void onTabChange(int curTab, int lastTab);
    }

    private OnTabChangeListener onTabChangeListener;

    public interface OnMoreClickListener {
        void onMoreClick(int tab);
    }

    private OnMoreClickListener onMoreClickListener;

    private MainTabHelper() {
    }

    public static MainTabHelper newInstance() {
        return new MainTabHelper();
    }

    public MainTabHelper set(BottomTabLayout bottomTabLayout) {
        this.bottomTabLayout = bottomTabLayout;
        return this;
    }

    public MainTabHelper set(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * A null tabBean drops the whole pair, fragment included, so every later tab's index moves
     * down by one. A null fragment is kept.
     */
    public MainTabHelper set(Fragment fragment, BottomTabLayout.TabBean tabBean) {
        if (tabBean == null) {
            return this;
        }
        if (containers == null) {
            containers = new ArrayList<>();
        }
        containers.add(new Container().setFragment(fragment).setTabBean(tabBean));
        return this;
    }

    public MainTabHelper set(@IdRes int containerId) {
        this.containerId = containerId;
        return this;
    }

    /**
     * Must run after all set calls. A missing layout or manager, a container id still at -1, or no
     * pair ever added is logged, then a NullPointerException is thrown.
     */
    public MainTabHelper bind() {
        if (bottomTabLayout == null
                ||fragmentManager == null
                ||containerId == -1
                ||containers == null) {
            LogUtil.dst("MainTabHelper",
                    "bottomTabLayout"+bottomTabLayout
                    + "fragmentManager="+fragmentManager
                    + "containerId="+containerId
                    + "containers="+containers);
            throw new NullPointerException("MainTabHelper params not init!!!");
        }

        bottomTabLayout.setListener(new BottomTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int curPosition, int lastPosition) {
                LogUtil.dst("MainTabHelper",
                        "curPosition="+curPosition,
                        "lastPosition="+lastPosition);
                // The same position twice means the selected tab was clicked again. That is
                // reported as a more-click and leaves the fragments untouched.
                if (curPosition == lastPosition) {
                    if (onMoreClickListener !=null) {
                        onMoreClickListener.onMoreClick(curPosition);
                    }
                    return;
                }
                if (onTabChangeListener != null) {
                    onTabChangeListener.onTabChange(curPosition, lastPosition);
                }

                // The new fragment is shown before the old one is hidden, each in its own
                // transaction. Positions outside 0..size-1 are skipped, so a tab with no container
                // only hides the previous page. commitAllowingStateLoss lets a click that comes
                // after state saving go through without throwing.
                int size = containers.size();
                if (curPosition<size && curPosition >= 0) {
                    Fragment fragment = containers.get(curPosition).fragment;
                    if (fragment!=null) {
                        fragmentManager.beginTransaction()
                                .show(fragment)
                                .commitAllowingStateLoss();
                    }
                }
                if (lastPosition<size && lastPosition >= 0) {
                    Fragment fragment = containers.get(lastPosition).fragment;
                    if (fragment!=null) {
                        fragmentManager.beginTransaction()
                                .hide(fragment)
                                .commitAllowingStateLoss();
                    }
                }
            }
        });
        LogUtil.d("MainTabHelper", "containers size="+containers.size());
        // Tab beans reach the layout in list order. Each fragment is added to the container
        // already hidden, so no page is visible until a tab click shows one.
        for (Container container : containers) {
            bottomTabLayout.setTabBean(container.tabBean);
            if (container.fragment == null) {
                //不添加fragment
            } else {
                fragmentManager.beginTransaction()
                        .add(containerId, container.fragment)
                        .hide(container.fragment)
                        .commit();
            }
        }
        bottomTabLayout.commit();
        // This comes after the listener is registered and the fragments are added, so the click it
        // triggers can reach them.
        bottomTabLayout.clickTab(0, true);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(int index) {
        LogUtil.d("MoreClick", "containers="+containers);
        if (containers !=null) {
            int size = containers.size();
            LogUtil.d("MoreClick", "size="+size);
            if (index < size && index >=0) {
                return (T) containers.get(index).fragment;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Must follow bind and run only once, because the layout and the list are used without null
     * checks.
     */
    public void destroy() {
        bottomTabLayout.destroy();
        bottomTabLayout = null;

        fragmentManager = null;

        containers.clear();
        containers = null;
    }

    public MainTabHelper setListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
        return this;
    }

    public MainTabHelper setListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
        return this;
    }
}
