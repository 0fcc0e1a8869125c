/*
 * Shows a dialog with a spinning image while other work runs. Everything is set up in the
 * constructor, so the image is already turning before show is called. initView has to run before
 * rotateAnim because it sets ivLoading. A tap outside does not close the dialog.
 */
package com.galdero.laidaocloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galdero.laidaocloud.R;

/**
 * 加载等待dialog
 */

public class LoadingDialog extends Dialog {

    private ImageView ivLoading;


    public LoadingDialog(Context context) {
        super(context, R.style.DialogBaseStyle_Loading);
        setContentView(R.layout.lib_loading_dialog_layout);
        setCanceledOnTouchOutside(false);

        initView();

        rotateAnim(context);

    }


    private void initView() {
        ivLoading = (ImageView) findViewById(R.id.imgV_loading1);
    }


    //旋转动画
    private void rotateAnim(Context context) {
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.lib_rotate_anim);
        // A linear interpolator keeps the rotation at a constant speed, with no easing at the
        // start or end.
        operatingAnim.setInterpolator(new LinearInterpolator());
        ivLoading.startAnimation(operatingAnim);
    }
}
