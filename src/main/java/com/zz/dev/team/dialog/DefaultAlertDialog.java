/*
 * Shows one app-wide modal alert at a time through a single static AlertDialog reference. Each
 * show overload first dismisses whatever dialog is still referenced. It then builds a
 * non-cancelable dialog from the given context with a title, message and one or two buttons, and
 * stores it. hide dismisses the stored dialog and clears the reference, and isShow reports whether
 * it is still on screen. The overloads differ in which buttons they add and in whether a button or
 * dismiss listener clears the reference.
 */
package com.zz.dev.team.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DefaultAlertDialog {
    /**
     * The only dialog tracked; each show call replaces it, and hide sets it back to null.
     */
    private static AlertDialog dialog;

    /**
     *
     * @param context
     * @param title
     * @param message
     * @param positive positive buttonTxt
     */
    public static void show(Context context, String title, String message, String positive){
        // Dismissing first keeps at most one tracked dialog on screen; without it the old one
        // would stay visible but unreachable through hide.
        if(dialog != null) hide();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title) // title
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button goes through hide so the static reference is cleared
                        // along with the dismissal.
                        hide();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     *
     * @param context
     * @param title
     * @param message
     * @param positive positive buttonTxt
     * @param positiveOnClickListener positive buttonPress
     */
    public static void show(Context context, String title, String message, String positive, DialogInterface.OnClickListener positiveOnClickListener){
        if(dialog != null) hide();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title) // title
                .setMessage(message) // message
                .setPositiveButton(positive, positiveOnClickListener)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // Clears the field only if it still points at this dialog, so a dismissal
                        // that arrives after a newer dialog was shown does not drop the newer
                        // one's reference.
                        if (dialog == d) dialog = null;
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     *
     * @param context
     * @param title
     * @param message
     * @param negative negative buttonTxt
     * @param positive positive buttonTxt
     */
    public static void show(Context context, String title, String message, String negative, String positive, DialogInterface.OnClickListener positiveOnClickListener){
        if(dialog != null) hide();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title) // title
                .setMessage(message) // message
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button clears the static reference through hide; the
                        // positive button runs only the caller's listener.
                        hide();
                    }
                })
                .setPositiveButton(positive, positiveOnClickListener)
                .setCancelable(false)
                .show();
    }

    /**
     *
     * @param context
     * @param title
     * @param message
     * @param negative negative buttonTxt
     * @param negativeOnClickListener negative buttonPress
     * @param positive positive buttonTxt
     * @param positiveOnClickListener positive buttonPress
     */
    public static void show(Context context, String title, String message, String negative, DialogInterface.OnClickListener negativeOnClickListener, String positive, DialogInterface.OnClickListener positiveOnClickListener){
        // Both buttons run caller listeners only; isShow still reports correctly afterwards
        // because it checks isShowing rather than the field alone.
        if(dialog != null) hide();
        dialog = new AlertDialog.Builder(context)
                .setTitle(title) // title
                .setMessage(message) // message
                .setNegativeButton(negative, negativeOnClickListener)
                .setPositiveButton(positive, positiveOnClickListener)
                .setCancelable(false)
                .show();
    }


    public static void hide(){
        if(dialog != null) {
            try{
                // Dismiss errors are swallowed; the finally block still clears the field, so hide
                // can be called repeatedly and leaves the class ready for the next show.
                dialog.dismiss();
            }catch (Exception e){

            }finally {
                dialog = null;
            }
        }
    }

    public static boolean isShow(){
        boolean s = false;
        if(dialog != null) {
            // Returns false both when nothing was shown and when the stored dialog was dismissed
            // without the field being cleared.
            s = dialog.isShowing();
        }
        return s;
    }
}
