// Stand-in for SmartRefreshLayout's SmartRefreshLayout: a FrameLayout around one content child; pulling down
// at the top refreshes, scrolling (or pulling up) a RecyclerView past its end loads more, a spinner shows meanwhile.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content child. A pull past the top starts a refresh, and a pull or scroll past the end
 * of a nested RecyclerView starts a load-more. Only one of them runs at a time, until
 * finishRefresh or finishLoadMore is called. Unlike the library, which draws a header and footer
 * that follow the drag and animate back, this stub only shifts the content by half the drag and
 * shows a plain ProgressBar at the top or bottom while busy.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private View content;
    private RecyclerView recycler;
    private ProgressBar indicator;
    private final int touchSlop;
    private final int trigger;
    private float startY;
    /** 1 = pulling down, -1 = pulling up, 0 = not dragging */
    private int dragDir;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        recycler = findRecycler(content);
        if (recycler != null) {
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        indicator = new ProgressBar(getContext());
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /**
     * Here the refresh listener is called at once and synchronously, without the header animation
     * the library plays first.
     */
    public void autoRefresh() {
        startRefresh();
    }

    public void finishRefresh() {
        refreshing = false;
        updateIndicator();
    }

    public void finishLoadMore() {
        loading = false;
        updateIndicator();
    }

    private void startRefresh() {
        if (refreshListener == null || refreshing || loading) {
            return;
        }
        refreshing = true;
        updateIndicator();
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (!enableLoadMore || loadMoreListener == null || refreshing || loading) {
            return;
        }
        loading = true;
        updateIndicator();
        loadMoreListener.onLoadMore(this);
    }

    private void updateIndicator() {
        if (indicator == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | (loading ? Gravity.BOTTOM : Gravity.TOP);
        indicator.setLayoutParams(lp);
        indicator.setVisibility(refreshing || loading ? VISIBLE : GONE);
    }

    private boolean canScroll(int direction) {
        return content == null || content.canScrollVertically(direction)
                || (recycler != null && recycler.canScrollVertically(direction));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e) || super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }

    /** 跟踪拖动：内容随手指移动一半距离，松手时超过 trigger 即刷新/加载 */
    private boolean track(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = e.getY();
                dragDir = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - startY;
                if (dragDir == 0 && Math.abs(dy) > touchSlop && !refreshing && !loading) {
                    if (dy > 0 && refreshListener != null && !canScroll(-1)) {
                        dragDir = 1;
                    } else if (dy < 0 && enableLoadMore && loadMoreListener != null && !canScroll(1)) {
                        dragDir = -1;
                    }
                }
                if (dragDir != 0) {
                    content.setTranslationY(dragDir * Math.max(0f, dragDir * dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDir != 0) {
                    boolean far = Math.abs(content.getTranslationY()) > trigger
                            && e.getActionMasked() == MotionEvent.ACTION_UP;
                    content.setTranslationY(0);
                    int dir = dragDir;
                    dragDir = 0;
                    if (far && dir > 0) {
                        startRefresh();
                    } else if (far) {
                        startLoadMore();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return dragDir != 0;
    }
}
