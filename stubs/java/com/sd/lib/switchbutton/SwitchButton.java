// Stand-in for sd switchbutton's SwitchButton: the on/off switch contract and its change callback.
package com.sd.lib.switchbutton;

public interface SwitchButton {

    boolean isChecked();

    /** 返回状态是否改变；notifyCallback 为 false 时不回调 */
    boolean setChecked(boolean checked, boolean anim, boolean notifyCallback);

    void setOnCheckedChangeCallback(OnCheckedChangeCallback callback);

    interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean checked, SwitchButton view);
    }
}
