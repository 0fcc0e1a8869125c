/*
 * Wraps another RecyclerView adapter and shows a single placeholder row when that adapter has no
 * items and an empty layout is set. Otherwise the count, view types, holders and binding all pass
 * through unchanged. It also keeps the RecyclerView it is attached to, so it can turn off the
 * swipe menu on the placeholder row.
 */
package com.galdero.laidaocloud.views.adapters.commonAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 空布局包装：内部列表为空且设置了空布局时只显示一行空布局，否则全部交给内部适配器，位置不偏移。
 * <p>
 * 数据变化后请通知本包装类，而不是内部适配器。
 */
public class EmptyWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only for the placeholder row; the inner adapter must not return this view type.
     */
    private static final int ITEM_TYPE_EMPTY = Integer.MAX_VALUE - 1;

    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * 0 means no empty layout; an empty inner list then shows zero rows.
     */
    private int mEmptyLayoutId;
    private RecyclerView mRecyclerView;

    public EmptyWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void setEmptyView(@LayoutRes int layoutId) {
        mEmptyLayoutId = layoutId;
    }

    protected boolean isEmpty() {
        return mEmptyLayoutId != 0 && mInnerAdapter.getItemCount() == 0;
    }

    @Override
    public int getItemCount() {
        // Example: with a layout set, an inner count of 0 gives 1 row, and an inner count of 3
        // gives 3 rows.
        return isEmpty() ? 1 : mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty() ? ITEM_TYPE_EMPTY : mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_EMPTY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mEmptyLayoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * 空布局这一行也走这里（子类可重写来处理空布局里的控件）；三参数版本默认会调到这里。
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 侧滑列表：空布局那一行（位置 0）不允许滑出菜单，否则菜单点击会去取空列表的第 0 项
        if (mRecyclerView instanceof SwipeRecyclerView) {
            ((SwipeRecyclerView) mRecyclerView).setSwipeItemMenuEnabled(0, !isEmpty());
        }
        // The placeholder row is not forwarded, since the inner adapter has no item 0 to bind.
        if (isEmpty()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for the swipe-menu check in binding and cleared again on detach.
        mRecyclerView = recyclerView;
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }
}
