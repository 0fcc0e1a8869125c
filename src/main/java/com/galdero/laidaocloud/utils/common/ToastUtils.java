/*
 * Shows short toasts through the application context, so callers need no Activity. A string
 * resource is resolved first and then goes through the same check, and an empty or null message
 * shows nothing.
 */
package com.galdero.laidaocloud.utils.common;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.galdero.laidaocloud.MyApplication;

public class ToastUtils {
    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(MyApplication.getMyApplication(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(@StringRes int resId) {
        showToast(MyApplication.getMyApplication().getString(resId));
    }
}
