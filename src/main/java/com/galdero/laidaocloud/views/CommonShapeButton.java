/*
 * Adds nothing to AppCompatButton; only the XML-inflation constructor exists, so it is created
 * from layouts.
 */
package com.galdero.laidaocloud.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 通用按钮：外观（背景、文字颜色）由布局属性决定
 */
public class CommonShapeButton extends AppCompatButton {

    public CommonShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
