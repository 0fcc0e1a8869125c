/*
 * Supplies a wheel with the consecutive integers minValue through maxValue, each followed by a
 * suffix label that stays empty until setLabel is called, and reports a text size and color that
 * start at 16 and black until their setters change them.
 */
package com.galdero.laidaocloud.views.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;

/**
 * 数字滚轮：依次为 minValue..maxValue，每项后接单位（年/月/日/时/分）
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final int minValue;
    private final int maxValue;
    private String label = "";
    private int textSize = 16;
    private int textColor = Color.BLACK;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included, so a range of 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Index 0 maps to minValue, so with minValue 1 and label "月", index 4 gives "5月".
        return (minValue + index) + label;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }
}
