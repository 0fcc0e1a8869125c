/*
 * Base adapter for a list of collapsible sections. Each row has a header and a container below it,
 * and tapping the header fades the container out or in over 200 ms. Subclasses fill each row in
 * convert, and the list is used only for its size. Holders are never recycled, so each row keeps
 * its own container and whatever was put into it.
 */
package com.galdero.laidaocloud.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.R;

import java.util.List;

/**
 * 可展开的列表：每行一个标题（任务序号、执行人），点击标题以渐隐/渐显动画收起或展开下方容器。
 * <p>
 * 容器里放的是调用方添加的 Fragment，行不复用（setIsRecyclable(false)），
 * 以免一个容器被重新绑定到别的位置后叠进第二个 Fragment。
 */
public abstract class AnimatorRVAdapter extends RecyclerView.Adapter<AnimatorRVAdapter.AnimatorViewHolder> {

    private final Context mContext;
    private final List<?> mList;

    public AnimatorRVAdapter(Context context, List<?> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AnimatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_animator_rv, parent, false);
        AnimatorViewHolder holder = new AnimatorViewHolder(itemView);
        holder.setIsRecyclable(false);
        // The listener reads this holder's container when tapped; since the holder is never
        // reused, that container always belongs to this row.
        itemView.findViewById(R.id.ll_animator_header).setOnClickListener(v -> toggle(holder.getExpandView()));
        return holder;
    }

    @Override
    public void onBindViewHolder(AnimatorViewHolder holder, int position) {
        convert(holder, position);
    }

    protected abstract void convert(AnimatorViewHolder holder, int position);

    private static void toggle(View expandView) {
        if (expandView.getVisibility() == View.VISIBLE) {
            // Visibility becomes GONE only when the fade ends, so the row collapses in one step
            // once it is already invisible.
            expandView.animate().alpha(0f).setDuration(200)
                    .withEndAction(() -> expandView.setVisibility(View.GONE)).start();
        } else {
            // Alpha is set to 0 first because a container that starts GONE still has alpha 1 and
            // would appear at once instead of fading in.
            expandView.setAlpha(0f);
            expandView.setVisibility(View.VISIBLE);
            expandView.animate().alpha(1f).setDuration(200).start();
        }
    }

    public static class AnimatorViewHolder extends RecyclerView.ViewHolder {

        /* 展开区域；调用方会改它的 id，所以创建时先取好 */
        private final ViewGroup mExpandView;

        AnimatorViewHolder(View itemView) {
            super(itemView);
            mExpandView = itemView.findViewById(R.id.fl_animator_expand);
        }

        public ViewGroup getExpandView() {
            return mExpandView;
        }

        public AnimatorViewHolder setText(int viewId, CharSequence text) {
            ((TextView) itemView.findViewById(viewId)).setText(text);
            return this;
        }
    }
}
