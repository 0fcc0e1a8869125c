/*
 * Dialog fragment built through newInstance, which puts the texts and listeners into plain fields.
 * onCreateView binds them to the title and the two choice views, and onStart restyles the window
 * into a full-width strip at the bottom of the screen.
 */
package com.galdero.laidaocloud.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.galdero.laidaocloud.R;

/**
 * 底部二选一弹窗：标题 + 两个选项，点选项先执行对应监听再关闭
 */
public class BottomChooseDialog extends AppCompatDialogFragment {

    /**
     * Held in fields, not in arguments, so after the system recreates the dialog the texts come
     * back null and show as empty.
     */
    private String title, firstText, secondText;
    private View.OnClickListener firstListener, secondListener;

    /**
     * Use this rather than the constructor, which leaves every field null.
     */
    public static BottomChooseDialog newInstance(String title, String firstText, String secondText,
                                                 View.OnClickListener firstListener, View.OnClickListener secondListener) {
        BottomChooseDialog dialog = new BottomChooseDialog();
        dialog.title = title;
        dialog.firstText = firstText;
        dialog.secondText = secondText;
        dialog.firstListener = firstListener;
        dialog.secondListener = secondListener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_choose, container, false);
        ((TextView) view.findViewById(R.id.tv_bottom_title)).setText(title);
        bindChoice(view.findViewById(R.id.btn_bottom_first), firstText, firstListener);
        bindChoice(view.findViewById(R.id.btn_bottom_second), secondText, secondListener);
        return view;
    }

    private void bindChoice(TextView choice, String text, View.OnClickListener listener) {
        choice.setText(text);
        choice.setOnClickListener(v -> {
            // 监听不随页面重建保存，重建后的弹窗点选项只关闭
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismiss comes after the listener, so the listener runs while the dialog is still
            // attached.
            dismiss();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Styling waits for onStart because the window exists by then; getDialog is null when the
        // fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }
}
