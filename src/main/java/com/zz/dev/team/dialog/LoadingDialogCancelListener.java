package com.zz.dev.team.dialog;

/**
 * Implemented by a screen that wants to know when the user cancels its LoadingDialog (back key).
 */
public interface LoadingDialogCancelListener {
    void onLoadingDialogCancel();
}
