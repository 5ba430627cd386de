/*
 * Translucent dialog that edits one numeric size value and reports it back through a Handler. It
 * shows the given title, pre-fills the field with the current size and hint, and keeps the soft
 * keyboard visible. On the keyboard Done action or the OK button, it hides the keyboard,
 * normalizes the text with reviseDataFloat, and sends it as a String message whose what is the
 * caller's mode, then dismisses. Cancel only hides the keyboard and dismisses, sending nothing.
 */
package com.zz.dev.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

public class DialogInputSize extends Dialog {

	private final String TAG = DialogInputSize.class.getSimpleName();
	private Context context;
	/**
	 * Echoed back as Message.what so one handler can tell which value was edited.
	 */
	private int mode;
	private Handler handler;
	private String title, hint;
	private String size = "";

	private EditText inputSize;
	private InputMethodManager imm;
	private Button 	cancelButton;
	private Button 	okButton;

	public DialogInputSize(Context context, int mode, Handler handler, String size, String title, String hint) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.mode = mode;
		this.handler = handler;
		this.size = size;
		this.title = title;
		this.hint = hint;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//background dim
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_input_size);

		((TextView) findViewById(R.id.dialog_title)).setText(title);

		inputSize = (EditText) findViewById(R.id.input_size);
		inputSize.setText(size);
		inputSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done sends the same message as the OK button; returning false below lets the
				// editor still apply its default Done handling.
				if (v.equals(inputSize) && actionId == EditorInfo.IME_ACTION_DONE) {
					// imm is assigned later in onCreate, but before any user input can fire this
					// listener.
					imm.hideSoftInputFromWindow(inputSize.getWindowToken(), 0);
					Message msg = handler.obtainMessage();
					msg.what = mode;
					msg.obj = reviseDataFloat(inputSize.getText().toString());
					handler.sendMessage(msg);
					dismiss();
				}
				return false;
			}
		});

		inputSize.setHint(hint);
		inputSize.requestFocus();
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(inputSize.getWindowToken(), InputMethodManager.SHOW_FORCED);
		// Keeps the keyboard visible whenever the dialog window has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		cancelButton = (Button) findViewById(com.facebook.share.R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			imm.hideSoftInputFromWindow(inputSize.getWindowToken(), 0);
			dismiss();
			}
		});
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				imm.hideSoftInputFromWindow(inputSize.getWindowToken(), 0);
				Message msg = handler.obtainMessage();
				msg.what = mode;
				msg.obj = reviseDataFloat(inputSize.getText().toString());
				handler.sendMessage(msg);
				dismiss();
			}
		});
	}

	/**
	 * Turns partial decimal input into a complete number string: null or empty input and a lone
	 * "." become "0.0", ".5" becomes "0.5", "3." becomes "3.0", and input such as "12.5" passes
	 * through unchanged.
	 */
	private String reviseDataFloat(String str) {
		if (BuildConfig.LOGING)
			LogUtil.d(TAG, "reviseDataFloat::" + str);

		if (TextUtils.isEmpty(str)) {
			str = "0.0";
			return str;
		}

		// only (.) entered
		if (str.equals(".")) {
			str = "0.0";
			return str;
		}

		// leading (.) gets a 0 in front, trailing (.) gets a 0 behind
		if (str.indexOf(".") == 0) {
			str = "0"+str;
		}else if (str.substring(str.length() - 1, str.length()).equals(".")) {
			str += "0";
		}
		return str;
	}

}
