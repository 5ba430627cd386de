/*
 * Screen where a newly joined user enters a friend's invite code; for non-SNS joins this is gated
 * by phone SMS verification. The lifecycle order matters. onCreate reads the restart flag and sets
 * the SMS flags from App.isSnsLogin. onCreateView creates the presenter and inflates the layout.
 * onActivityCreated binds the widgets that every later handler uses. Taps go through onClick,
 * which first obtains a device ID, then sends the SMS, checks the code and submits the invite
 * through the presenter. The presenter answers through the response methods, which flip isSendSMS
 * and isCompletedSMSAuth and unlock or lock fields. Finishing, after a successful invite or
 * through the confirm dialog, either restarts the app or finishes the host activity.
 */
package com.zz.dev.team.activity.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activity must implement the {@link OnFragmentInteractionListener}
 * interface.
 */
public class FriendInviteFragment extends Fragment implements FriendInviteFragmentView, View.OnClickListener {

	private final String TAG = FriendInviteFragment.class.getSimpleName();
	/**
	 * Argument key written by newInstance and read back in onCreate.
	 */
	private static final String ARG_BOOL_DO_APP_RESTART = "do_app_restart";

	/**
	 * When true, finishing restarts the app through AppRestartActivity; otherwise static data is
	 * initialised and the host activity is finished.
	 */
	boolean isDoAppRestart = false;

	boolean isSNSJoin = false;	// sns 가입 여부에 관한 변수
	boolean isSendSMS = false;	// SMS받기 버튼 클릭 시 처리 변수
	/**
	 * Gates the invite button in onClick. SNS joins start with it true; other joins get it from a
	 * successful responseChkSMS.
	 */
	boolean isCompletedSMSAuth = false;	// SMS인증 완료에 관한 변수

	private FriendInviteFragmentPresenter presenter;

	private View mView = null;
	private EditText friendCodeInput = null;
	private EditText mPhoneNumInput = null;
	private TextView mTextSend = null;
	private EditText mSNSAuthInput = null;
	private TextView mTextConfirm = null;

	private CheckBox mCheckBoxPrivacy = null;

	private OnFragmentInteractionListener mListener;

	/**
	 * Device ID obtained by checkPermissionDeviceID and sent with the SMS, check and invite
	 * requests; it stays null until that step has run.
	 */
	private String tempDeviceID = null;

	public FriendInviteFragment() {
	}

	public static FriendInviteFragment newInstance(boolean isDoAppRestart) {
		FriendInviteFragment fragment = new FriendInviteFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_BOOL_DO_APP_RESTART, isDoAppRestart);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The default of true applies only when arguments exist but lack the key. With no
			// arguments at all, the field stays false.
			isDoAppRestart = getArguments().getBoolean(ARG_BOOL_DO_APP_RESTART, true);
		}

		// Runs before any view exists, so it only sets the flags that initView and onClick read
		// later.
		initDefaultData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The presenter is created before inflation, and every request method depends on it.
		initPresenter();

		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_friend_invite, container, false);

		return mView;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement the listener throws a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Widgets are bound here, after onCreateView has set mView; all click and response
		// handlers assume they are bound.
		initView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * <p/>
	 * See the Android Training lesson <a href=
	 * "http://developer.android.com/training/basics/fragments/communicating.html"
	 * >Communicating with Other Fragments</a> for more information.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Tapping the phone field starts the device ID step, which unlocks that field; once
			// SMS auth is complete, the tap does nothing.
			case R.id.phone_num_input:
			{
				if (!isCompletedSMSAuth) {
					checkPermissionDeviceID();
				}
			}
			break;
			case R.id.friend_code_input:
			{
				// For SNS joins, the code field itself starts the device ID step. For other joins
				// it prompts for SMS auth until that auth is complete.
				if (isSNSJoin) {
					checkPermissionDeviceID();
				} else {
					if (!isCompletedSMSAuth) {
						showDialogOneButton(R.string.join_plz_sms_auth);
					}
				}
			}
			break;
			case R.id.phone_num_input_text:
			{
				// After auth is complete the send link is ignored, so no further SMS can be
				// requested.
				if (isCompletedSMSAuth) {
					return;
				}

				requestSendSMS();
			}
			break;
			case R.id.sms_auth_num_input_text:
			{
				// The check link does nothing until a send has succeeded and set isSendSMS.
				if (!isSendSMS) {
					return;
				}

				requestChkSMS();
			}
			break;
			case R.id.text_privacy:
			{
				// Tapping the label toggles the checkbox, which requestFriendInvite requires for
				// non-SNS joins.
				mCheckBoxPrivacy.toggle();
			}
			break;
			case R.id.button_go_home:
			{
				confirmFriendInvite();
			}
			break;
			case R.id.button_friend_invite:
			{
				if (isCompletedSMSAuth) {
					requestFriendInvite();
				} else {
					showDialogOneButton(R.string.join_plz_sms_auth);
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * Errors and spinner requests from the presenter have no effect on this screen.
	 */
	@Override
	public void errorProcess(int errorKind, int requestMode, Object result) {
	}

	@Override
	public void showSpinner(boolean isFullScreen) {
	}

	@Override
	public void hideSpinner() {
	}

	@Override
	public void responseSendSMS(String result, String msg, String data) {
		// The link is relabelled as resend for either outcome, so the user can try again.
		mTextSend.setText(R.string.join_sms_auth_resend);
		mTextSend.setTextColor(Color.parseColor("#1bd6ce"));

		// A result of "Y", in any case, means sent: the code field is unlocked. Any other result
		// shows the server's message and keeps the check link inert.
		if (result.equalsIgnoreCase("Y")) {
			isSendSMS = true;

			ableEditText(mSNSAuthInput);	// SMS인증 입력 필드 활성화
			showDialogOneButton( R.string.join_sms_send_complete );
		} else {
			isSendSMS = false;

			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setMessage(msg);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	@Override
	public void responseChkSMS(String result, String msg) {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChkSMS::result = " + result);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChkSMS::msg = " + msg);

		// On success, the invite code field is unlocked and the phone and code fields are locked,
		// so the verified number can no longer change. Both links are labelled complete.
		if (result.equalsIgnoreCase("Y")) {
			isCompletedSMSAuth = true;

			ableEditText(friendCodeInput);	// 친구 초대 코드 입력 필드 활성화
			disableEditText(mPhoneNumInput);
			mTextSend.setText(R.string.comm_compelte);	// 인증번호 전송 TextView는 인증 완료 라벨로 설정
			mTextSend.setTextColor(getResources().getColor(R.color.T2_A_2));

			disableEditText(mSNSAuthInput);	// SMS 입력 필드 비활성화
			mTextConfirm.setText(R.string.comm_compelte);	// SMS 확인 TextView를 완료라벨로 설정
			mTextConfirm.setTextColor(getResources().getColor(R.color.T2_A_2));

			showDialogOneButton(R.string.join_sms_auth_complete);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setMessage( msg );
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	@Override
	public void responseFriendInvite(String result, String msg) {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseFriendInvite::result = " + result);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseFriendInvite::msg = " + msg);

		// Success shows a toast and then finishes through the same path as the go-home
		// confirmation.
		if (result.equalsIgnoreCase("Y")) {
			Toast.makeText( getActivity(), R.string.join_friend_invite_complete, Toast.LENGTH_SHORT ).show();

			doFinishFriendInvite();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
			builder.setMessage( msg );
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	@Override
	public void initDefaultData() {
		// SNS logins skip SMS entirely: both flags start true, so the invite button works at once
		// and initView hides layout_sms_auth.
		isSNSJoin = App.isSnsLogin();
		if (isSNSJoin) {
			isSendSMS = true;
			isCompletedSMSAuth = true;
		} else {
			isSendSMS = false;
			isCompletedSMSAuth = false;
		}

		if (BuildConfig.LOGING) LogUtil.d(TAG, "initView::isDoAppRestart = " + isDoAppRestart);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initView::isSNSJoin = " + isSNSJoin);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initView::isSendSMS = " + isSendSMS);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initView::isCompletedSMSAuth = " + isCompletedSMSAuth);
	}

	@Override
	public void initPresenter() {
		presenter = new FriendInviteFragmentPresenter(getActivity(), this);
	}

	@Override
	public void initView() {
		friendCodeInput = (EditText) mView.findViewById(R.id.friend_code_input);
		friendCodeInput.setOnClickListener(this);
		mPhoneNumInput = (EditText) mView.findViewById(R.id.phone_num_input);
		mPhoneNumInput.setOnClickListener(this);
		mTextSend = (TextView) mView.findViewById(R.id.phone_num_input_text);
		mTextSend.setOnClickListener(this);
		mSNSAuthInput = (EditText) mView.findViewById(R.id.sms_auth_num_input);
		mSNSAuthInput.setOnClickListener(this);

		// The watcher reads mTextConfirm, which is assigned just below. This works because the
		// callbacks fire only when the text changes, after initView has finished.
		mSNSAuthInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A code shorter than 6 characters keeps the T2_A_2 colour, and 6 or more switch
				// to T2; for example, 5 digits stay T2_A_2. This only recolours the link, since
				// requestChkSMS accepts any non-empty code.
				if (s.length() < 6) {
					mTextConfirm.setTextColor(getResources().getColor(R.color.T2_A_2));
				} else {
					mTextConfirm.setTextColor(getResources().getColor(R.color.T2));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mTextConfirm = (TextView) mView.findViewById(R.id.sms_auth_num_input_text);
		mTextConfirm.setOnClickListener(this);
		// Starts in the short-code colour to match the empty field.
		mTextConfirm.setTextColor(getResources().getColor(R.color.T2_A_2));

		mCheckBoxPrivacy = (CheckBox) mView.findViewById(R.id.check_box_privacy);

		mView.findViewById(R.id.check_box_privacy).setOnClickListener(this);
		mView.findViewById(R.id.text_privacy).setOnClickListener(this);
		mView.findViewById(R.id.button_go_home).setOnClickListener(this);
		mView.findViewById(R.id.button_friend_invite).setOnClickListener(this);

		if (isSNSJoin) {
			// INVISIBLE hides the SMS section but keeps its layout space.
			mView.findViewById(R.id.layout_sms_auth).setVisibility(View.INVISIBLE);
		} else {
			mView.findViewById(R.id.layout_sms_auth).setVisibility(View.VISIBLE);
		}
	}

	// deviceid를 획득하기 위한 권한 체크 및 이후 동작 처리
	private void checkPermissionDeviceID() {
		// API 29 and higher read ANDROID_ID without a runtime permission and unlock the next field
		// immediately.
		if (Build.VERSION.SDK_INT >= 29) {
			tempDeviceID = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ANDROID10::tempDeviceID = " + tempDeviceID);

			if (isSNSJoin) {
				ableEditText(friendCodeInput);
			} else {
				ableEditText(mPhoneNumInput);
			}

			return;
		}

		// Older versions request READ_PHONE_STATE through TedPermission, and this listener runs
		// once it is granted.
		PermissionListener permissionListener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
				// An ID that is already held is not read again; the next field is simply unlocked.
				if (TextUtils.isEmpty(tempDeviceID)) {
					if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
						TelephonyManager mTelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
						tempDeviceID = mTelephonyMgr.getDeviceId();
						if (BuildConfig.LOGING) LogUtil.d(TAG, "XXX::tempDeviceID = " + tempDeviceID);
					}

					if (TextUtils.isEmpty(tempDeviceID)) {
						// If no ID could be read, the join_device_id_nothing dialog appears and
						// its OK unlocks nothing, so the user has to tap the field again.
						showDialogDeviceIDCheck(TextUtils.isEmpty(tempDeviceID));
					} else {
						if (isSNSJoin) {
							ableEditText(friendCodeInput);
						} else {
							ableEditText(mPhoneNumInput);
						}
					}
				} else {
					if (isSNSJoin) {
						ableEditText(friendCodeInput);
					} else {
						ableEditText(mPhoneNumInput);
					}
				}
			}

			@Override
			public void onPermissionDenied(ArrayList<String> arrayList) {
			}
		};

		new TedPermission(getActivity())
				.setPermissionListener(permissionListener)
				.setDeniedMessage(getString(R.string.message_permission_denied_phone))
				.setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_phone_never_ask_again))
				.setDeniedCloseButtonText(R.string.tedpermission_close)
				.setGotoSettingButton(true)
				.setPermissions(android.Manifest.permission.READ_PHONE_STATE)
				.check();
	}

	/**
	 * With isEmpty true, OK only dismisses the dialog. With false, it unlocks the phone field, or
	 * the code field for SNS joins.
	 */
	private void showDialogDeviceIDCheck(boolean isEmpty) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( getActivity());

		if (isEmpty) {
			builder.setMessage(R.string.join_device_id_nothing);
		} else {
			builder.setMessage(R.string.join_device_auth_completed);
		}
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isEmpty) {
					if (isSNSJoin) {
						ableEditText(friendCodeInput);
					} else {
						ableEditText(mPhoneNumInput);
					}
				}
			}
		});
		builder.show();
	}

	// 팝업 메세지 생성
	private void showDialogOneButton(String msg) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( getActivity() );
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	// 팝업 메세지 생성
	private void showDialogOneButton(int message) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder( getActivity() );
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	// EditText editable 설정
	private void ableEditText(EditText input) {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "ableEditText::input = " + input);

		if (input != null) {
			input.setClickable(true);
			input.setFocusable(true);
			input.setFocusableInTouchMode(true);
			input.requestFocus();
		}
	}

	// EditText non-editable 설정
	private void disableEditText(EditText input) {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "disableEditText::input = " + input);

		if (input != null) {
			input.setClickable(false);
			input.setFocusable(false);
			input.setFocusableInTouchMode(false);
		}
	}

	// 인증번호 전송 수행
	public void requestSendSMS(){
		// Clears any earlier error before validating again.
		mPhoneNumInput.setError(null);
		String phoneStr = mPhoneNumInput.getText().toString();
		View focusView = null;
		boolean cancel = false;
		// = Check for a valid phone address
		if (TextUtils.isEmpty(phoneStr)) {
			mPhoneNumInput.setError(getString(R.string.join_prompt_phone_empty));
			focusView = mPhoneNumInput;
			cancel = true;
		} else if (isPhoneValid(phoneStr)) {
			mPhoneNumInput.setError(getString(R.string.join_prompt_phone_error));
			focusView = mPhoneNumInput;
			cancel = true;
		}
		if (cancel) {
			// There was an error; don't send and focus the field with the error.
			focusView.requestFocus();
		} else {
			// Sends the number together with the device ID that checkPermissionDeviceID stored.
			presenter.requestSendSMS(phoneStr, tempDeviceID);
		}
	}

	// returns true when the phone number is empty or not 11 digits long
	private boolean isPhoneValid(String phone){
		if (TextUtils.isEmpty(phone)) {
			return true;
		}
		return phone.length() != 11;
	}

	// 인증번호 확인 수행
	private void requestChkSMS() {
		// The phone number is validated again with the same rules, because the check request sends
		// it and the field stays editable until auth succeeds.
		String phone = mPhoneNumInput.getText().toString();
		if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::phone = " + phone);
		if (TextUtils.isEmpty(phone)) {
			mPhoneNumInput.setError(getString(R.string.join_prompt_phone_empty));
			mPhoneNumInput.requestFocus();
			return;
		}
		else if (isPhoneValid(phone)) {
			mPhoneNumInput.setError(getString(R.string.join_prompt_phone_error));
			mPhoneNumInput.requestFocus();
			return;
		}

		if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::tempDeviceID = " + tempDeviceID);
		String chkno = mSNSAuthInput.getText().toString();
		if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::chkno = " + chkno);
		// Only emptiness is checked; the 6-character hint from the watcher is not enforced.
		if (TextUtils.isEmpty(chkno)) {
			mSNSAuthInput.setError(getString(R.string.join_prompt_chkno_empty));
			mSNSAuthInput.requestFocus();
			return;
		}

		presenter.requestChkSMS(phone, tempDeviceID, chkno);
	}

	// 친구 초대 수행
	public void requestFriendInvite(){
		String friendCode = friendCodeInput.getText().toString();
		// An empty invite code blocks the request for both SNS and non-SNS joins.
		if (TextUtils.isEmpty(friendCode)) {
			friendCodeInput.setError(getString(R.string.join_prompt_chuchun_empty));
			friendCodeInput.requestFocus();
			return;
		}

		String phoneNum = "";
		String snsID = "";

		// SNS joins skip the privacy checkbox and send the fixed literals below in place of the
		// phone number and snsID.
		if (isSNSJoin) {
			// sns 가입 경우는 아래 값을 넣어주어야 함.
			phoneNum = "sns00000000";
			snsID = "sns_id";
		} else {
			// For non-SNS joins, the privacy box has to be checked before anything is sent.
			if (!mCheckBoxPrivacy.isChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
				builder.setMessage(R.string.join_plz_check_box_privacy);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.show();
				return;
			}

			phoneNum = mPhoneNumInput.getText().toString();
			if (BuildConfig.LOGING) LogUtil.d(TAG, "requestFriendInvite::tempDeviceID = " + tempDeviceID);
			// For non-SNS joins, the text of the SMS code field is passed as the snsID argument.
			snsID = mSNSAuthInput.getText().toString();
		}

		presenter.requestFriendInvite(phoneNum, friendCode, tempDeviceID, snsID);
	}

	// 회원가입 종료 전 확인 처리
	public void confirmFriendInvite() {
		// OK ends the step without sending an invite, and cancel keeps the screen open.
		AlertDialog.Builder alertBox = new AlertDialog.Builder(getActivity());
		alertBox.setMessage(R.string.join_confirm_finish_friend_invite);
		alertBox.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doFinishFriendInvite();
					}
				});
		alertBox.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alertBox.show();
	}

	// 회원가입 수행 종료
	private void doFinishFriendInvite() {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "doFinishFriendInvite::Call");

		if (isDoAppRestart) {
			// 앱 리스타트
			AppRestartActivity.doRestart(getActivity());
		} else {
			// The int returned by DT2HomeHomeFragment.initStaticData is passed to
			// PassometerService.initStaticData before the host activity is finished.
			int viewMode = DT2HomeHomeFragment.initStaticData(getActivity());

			PassometerService.initStaticData( getActivity(), viewMode );
			getActivity().finish();
		}
	}
}
