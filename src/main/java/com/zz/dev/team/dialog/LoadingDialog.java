package com.zz.dev.team.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds at most one app-wide spinner dialog. Each show() replaces the previous one; hide() can be
 * called any number of times.
 */
public class LoadingDialog {

    private static Dialog dialog;

    /**
     * @param context    the screen to show it on; nothing is shown for a finishing Activity
     * @param cancelable whether the back key closes it. When it does and context is a
     *                   LoadingDialogCancelListener, that listener is told.
     */
    public static void show(final Context context, boolean cancelable) {
        hide();
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;

        try {
            Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);

            FrameLayout root = new FrameLayout(context);
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            root.addView(progressBar, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            d.setContentView(root);

            Window window = d.getWindow();
            if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            d.setCancelable(cancelable);
            d.setCanceledOnTouchOutside(false);
            if (cancelable && context instanceof LoadingDialogCancelListener) {
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        ((LoadingDialogCancelListener) context).onLoadingDialogCancel();
                    }
                });
            }
            d.show();
            dialog = d;
        } catch (Exception e) {
            // e.g. the window token is already gone
            dialog = null;
        }
    }

    public static void hide() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            } finally {
                dialog = null;
            }
        }
    }
}
