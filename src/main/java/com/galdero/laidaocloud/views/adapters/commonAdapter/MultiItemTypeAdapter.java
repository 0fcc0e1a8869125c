/*
 * Base for the list adapters here. It holds the caller's data list for counting and binding, plus
 * one optional item listener, which setListener wires to each row's click and long click.
 */
package com.galdero.laidaocloud.views.adapters.commonAdapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器基类：持有调用方的数据列表（引用，不复制）和行点击监听。
 * <p>
 * 子类多为 Activity/Fragment 里的匿名类，会直接调用外部类的方法和字段，
 * 所以这里的字段都不对子类可见，以免同名遮蔽。
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Package-private so subclasses in this package can read items; a null list counts as zero
     * rows.
     */
    final List<T> mDatas;
    private OnItemClickListener mOnItemClickListener;

    MultiItemTypeAdapter(List<T> datas) {
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 行点击/长按，位置取点击时 holder 的 adapter 位置
     */
    void setListener(final ViewHolder holder) {
        holder.getConvertView().setOnClickListener(v -> {
            // The position is read at click time, so a row moved since binding reports where it is
            // now; NO_POSITION, as during removal, is ignored.
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, holder, position);
            }
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                return mOnItemClickListener.onItemLongClick(v, holder, position);
            }
            // Returning false leaves the long click unconsumed when nothing handled it.
            return false;
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ViewHolder holder, int position);

        boolean onItemLongClick(View view, ViewHolder holder, int position);
    }
}
