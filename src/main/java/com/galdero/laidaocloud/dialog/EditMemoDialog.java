/*
 * Lets the user edit a single memo field and returns the trimmed text to a callback. The
 * constructors store the title, the starting text and the callback. onCreate inflates the layout,
 * makes the window able to take keyboard input, and calls initView, which fills the title and
 * field and wires the two buttons. Confirm writes the trimmed field back into content, so content
 * holds the last confirmed text afterwards.
 */
package com.galdero.laidaocloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.laidaocloud.R;
import com.galdero.laidaocloud.utils.common.ToastUtils;

public class EditMemoDialog extends AlertDialog {

    private String title;
    private String content;
    private EditMemoCallback callback;
    /**
     * Kept as a field because the confirm listener reads the field's text when clicked.
     */
    private EditText mEdMemo;
    private View dialogView;

    public EditMemoDialog(Context context, String title, String content, EditMemoCallback callback) {
        super(context);
        this.title = title;
        this.content = content;
        this.callback = callback;

    }

    public EditMemoDialog(Context context, int themeResId, String title, String content, EditMemoCallback callback) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogView = View.inflate(getContext(), R.layout.dialog_edit_memo, null);
        setContentView(dialogView);
        // super.onCreate set these flags for an alert with no view of its own; the memo field needs
        // the soft keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Only the two buttons, or whatever else the window allows, close the dialog; a tap
        // outside does not.
        setCanceledOnTouchOutside(false);

        initView();

    }


    private void initView() {
        TextView mTvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        mEdMemo = (EditText) dialogView.findViewById(R.id.ed_memo);
        TextView mBtnDialogCancel = (TextView) dialogView.findViewById(R.id.btn_dialog_cancel);
        TextView mBtnDialogConfirm = (TextView) dialogView.findViewById(R.id.btn_dialog_confirm);

        mTvDialogTitle.setText(title);
        mEdMemo.setText(content);
        mBtnDialogCancel.setOnClickListener(v -> cancel());

        mBtnDialogConfirm.setOnClickListener(v -> {
            // Trimming makes input of only spaces count as empty: "  " shows the toast instead of
            // calling back, while " buy milk " passes "buy milk".
            content = mEdMemo.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                callback.getMemoContent(content);
            } else {
                ToastUtils.showToast("未输入内容");
            }
            // Runs in both branches, so the dialog closes even when nothing was sent to the
            // callback.
            cancel();
        });

        if (!TextUtils.isEmpty(content)) {
            mEdMemo.setText(content);
        }
    }


    public interface EditMemoCallback {
        void getMemoContent(String memo);
    }
}
