/*
 * Adds gaps between list items through item offsets. The row gap goes above every item past the
 * first row, and the column gap goes left of every item past the first column; the column is found
 * as position modulo the span count.
 */
package com.galdero.laidaocloud.views.adapters.commonAdapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdero.laidaocloud.utils.common.DisplayUtils;

/**
 * 列表间距：行间距加在第一行之后每行的上方，列间距加在每行第一列之后每列的左侧（只对网格有效）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int rowSpace;
    private int columnSpace;

    /**
     * @param isDp true 表示 space 的单位是 dp，否则是 px
     */
    public SpaceItemDecoration setRowSpace(int space, boolean isDp) {
        rowSpace = isDp ? DisplayUtils.INSTANCE.dp2px(space) : space;
        return this;
    }

    /**
     * @param isDp true 表示 space 的单位是 dp，否则是 px
     */
    public SpaceItemDecoration setColumnSpace(int space, boolean isDp) {
        columnSpace = isDp ? DisplayUtils.INSTANCE.dp2px(space) : space;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager other than GridLayoutManager counts as one column, so only row gaps
        // apply.
        int spanCount = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // Example with 3 spans: position 4 is in the second row and second column, so it gets both
        // top and left; position 2 gets only left.
        if (position >= spanCount) {
            outRect.top = rowSpace;
        }
        if (position % spanCount != 0) {
            outRect.left = columnSpace;
        }
    }
}
