/*
 * What a wheel reads: the item count, the text at each index, and the text size and color.
 */
package com.galdero.laidaocloud.views.wheelview.adapter;

/**
 * 滚轮数据源
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    /* 文字大小（sp） */
    int getTextSize();

    int getTextColor();
}
