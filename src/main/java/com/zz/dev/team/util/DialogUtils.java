package com.zz.dev.team.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * A message with one button; it cannot be cancelled, so the button is the only way out.
     */
    public static void showDialog(Context context, String message, String positive, DialogInterface.OnClickListener positiveOnClickListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, positiveOnClickListener)
                .setCancelable(false)
                .show();
    }
}
