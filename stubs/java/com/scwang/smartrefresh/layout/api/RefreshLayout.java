// Stand-in for SmartRefreshLayout's RefreshLayout: the type handed to refresh/load-more listeners.
package com.scwang.smartrefresh.layout.api;

/**
 * Empty in this stub; the library's RefreshLayout declares control methods such as finishRefresh
 * and finishLoadMore.
 */
public interface RefreshLayout {
}
