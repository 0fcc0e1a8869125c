/*
 * Row holder that finds child views by id under the row's original layout and caches them in a
 * SparseArray. It offers chained setters for text, color, visibility, background, image and click
 * listener.
 */
package com.galdero.laidaocloud.views.adapters.commonAdapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 通用 ViewHolder：缓存行内控件，setXxx 均返回自身以便链式调用
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * Cache of views found by id; an id that was not found is stored as null and searched again
     * the next time, since null counts as a miss.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    /* 创建时的行布局；SwipeRecyclerView 会用反射把 itemView 换成侧滑菜单布局，查找控件始终从这里开始 */
    private final View mConvertView;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(@IdRes int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setText(@IdRes int viewId, @StringRes int resId) {
        TextView tv = getView(viewId);
        // An int argument selects this overload and is read as a string resource id, not shown as
        // a number.
        tv.setText(resId);
        return this;
    }

    public ViewHolder setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setVisibility(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * 批量设置可见性：先传可见性，再传控件 id
     */
    public ViewHolder setVisibilitys(int visibility, int... viewIds) {
        // Example: setVisibilitys(View.GONE, a, b) hides both views; with no ids it does nothing.
        for (int viewId : viewIds) {
            getView(viewId).setVisibility(visibility);
        }
        return this;
    }

    public ViewHolder setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setImageResource(@IdRes int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 传 null 即清除监听
     */
    public ViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
