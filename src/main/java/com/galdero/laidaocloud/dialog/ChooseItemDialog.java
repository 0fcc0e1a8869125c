/*
 * Shows a titled list of strings in a dialog and reports which row the user taps. The constructors
 * only store the list, title and callback, and onCreate inflates the layout and runs initView, so
 * those fields must be set before the dialog is first shown. initView wires the title, the cancel
 * button and the list. Tapping a row closes the dialog and passes that row's zero-based position
 * in itemList to the callback.
 */
package com.galdero.laidaocloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.laidaocloud.R;

import java.util.List;

public class ChooseItemDialog extends AlertDialog {

    private List<String> itemList;
    private String title;
    private ChooseItemCallback callback;
    private View dialogView;

    public ChooseItemDialog(Context context, List<String> itemList, String title, ChooseItemCallback callback) {
        super(context);
        this.itemList = itemList;
        this.title = title;
        this.callback = callback;

    }

    public ChooseItemDialog(Context context, int themeResId, List<String> itemList, String title, ChooseItemCallback callback) {
        super(context, themeResId);
        this.itemList = itemList;
        this.title = title;
        this.callback = callback;
    }

    public ChooseItemDialog(Context context, boolean cancelable, OnCancelListener cancelListener, List<String> itemList, String title, ChooseItemCallback callback) {
        super(context, cancelable, cancelListener);
        this.itemList = itemList;
        this.title = title;
        this.callback = callback;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogView = View.inflate(getContext(), R.layout.dialog_choose_type, null);
        setContentView(dialogView);
        // With this off, the dialog closes only through the cancel button, a row tap, or whatever
        // else the window allows, not by a tap outside it.
        setCanceledOnTouchOutside(false);

        initView();

    }


    private void initView() {
        TextView mTvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        ListView mListView = (ListView) dialogView.findViewById(R.id.list_dialog);
        TextView mBtnDialogCancel = (TextView) dialogView.findViewById(R.id.btn_dialog_cancel);

        mTvDialogTitle.setText(title);
        mBtnDialogCancel.setOnClickListener(v -> cancel());
        // This ArrayAdapter constructor takes only a layout id, so layout_choose_item_text must
        // have a TextView as its root; each row shows the string at its index in itemList.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.layout_choose_item_text, itemList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            // cancel() also runs any OnCancelListener, including one given to the third
            // constructor, so a row choice fires that listener before the callback gets the
            // position.
            cancel();
            callback.chooseCallback(position);
        });
    }


    public interface ChooseItemCallback {
        void chooseCallback(int position);
    }
}
