// Stand-in for SmartRefreshLayout 1.1's RefreshLayout: the layout as its listeners and setters see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);
}
