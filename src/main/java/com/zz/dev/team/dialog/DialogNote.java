/*
 * Translucent dialog for writing, changing or deleting a memo, reporting the result to the
 * caller's Handler. One shared click listener serves three buttons. OK sends the text with what
 * set to the caller's mode; delete asks for confirmation in a nested AlertDialog and then sends
 * what 11 without an object; cancel sends nothing. Each path that closes the dialog hides the soft
 * keyboard first, and a non-empty starting note is pre-filled and relabels OK with the change
 * string.
 */
package com.zz.dev.team.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.exercise.trainer15.R;

public class DialogNote extends Dialog {

	private Context context;
	private int mode;
	private Handler handler;
	private String note = "";

	private EditText inputMemo;
	private InputMethodManager imm;
	private Button 	deleteButton;
	private Button 	cancelButton;
	private Button 	okButton;

	/**
	 * Compares the clicked view against the stored buttons, so it relies on onCreate having
	 * assigned them.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(final View v) {
		if (v.equals(deleteButton)) {
			new AlertDialog.Builder(context).setMessage(context.getString(R.string.diary_delete_memo))
											.setCancelable(false)
											.setPositiveButton(context.getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													imm.hideSoftInputFromWindow(inputMemo.getWindowToken(), 0);
													Message msg = handler.obtainMessage();
													// The fixed code 11 marks deletion, separate from
													// the caller-chosen mode used for saving; a caller
													// mode of 11 would be indistinguishable from a
													// delete.
													msg.what = 11;	//delete
													handler.sendMessage(msg);
													dialog.dismiss();
													// Closes the confirmation first, then this memo
													// dialog.
													dismiss();
												}})
											.setNegativeButton(context.getString(R.string.comm_cancle), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
												}})
											.show();
		}else if (v.equals(okButton)) {
            imm.hideSoftInputFromWindow(inputMemo.getWindowToken(), 0);
			Message msg = handler.obtainMessage();
			msg.what = mode;
			// Sends the text as typed, even when empty.
			msg.obj = inputMemo.getText().toString();
			handler.sendMessage(msg);
			dismiss();
		}else if (v.equals(cancelButton)) {
			imm.hideSoftInputFromWindow(inputMemo.getWindowToken(), 0);
			dismiss();
		}
		}
	};

	/**
	 * note must not be null, since onCreate calls equals on it.
	 */
	public DialogNote(Context context, int mode, Handler handler, String note) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.mode = mode;
		this.handler = handler;
		this.note = note;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//background dim
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_note);

		deleteButton = (Button) findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(mClickListener);
		inputMemo = (EditText) findViewById(R.id.input_memo);
		okButton = (Button) findViewById(R.id.ok_button);
		okButton.setOnClickListener(mClickListener);
		cancelButton = (Button) findViewById(com.facebook.share.R.id.cancel_button);
		cancelButton.setOnClickListener(mClickListener);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// An empty note leaves the field blank and keeps the OK label from the layout.
		if (!note.equals("")) {
			inputMemo.setText(note);
			okButton.setText(context.getString(R.string.comm_change));
		}
	}

}
