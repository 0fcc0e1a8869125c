/*
 * Inflates one layout for every row and wires the item listeners once per holder at creation. On
 * each bind it hands the subclass the item at that position.
 */
package com.galdero.laidaocloud.views.adapters.commonAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * 单一布局的通用列表适配器，子类在 convert 中绑定每一行
 */
public abstract class RVCommonAdapter<T> extends MultiItemTypeAdapter<T> {

    private final Context mContext;
    private final int mLayoutId;

    public RVCommonAdapter(Context context, @LayoutRes int layoutId, List<T> datas) {
        super(datas);
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the row itself.
        View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        setListener(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so a null list, which counts as zero
        // rows, never gets here.
        convert(holder, mDatas.get(position), position);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
