/*
 * Callback contract with one method for confirming a common dialog and one for cancelling it.
 */
package com.galdero.laidaocloud.listener;

public interface OnCommonDialogListener {
    void OnCommonDialogConfirm();
    void OnCommonDialogCancel();
}
