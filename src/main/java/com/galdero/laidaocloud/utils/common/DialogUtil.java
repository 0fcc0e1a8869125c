/*
 * Shortcuts that build and at once show the app's dialogs: a single-choice list, a date-time
 * picker, a text editor and a two-option bottom sheet. Each call creates a new dialog, so calling
 * twice shows two; results come back only through the given callbacks or listeners.
 */
package com.galdero.laidaocloud.utils.common;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.galdero.laidaocloud.dialog.BottomChooseDialog;
import com.galdero.laidaocloud.dialog.ChooseItemDialog;
import com.galdero.laidaocloud.dialog.DatePickerDialog;
import com.galdero.laidaocloud.dialog.EditMemoDialog;

import java.util.List;

/**
 * 常用弹窗
 */
public class DialogUtil {

    /**
     * 列表单选，回调选中项的下标
     */
    public static void showChooseDialog(Context context, String title, List<String> items,
                                        ChooseItemDialog.ChooseItemCallback callback) {
        // The dialog's constructor takes items before title, the reverse of this method's
        // parameter order.
        new ChooseItemDialog(context, items, title, callback).show();
    }

    /**
     * 日期时间选择，params 的格式见 {@link DatePickerDialog}
     */
    public static void showDateDialog(Context context, String title, int[] params,
                                      DatePickerDialog.SelectedDateCallback callback) {
        new DatePickerDialog(context, title, params, callback).show();
    }

    /**
     * 文本输入
     */
    public static void showEditMemoDialog(Context context, String title, String content,
                                          EditMemoDialog.EditMemoCallback callback) {
        new EditMemoDialog(context, title, content, callback).show();
    }

    /**
     * 底部二选一弹窗，点选项执行对应监听并关闭
     */
    public static void showBottomDialog(FragmentManager fragmentManager, String title, String firstText,
                                        String secondText, View.OnClickListener firstListener,
                                        View.OnClickListener secondListener) {
        // Added through the given FragmentManager under the tag "BottomChooseDialog"; the title,
        // both texts and both listeners are handed over by newInstance.
        BottomChooseDialog.newInstance(title, firstText, secondText, firstListener, secondListener)
                .show(fragmentManager, "BottomChooseDialog");
    }
}
