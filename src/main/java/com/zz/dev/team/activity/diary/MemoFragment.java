/*
 * Full-screen dialog for writing a diary note. The caller supplies a starting text, a Handler and
 * an int mode. Pressing the toolbar menu item sends the typed text to that Handler as a Message
 * whose what is the mode, then closes the dialog, while the back arrow closes it without sending.
 * The soft keyboard is forced open on resume and hidden again on dismiss.
 */
package com.zz.dev.team.activity.diary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

public class MemoFragment extends DialogFragment {

    private final String TAG = MemoFragment.class.getSimpleName();

    private EditText inputMemo;
    /**
     * Set in onCreateView and used by onResume and onDismiss to show and hide the keyboard.
     */
    private InputMethodManager imm;

    /**
     * Sent back as Message.what on save; the receiver decides what it means.
     */
    private int mode;
    private Handler handler;
    private String note;

    /**
     * Must be called before the dialog is shown. These values are not kept in instance state; a
     * recreated fragment takes the handler and mode back from its target fragment.
     */
    public void setDefaultData(int mode, Handler handler, String note){
        this.mode = mode;
        this.handler = handler;
        this.note = note;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // After recreation setDefaultData has not run, so handler is null; the mode then comes
        // from the target request code and the handler from the target DiaryDailyFragment. note is
        // not restored this way, so the field starts empty.
        if (handler == null && getTargetFragment() instanceof DiaryDailyFragment) {
            mode = getTargetRequestCode();
            handler = ((DiaryDailyFragment) getTargetFragment()).viewHandler;
        }

        View view = inflater.inflate(R.layout.fragment_memo, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The text is read at click time, so the message carries whatever the user has
                // typed.
                Message message = handler.obtainMessage();
                message.what = mode;
                message.obj = inputMemo.getText().toString();
                handler.sendMessage(message);

                dismiss();
                return true;
            }
        });

        toolbar.inflateMenu(R.menu.menu_diary_daily_memo);
        toolbar.setTitle(getString(R.string.dairy_note));

        toolbar.setNavigationIcon(R.drawable.ico_prev);
        // The back arrow only dismisses; nothing is sent to the handler, so the edit is dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        inputMemo = view.findViewById(R.id.input_memo);

        if(!TextUtils.isEmpty(note)){
            inputMemo.setText(note);
        }

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The RelativeLayout is a placeholder; DialogFragment sets the view returned by
        // onCreateView as the dialog's content.
        RelativeLayout layout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(params);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(layout);
        // A transparent background and a MATCH_PARENT window make the dialog fill the screen, with
        // only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(imm != null && inputMemo != null) {
            inputMemo.requestFocus();
            imm.showSoftInputFromInputMethod(inputMemo.getWindowToken(), InputMethodManager.SHOW_FORCED);
            imm.showSoftInput(inputMemo, InputMethodManager.SHOW_FORCED);

            if(!TextUtils.isEmpty(note)){
                // Puts the caret after the prefilled note instead of at its start.
                inputMemo.setSelection(inputMemo.length());
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(BuildConfig.LOGING) LogUtil.d(TAG, "hideSoftInputFromWindow::" + imm + " // " + inputMemo);

        // Hides the keyboard that onResume forced open, so it does not stay up after the
        // dialog closes. Relies on imm and inputMemo having been set in onCreateView.
        imm.hideSoftInputFromWindow(inputMemo.getApplicationWindowToken(), 0);

        super.onDismiss(dialog);
    }
}
