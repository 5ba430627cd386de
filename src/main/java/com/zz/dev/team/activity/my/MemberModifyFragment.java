/*
 * Lets a member whose user type is normal edit the profile: the nickname, the profile photo and
 * the email and SMS marketing opt-ins, then sends the changes to the server. Nickname input is
 * byte-limited while typing, checked locally and then checked with the server before the update; a
 * nickname that differs only in letter case skips both. A new photo comes from the gallery or the
 * camera once storage permission is granted, and the camera also needs camera permission. The
 * photo goes through an external crop screen when one exists, and is then scaled, rotated by its
 * EXIF tag and written to one temp file whose path the upload reads. The update is a multipart
 * request run in a static AsyncTask whose result returns through a weakly held Handler; on success
 * the returned profile is stored in App and the host activity finishes with RESULT_OK.
 */
package com.zz.dev.team.activity.my;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zz.dev.team.activity.ect.WebViewSubActivity;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.security.StringEncrypter;
import com.zz.dev.team.ui.DialogPictureSelect;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.ForegroundDetector;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.MultipartUtility2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberModifyFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "MemberModifyFragment";

	/**
	 * Argument keys under which newInstance stores the two marketing opt-in states that onCreate
	 * reads back.
	 */
	private static final String INTENT_KEY_BOOL_EMAIL_MAYN = "EMAIL_MAYN" ;
	private static final String INTENT_KEY_BOOL_SMS_MAYN = "SMS_MAYN" ;

	/**
	 * Packs the position and the starting email and SMS opt-in states into the arguments Bundle. A
	 * fragment built without this method has no arguments, so it starts with position 0 and both
	 * opt-ins false.
	 */
	public static MemberModifyFragment newInstance(int position, boolean isMarketingEmailChecked,
			boolean isMarketingSmsChecked) {
		MemberModifyFragment memberModifyFragment = new MemberModifyFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putBoolean(INTENT_KEY_BOOL_EMAIL_MAYN, isMarketingEmailChecked);
		args.putBoolean(INTENT_KEY_BOOL_SMS_MAYN, isMarketingSmsChecked);
		memberModifyFragment.setArguments(args);
		return memberModifyFragment;
	}

	private ImageView imgPhoto;
	private EditText editEmail;
	private EditText editNickname;

	private int mPosition;

	/**
	 * Upper bound in bytes of the nickname once encoded as KSC5601. textWatcher enforces it while
	 * typing, and checkNickName enforces it again along with a minimum of 4 bytes; for example 16
	 * ASCII letters are 16 bytes and pass, but a 17th letter is reverted.
	 */
	private static final int NICK_NAME_MAX_LIMIT = 16;

	/**
	 * Size in pixels asked of the crop screen through the outputX and outputY extras, with a 1:1
	 * aspect. A 256-pixel crop stays 256 wide in responsePictureImageView, which only shrinks
	 * images that are 480 or wider.
	 */
	private final int IMAGE_WIDTH = 256;
	private final int IMAGE_HEIGHT = 256;

	/**
	 * Holds the one open photo source dialog. showDialogPhotoSelect dismisses any earlier dialog
	 * before creating a new one, and dismissDialogPhotoSelect nulls the field.
	 */
	private DialogPictureSelect mDialogPhotoSelect = null;

	/**
	 * Set when the user taps delete in the photo dialog, and sent as Imgdelyn Y or N with the next
	 * update. onCreate resets it, and no other code in this class clears it.
	 */
	private boolean isSeverImgDelete = false;

	/**
	 * Check icons and states for the two opt-ins. onClickMarketingEmail and onClickMarketingSMS
	 * keep each icon in step with its boolean, and the booleans go to the update as Y or N.
	 */
	private ImageView marketingOptInEmailCheckImage;
	private ImageView marketingOptInSMSCheckImage;
	private boolean marketingOptInEmailChecked = false;
	private boolean marketingOptInSMSChecked = false;

	/**
	 * Request codes for onActivityResult, which must stay distinct. Album and camera results lead
	 * to a crop where a crop screen is installed, and the crop result leads to afterCropImage.
	 */
	private static final int PICK_FROM_CAMERA = 0;
	private static final int PICK_FROM_ALBUM = 1;
	private static final int CROP_FROM_CAMERA = 2;
	Uri mImageCaptureUri;
	File mImageCaptureFile;
	/**
	 * URI given to the crop screen as EXTRA_OUTPUT. croppedFileName names the same file, and
	 * afterCropImage reads it after the crop returns, so both are set before any crop is started.
	 */
	Uri mCreateImageUri;
	private File croppedFileName;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing arguments Bundle leaves position 0 and both opt-ins at their false defaults.
		mPosition = getArguments() != null ? getArguments().getInt("position") : 0;

		if(getArguments() != null) {

			marketingOptInEmailChecked = getArguments().getBoolean(INTENT_KEY_BOOL_EMAIL_MAYN);
			marketingOptInSMSChecked = getArguments().getBoolean(INTENT_KEY_BOOL_SMS_MAYN);

			if (BuildConfig.LOGING) LogUtil.d("marketingOptInEmailChecked = "+marketingOptInEmailChecked);
			if (BuildConfig.LOGING) LogUtil.d("marketingOptInSMSChecked = "+marketingOptInSMSChecked);
		}

		// Runs before any view exists, so the host activity of a member whose type is not normal
		// is finished before the form is filled.
		updateUILoginStatus();

		// tempDirPath still holds its initial empty value here; it is set only when the storage
		// permission is granted in checkPermissionFile.
		LogUtil.d("tempDirPath = " + tempDirPath);

		// Each new instance starts with no pending server-side image delete.
		isSeverImgDelete = false;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_member_modify, container, false);

		imgPhoto = (ImageView) root.findViewById(R.id.img_photo);
		// Tapping the photo opens the current server image, while the add button below starts the
		// permission and picker flow.
		imgPhoto.setOnClickListener(this);

		root.findViewById(R.id.join_btn_photo_add).setOnClickListener(this);

		editEmail = (EditText) root.findViewById(R.id.edit_email);

		editNickname = (EditText) root.findViewById(R.id.edit_nickname);
		// Attached before updateUI fills the field, so the stored nickname also passes through the
		// byte limit check.
		editNickname.addTextChangedListener(textWatcher);

		root.findViewById(R.id.btn_modify).setOnClickListener(this);

		root.findViewById(R.id.text_member_leave).setOnClickListener(this);

		root.findViewById(R.id.marketing_opt_in_email_check_layout).setOnClickListener(this);
		root.findViewById(R.id.marketing_opt_in_sms_check_layout).setOnClickListener(this);
		marketingOptInEmailCheckImage = (ImageView) root.findViewById(R.id.marketing_opt_in_email_check_imageview);
		marketingOptInSMSCheckImage = (ImageView) root.findViewById(R.id.marketing_opt_in_sms_check_imageview);

		// updateUI fills the photo, email and nickname from App's user data. The two opt-in calls
		// after it need the check ImageViews found above, and they apply the states taken from the
		// arguments.
		updateUI();

		onClickMarketingEmail(marketingOptInEmailChecked);
		onClickMarketingSMS(marketingOptInSMSChecked);

		return root;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "onActivityResult::requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = "
					+ data);

		// Foreground detection is switched off in checkPermissionNDoCamera before the camera
		// opens. It is switched back on here for every result, cancelled ones included, because
		// this call comes before the resultCode check.
		ForegroundDetector.doDetecte(true);

		// A cancelled picker, camera or crop screen leaves the current photo and userImagePath
		// unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		try {
			if (requestCode == PICK_FROM_ALBUM) {
				// The gallery returns the picked image's content URI in the result data, and
				// cropImage resolves it to a file path.
				mImageCaptureUri = data.getData();
				cropImage();
			} else if (requestCode == PICK_FROM_CAMERA && getActivity() != null) {

				try {
					// The camera path sends the crop to a new timestamped file in tempDirPath.
					// Only the path is made here; the crop screen or afterCropImage writes the
					// contents.
					croppedFileName = createSaveCropFile();
					mCreateImageUri = Uri.fromFile(croppedFileName);
					Uri photoUri = mCreateImageUri;

					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(mImageCaptureUri, "image/*");

					// Lists the activities that answer the crop action. An empty list means there
					// is no crop screen, and the branch below falls back to the captured file.
					List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);

					// Grants read and write on the output URI to the com.android.camera package by
					// name, in addition to the grant to the first resolved crop activity below.
					getContext().grantUriPermission("com.android.camera", photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_READ_URI_PERMISSION);

					intent.setDataAndType(mImageCaptureUri, "image/*");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", IMAGE_WIDTH);
					intent.putExtra("outputY", IMAGE_HEIGHT);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					int size = list.size();
					if (LogUtil.DEBUG)
						LogUtil.d(TAG, "onActivityResult::PICK_FROM_CAMERA::size = " + size);

					if (size == 0) {
						// No crop screen: the shot itself is scaled and saved for the upload.
						responsePictureImageView(mImageCaptureFile, tempDirPath);
					} else {
						// Only the first matching crop activity gets the URI grant, and the
						// implicit intent is then started as is.
						getContext().grantUriPermission(list.get(0).activityInfo.packageName, photoUri,
								Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivityForResult(intent, CROP_FROM_CAMERA);
					}

				} catch (Exception e) {
					// When the crop setup throws, processing continues with afterCropImage
					// instead of stopping.
					afterCropImage();
				}
			} else if (requestCode == CROP_FROM_CAMERA) {
				// The album crop and the camera crop both come back with this code. afterCropImage
				// reads croppedFileName, which each path sets before starting its crop.
				afterCropImage();
			}
		} catch (Throwable e) {
			// Any failure in the picture flow is swallowed here and printed only in debug builds.
			if (LogUtil.DEBUG)
				e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {

		try {
			// One listener serves both the fragment's views and the buttons of
			// DialogPictureSelect, which receives this fragment as its listener in
			// showDialogPhotoSelect; the view id picks the action.
			if (v.getId() == R.id.img_photo) {

				// Opens the current server image in WebViewSubActivity only when a URL is stored;
				// tapping the photo with no image does nothing.
				if (App.getUserData().get_userData_nickimg() != null &&
						!TextUtils.isEmpty(App.getUserData().get_userData_nickimg())) {

					Intent intent = new Intent(getActivity(), WebViewSubActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("INTENT_EXTRA_MEMBER_PICTURE_URL",
							App.getUserData().get_userData_nickimg());
					startActivity(intent);
				}

			} else if (v.getId() == R.id.join_btn_photo_add) {
				// Adding a photo first needs the storage permissions, and the selection dialog
				// opens only after they are granted.
				checkPermissionFile();
			} else if (v.getId() == R.id.dialog_picture_select_pop_top_close) {
				dismissDialogPhotoSelect();
			} else if (v.getId() == R.id.dialog_picture_select_pop_gallery_text) {
				// The gallery needs only the storage permission that was already granted, so it
				// starts at once; the camera asks for its own permission first.
				getPhotoInGellery();
				dismissDialogPhotoSelect();
			} else if (v.getId() == R.id.dialog_picture_select_pop_camera_txt) {
				checkPermissionNDoCamera();
			} else if (v.getId() == R.id.dialog_picture_select_pop_delete_txt) {
				// The delete stays local until the update, where the flag becomes Imgdelyn Y. The
				// default image also replaces any picked photo and clears userImagePath, so no
				// file is uploaded.
				isSeverImgDelete = true;
				setUserPhotoDefaultImage();
				dismissDialogPhotoSelect();
			} else if (v.getId() == R.id.btn_modify) {
				// The modify button runs the nickname checks, which end in netReqMemberModify
				// either directly or after the server check.
				checkNickName();
			} else if (v.getId() == R.id.text_member_leave) {
				Intent intent = new Intent(getActivity(), MemberSecessionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
			} else if (v.getId() == R.id.marketing_opt_in_email_check_layout) {
				// Each opt-in row flips its current state, and the new value is sent only with the
				// next update.
				onClickMarketingEmail(!marketingOptInEmailChecked);
			} else if (v.getId() == R.id.marketing_opt_in_sms_check_layout) {
				onClickMarketingSMS(!marketingOptInSMSChecked);
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}

	}

	/**
	 * Closes the screen when the user is not a normal member.
	 */
	private void updateUILoginStatus() {

		if (!App.getUserData().isUserTypeNormal()) {
			if (getActivity() != null)
				getActivity().finish();
		}

	}

	private void updateUI() {

		if (LogUtil.DEBUG) LogUtil.d(TAG, "updateUI::" + App.getUserData().toString());

		// A stored image URL is loaded with Glide and stretched to fill the view; without one the
		// placeholder is centred. setUserPhotoImageBitmap and setUserPhotoDefaultImage use the
		// same two scale types.
		if (!TextUtils.isEmpty(App.getUserData().get_userData_nickimg())) {

			GlideApp.with(getContext())
					.load(App.getUserData().get_userData_nickimg())
					.into(imgPhoto);
			imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);

		} else {
			imgPhoto.setImageResource(R.drawable.ico_joinus_profile_img);
			imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
		}

		// The stored email passes through App.getDecrypt before display. Within this class, the
		// email field is sent to the server only by the nickname check.
		editEmail.setText(App.getDecrypt(App.getUserData().get_userData_Dt_Email()));
		editNickname.setText(App.getUserData().getNickName());

	}

	/**
	 * Validates a changed nickname before asking the server; an unchanged one goes straight to the update.
	 */
	private void checkNickName() {

		String strNickName = editNickname.getText().toString().trim();

		// The comparison ignores case, so renaming Bob to bob skips every check and the server
		// lookup. It goes straight to the update, which sends the new spelling.
		if (!App.getUserData().getNickName().equalsIgnoreCase(strNickName)) {

			if (TextUtils.isEmpty(strNickName)) {
				showNickNameAlert(getString(R.string.alert_msg_09));
				return;
			}

			try {
				// Length is counted in KSC5601 bytes, not characters: abc is 3 bytes and is
				// rejected, as is anything over 16 bytes. If encoding throws, the exception is
				// only logged and the length check is skipped.
				byte[] bytes = strNickName.getBytes("KSC5601");

				if (bytes.length < 4 || bytes.length > NICK_NAME_MAX_LIMIT) {
					showNickNameAlert(getString(R.string.alert_msg_10));
					return;
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}

			// Accepts one or more characters, each drawn from digits, ASCII letters, the symbols
			// !@#$%^&* and the listed Hangul ranges and single code points. A space inside the
			// name fails the match, while outer spaces were already removed by trim.
			Pattern p =
					Pattern.compile("^[0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2025a-zA-Z!@#$%^&*]+$");
			Matcher m = p.matcher(strNickName);
			if (!m.matches()) {
				showNickNameAlert(getString(R.string.alert_msg_11));
				return;
			}

			// Only a nickname that passed every local check reaches the server lookup.
			netReqNickNameCheck();

		} else {
			netReqMemberModify();
		}
	}

	/**
	 * Shows an alert whose confirm button returns focus to the nickname field.
	 */
	private void showNickNameAlert(String message) {

		DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), message,
				getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						editNickname.requestFocus();
					}
				});
	}


	private TextWatcher textWatcher = new TextWatcher() {

		// Text as it was before the current edit, captured in beforeTextChanged so that
		// afterTextChanged can restore it.
		String previousString = "";

		@Override
		public void onTextChanged(CharSequence cs, int start, int beforeLength, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			previousString = cs.toString();
		}

		@Override
		public void afterTextChanged(Editable editable) {

			String strNewText = editable.toString();

			try {
				byte[] bytes = strNewText.getBytes("KSC5601");
				int lenMax = bytes.length;

				// Reverts input that exceeds the byte limit of the nickname
				if (lenMax > NICK_NAME_MAX_LIMIT) {
					// This setText fires the watcher again, but it restores the text from before
					// the edit, which this watcher had already let through, so the second pass
					// keeps it. The cursor then moves to the end; typing a 17th ASCII letter after
					// 16 leaves the 16.
					editNickname.setText(previousString);
					editNickname.setSelection(editNickname.length());
				}

			} catch (Exception e) {
				if (BuildConfig.LOGING) LogUtil.e(e);
			}

		}
	};

	/**
	 * Asks the server whether the nickname is still available.
	 */
	private void netReqNickNameCheck() {

		try {

			LoadingDialog.show(getActivity(), false);

			String emailId = editEmail.getText().toString().trim();
			String userKeyName = editNickname.getText().toString().trim();

			// Nothing is sent for an empty nickname or once the fragment is detached.
			if (TextUtils.isEmpty(userKeyName) || getActivity() == null) {
				return;
			}

			LoadingDialog.show(getActivity(), true);

			// The key and IV come from string resources, and the current timestamp encrypted with
			// them is sent as appchk.
			String dt_security_key = getActivity().getString(R.string.dt_security_key);
			String dt_security_iv = getActivity().getString(R.string.dt_security_iv);

			String strDate = null;
			String tempEncDate = null;

			strDate = DateUtil.getDate_YYYYMMDDHHIISS();

			try {
				tempEncDate = new StringEncrypter(dt_security_key, dt_security_iv).encrypt(strDate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// If encryption throws or yields an empty string, no request is made.
			if (!TextUtils.isEmpty(tempEncDate)) {

				String apiUrl = getString(R.string.api_nickname_check);

				// Sends the email field as email_id, the trimmed nickname, gubun set to nickname
				// and the encrypted timestamp. The map is copied into a HashMap of Object for
				// requestFieldMap.
				Map<String, String> params = new HashMap<String, String>();
				params.put("email_id", emailId);
				params.put("NickName", userKeyName);
				params.put("gubun", "nickname");
				params.put("appchk", tempEncDate);

				if (BuildConfig.LOGING) LogUtil.d(TAG, "params:: - " + params.toString());

				APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);
				Call<Object> call = apiService.requestFieldMap(apiUrl, new HashMap<String, Object>(params));

				call.enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> response) {

						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "netReqNickNameCheck::onResponse::url = " + response.raw().request().url());
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "netReqNickNameCheck::onResponse::code = " + response.code());

						try {
							// The reply can arrive after the user has left the screen.
							if (getActivity() == null) return;
							// The body is re-serialised with Gson and parsed as a JSON object. A
							// missing RESULT or MSG key throws JSONException, which is logged, and
							// the finally block still hides the loading dialog.
							JSONObject jSonRes =
									new JSONObject(new Gson().toJson(response.body()));
							String result = jSonRes.getString("RESULT");
							String message = jSonRes.getString("MSG");

							// RESULT N stops with alert_msg_12 and selects the nickname text for
							// retyping. Any other value goes on to netReqMemberModify.
							if (result.equalsIgnoreCase("N")) {

								DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title),
										getString(R.string.alert_msg_12), getString(R.string.comm_confirm),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												editNickname.requestFocus();
												editNickname.selectAll();
											}
										});

							} else {
								netReqMemberModify();
							}

						} catch (JSONException e) {
							if (BuildConfig.LOGING) LogUtil.e(e);
						} finally {
							LoadingDialog.hide();
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						// A failed call only hides the loading dialog; no message is shown, and
						// the user can tap modify again.
						call.cancel();
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "netReqNickNameCheck::onFailure::" + call.toString());
						LoadingDialog.hide();
					}
				});
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	/**
	 * Sends the member changes as a multipart request.
	 */
	private void netReqMemberModify() {

		try {

			LoadingDialog.show(getActivity(), false);

			String apiUrl = getString(R.string.api_member_modify);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dt_nick_idx", App.getUserNickIdx());
			params.put("nickname", editNickname.getText().toString().trim());
			params.put("user_sex", App.getUserData().get_userData_Dt2_User_Sex());

			if (!TextUtils.isEmpty(userImagePath)) {
				File file = new File(userImagePath);
				LogUtil.d("file = " + file);
				params.put("user_img", file);
			}

			params.put("adid", App.getAdvertisingID());

			params.put("Imgdelyn", isSeverImgDelete == true ? "Y" : "N");

			if (BuildConfig.LOGING) LogUtil.d(TAG, "params:: - " + params.toString());

			// The handler created with the fragment receives the upload result. The seven strings
			// passed to execute must stay in the order doInBackground reads them, params[0] to
			// params[6]: URL, nickname, sex, image path, delete flag, email opt-in and SMS opt-in.
			ReqMemberModify reqMemberModify = new ReqMemberModify(getContext(), handler);
			reqMemberModify.execute(
					apiUrl,
					editNickname.getText().toString().trim(),
					App.getUserData().get_userData_Dt2_User_Sex(),
					userImagePath ,
					isSeverImgDelete == true ? "Y" : "N",
					(marketingOptInEmailChecked ? "Y" : "N"),
					(marketingOptInSMSChecked ? "Y" : "N") );

		} catch (Exception e) {
			LogUtil.e(e);
		}

	}

	/**
	 * Deletes the profile image on the server.
	 */
	private void netReqMemberImgDel() {

		try {

			LoadingDialog.show(getActivity(), false);

			String dt_security_key = getActivity().getString(R.string.dt_security_key);
			String dt_security_iv = getActivity().getString(R.string.dt_security_iv);

			String strDate = null;
			String tempEncDate = null;

			strDate = DateUtil.getDate_YYYYMMDDHHIISS();

			try {
				tempEncDate = new StringEncrypter(dt_security_key, dt_security_iv).encrypt(strDate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (!TextUtils.isEmpty(tempEncDate)) {

				String apiUrl = getString(R.string.api_member_img_del);

				// Uses the same appchk scheme as the nickname check, together with the member
				// index and the advertising id.
				Map<String, String> params = new HashMap<String, String>();
				params.put("dt_nick_idx", App.getUserNickIdx());
				params.put("appchk", tempEncDate);
				params.put("adid", App.getAdvertisingID());

				if (BuildConfig.LOGING) LogUtil.d(TAG, "params:: - " + params.toString());

				APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);
				Call<Object> call = apiService.requestFieldMap(apiUrl, new HashMap<String, Object>(params));

				call.enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> response) {

						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());

						try {
							// The reply can arrive after the user has left the screen.
							if (getActivity() == null) return;
							JSONObject jSonRes =
									new JSONObject(new Gson().toJson(response.body()));
							String result = jSonRes.getString("RESULT");
							String message = jSonRes.getString("MSG");

							// On Y, the user data is rewritten with every field kept except the
							// profile image, which is cleared to an empty string; that is the
							// argument position that onPostExecute fills from PROFILE_IMG. The
							// view then shows the default image and the dialog closes.
							if (result.equalsIgnoreCase("Y")) {
								App.setUserData(App.getUserData().get_userData_Dt_NickIdx(),
										App.getUserData().get_userData_Dt2_User_Type(),
										App.getUserData().get_userData_Dt_NickName(),
										App.getUserData().get_userData_Dt_Email(), "",
										App.getUserData().get_userData_Dt_Goal(),
										App.getUserData().get_userData_Sns_Flag(),
										App.getUserData().get_userData_Dt2_User_Sex());

								setUserPhotoDefaultImage();
								dismissDialogPhotoSelect();

							} else {
								Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							if (BuildConfig.LOGING) LogUtil.e(e);
						} finally {
							LoadingDialog.hide();
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						call.cancel();
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
						LoadingDialog.hide();
					}
				});
			}

		} catch (Exception e) {
			LogUtil.e(e);
		}

	}

	private void checkPermissionFile() {

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {
			    // The temp directory is set here, before the dialog opens, and the camera file,
			    // crop file and processed photo all use tempDirPath. The dialog opens from this
			    // grant alone, so none of those steps can run before it.
			    tempDirPath = App.initPhotoImageTempDir(getActivity());
				showDialogPhotoSelect();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

			}
		};

		// Asks for both storage permissions at once. The library is given the denial texts, a
		// close label and a settings button, and on denial the listener does nothing further.
		new TedPermission(getActivity()).setPermissionListener(permissionlistener)
				.setDeniedMessage(getString(R.string.message_permission_denied_storage))
				.setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_storage_never_ask_again))
				.setDeniedCloseButtonText(R.string.tedpermission_close).setGotoSettingButton(true).setPermissions(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).check();
	}

	/**
	 * Sets the email opt-in state and swaps its icon. It is used both for the starting state from
	 * the arguments and for taps.
	 */
	private void onClickMarketingEmail(boolean isChecked) {

		if (BuildConfig.LOGING) LogUtil.d(TAG, "onClickMarketingEmail::checked = "+isChecked);

		marketingOptInEmailChecked = isChecked;

		if (marketingOptInEmailChecked) {
			marketingOptInEmailCheckImage.setImageResource(R.drawable.ico_joinus_check_on);
		} else {
			marketingOptInEmailCheckImage.setImageResource(R.drawable.ico_joinus_check_off);
		}

	}

	/**
	 * Same as onClickMarketingEmail, for the SMS opt-in and its icon.
	 */
	private void onClickMarketingSMS(boolean isChecked) {

		if (BuildConfig.LOGING) LogUtil.d(TAG, "onClickMarketingSMS::checked = "+isChecked);

		marketingOptInSMSChecked = isChecked;

		if (marketingOptInSMSChecked) {
			marketingOptInSMSCheckImage.setImageResource(R.drawable.ico_joinus_check_on);
		} else {
			marketingOptInSMSCheckImage.setImageResource(R.drawable.ico_joinus_check_off);
		}
	}

	private void dismissDialogPhotoSelect() {

		if (mDialogPhotoSelect != null) {
			mDialogPhotoSelect.dismiss();
			mDialogPhotoSelect = null;
		}
	}

	private void showDialogPhotoSelect() {

		if (mDialogPhotoSelect != null) {
			mDialogPhotoSelect.dismiss();
			mDialogPhotoSelect = null;
		}

		mDialogPhotoSelect = new DialogPictureSelect(getActivity(), this);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "showDialogPhotoSelect::userImage = "+userImage);
		// The delete option is hidden only when there is neither a locally picked bitmap nor a
		// stored server image URL.
		if (userImage == null && TextUtils.isEmpty(App.getUserData().get_userData_nickimg())) {
			mDialogPhotoSelect.setVisibilityDeleteImageButton(View.GONE);
		} else {
			mDialogPhotoSelect.setVisibilityDeleteImageButton(View.VISIBLE);
		}
		mDialogPhotoSelect.show();
	}

	private void getPhotoInGellery() {

		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks one image from the media store, and the result URI arrives under PICK_FROM_ALBUM.
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	private void getPhotoInCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(tempDirPath, System.currentTimeMillis() + "HomeTrainingUserPhotoImge.jpg");
		// mImageCaptureUri and mImageCaptureFile are kept because the camera result intent may
		// carry no data. The PICK_FROM_CAMERA branch crops from this URI, or with no crop screen
		// takes this file. The millisecond prefix gives each capture its own file name.
		mImageCaptureFile = file;
		mImageCaptureUri = AndroidUtil.fromFile(getContext(), file);

		// From Android 7 on, a file URI given to another app throws, so the capture target is
		// shared as a content URI from this package's FileProvider, with read and write grants on
		// the intent. Older versions receive the plain file URI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mImageCaptureUri = FileProvider.getUriForFile(
					getContext(),
					FacebookSdk.getApplicationContext().getPackageName() +".fileprovider",
					file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		}
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void cropImage() {

		if (LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::" + mImageCaptureUri.toString());
		if (LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::" + mImageCaptureUri.getAuthority());
		if (LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::" + mImageCaptureUri.getPath());

		// The gallery URI is turned into a filesystem path and shared again through the
		// FileProvider, so the crop screen gets a URI from this package that the grants below
		// cover.
		File originalFile = new File( getRealPathFromURI( mImageCaptureUri ) );
		if (LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::" + originalFile.getPath());
		Uri originalUri = FileProvider.getUriForFile(
				getContext(),
				FacebookSdk.getApplicationContext().getPackageName() + ".fileprovider",
				originalFile
		);

		final Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(originalUri, "image/*");

		// An empty list means there is no crop screen, and the picked file is then processed
		// directly.
		List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, 0);

		getContext().grantUriPermission("com.android.camera", originalUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);

		int size = list.size();
		if (size == 0) {
			// No crop screen: the picked file itself is scaled and saved for the upload.
			responsePictureImageView(originalFile, tempDirPath);
		} else {
			getContext().grantUriPermission(list.get(0).activityInfo.packageName, originalUri,
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			int croppedImageWidth = IMAGE_WIDTH;
			int croppedImageHeight = IMAGE_HEIGHT;

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", croppedImageWidth);
			intent.putExtra("outputY", croppedImageHeight);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			// The crop output goes to a fresh cropTmp*.jpg file made by File.createTempFile in the
			// app's photo temp directory, and croppedFileName keeps it for afterCropImage.
			File dir = new File(App.initPhotoImageTempDir(getActivity()));
			croppedFileName = null;
			try {
				croppedFileName = File.createTempFile("cropTmp", ".jpg", dir);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mCreateImageUri = FileProvider.getUriForFile(
					getContext(),
					FacebookSdk.getApplicationContext().getPackageName() + ".fileprovider",
					croppedFileName
			);

			if (LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::mCreateImageUri = "+mCreateImageUri);

			// The output URI, JPEG format, 1:1 aspect and 256 by 256 size are requested through
			// extras on the intent.
			intent.putExtra("return-data", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCreateImageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			 // A copy of the intent is pinned to the first resolved activity, the same package
			 // that received the URI grants, and its result comes back under CROP_FROM_CAMERA.
			 final Intent i = new Intent(intent);
			 final ResolveInfo res = list.get(0);

			 {
				 i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				 i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				 i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				 i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			 }

			getContext().grantUriPermission(res.activityInfo.packageName, mCreateImageUri,
					Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			startActivityForResult(i, CROP_FROM_CAMERA);

		}
	}

	private void afterCropImage() {

		if (LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.toString());
		if (LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.getAuthority());
		if (LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.getPath());

		// croppedFileName was set either by cropImage or by the camera branch of onActivityResult.
		// The crop output is decoded and rewritten in place as JPEG at quality 100, then
		// responsePictureImageView scales and rotates it into the upload file.
		String filePath = croppedFileName.getPath();
		Bitmap selectedBitmap = BitmapFactory.decodeFile(filePath);
		storeCropImage(selectedBitmap, filePath);

		responsePictureImageView(new File(filePath), tempDirPath);
	}

	private File createSaveCropFile() {

		// Returns a path only, and the file is created later by whatever writes to it. The
		// millisecond time prefix keeps the names of separate captures apart.
		return new File(tempDirPath, System.currentTimeMillis() + "HomeTrainingUserPhotoImge.jpg");
	}

	/**
	 * Reads the DATA column from the first row of the content provider's answer. If the provider
	 * returns no cursor or has no DATA column, the URI's own path is used; any exception returns
	 * null, and the cursor is closed in finally in every case.
	 */
	private String getRealPathFromURI(Uri contentUri) {

		Cursor cursor = null;
		try {

			//noinspection ConstantConditions
			cursor = getContext().getContentResolver().query(contentUri, null, null, null, null);

			if (cursor == null) {
				return contentUri.getPath();
			} else {
				cursor.moveToFirst();

				if (LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount() = " + cursor.getColumnCount());
				if (LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(0) = " + cursor.getColumnName(0));
				if (LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(1) = " + cursor.getColumnName(1));
				if (LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(0) = " + cursor.getString(0));
				if (LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(1) = " + cursor.getString(1));

				int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if(idx >= 0) {

					return cursor.getString(idx);
				}else {

					return contentUri.getPath();
				}
			}

		} catch (Exception e) {

			if(BuildConfig.LOGING) e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}

	private void checkPermissionNDoCamera() {

		PermissionListener permissionlistener = new PermissionListener() {
			@Override
			public void onPermissionGranted() {

				// Detection is paused before leaving for the camera app and resumed in
				// onActivityResult.
				ForegroundDetector.doDetecte(false);
				getPhotoInCamera();
				dismissDialogPhotoSelect();
			}

			@Override
			public void onPermissionDenied(ArrayList<String> deniedPermissions) {

			}
		};

		// Camera permission is asked for separately from storage. Only on grant does the camera
		// open and the dialog close.
		new TedPermission(getActivity()).setPermissionListener(permissionlistener)
				.setDeniedMessage(getString(R.string.message_permission_denied_camera))
				.setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_camera_never_ask_again))
				.setDeniedCloseButtonText(R.string.tedpermission_close).setGotoSettingButton(true).setPermissions(
				Manifest.permission.CAMERA).check();
	}

	/**
	 * Writes the bitmap to filePath as JPEG at quality 100, replacing the file's contents;
	 * failures are only printed in debug builds.
	 */
	public void storeCropImage(Bitmap bitmap, String filePath) {

		if (BuildConfig.LOGING) LogUtil.d(TAG, "filePath = " + filePath);

		File file = new File(filePath);
		FileOutputStream out = null;

		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

			bos.flush();
			bos.close();
		} catch (Exception e) {

			if (LogUtil.DEBUG) e.printStackTrace();
		}
	}

	/**
	 * Turns a picked, captured or cropped file into the upload image. It reads the EXIF
	 * orientation, decodes and shrinks the image, rotates it, writes it to one fixed file in
	 * tempDirPath, then shows it and records its path for the update. A missing or null file shows
	 * the default image and clears the path instead.
	 */
	public void responsePictureImageView(File file, String tempDirPath) {

		try {
			if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::START::file = " + file);

			if (file != null && file.exists()) {

				int orientation = ExifInterface.ORIENTATION_UNDEFINED;

				ExifInterface exif = new ExifInterface(file.getAbsolutePath());

				try {

					if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::file.getAbsolutePath() = " + file.getAbsolutePath());
					if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::file.length() = " + file.length());
					if (LogUtil.DEBUG) LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_90 = " + ExifInterface.ORIENTATION_ROTATE_90);
					if (LogUtil.DEBUG) LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_180 = " + ExifInterface.ORIENTATION_ROTATE_180);
					if (LogUtil.DEBUG) LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_270 = " + ExifInterface.ORIENTATION_ROTATE_270);

					// A missing tag reads as normal, which the switch below leaves unrotated. If
					// reading EXIF throws, the method returns and the current photo stays as it
					// was.
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

					if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::orientation = " + orientation);
					if (LogUtil.DEBUG) LogUtil.i(TAG, "exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) = " + exif.getAttribute(
							ExifInterface.TAG_IMAGE_LENGTH));
					if (LogUtil.DEBUG) LogUtil.i(TAG, "exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) = " + exif.getAttribute(
							ExifInterface.TAG_IMAGE_WIDTH));

				} catch (Throwable e) {

					if (LogUtil.DEBUG) e.printStackTrace();
					return;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of four and has no alpha;
				// inSampleSize 1 decodes at full size before the scaling below.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				options.inPurgeable = true;
				Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::src.width = " + src.getWidth() + ", h = " + src.getHeight());

				// Scales down to at most 480 px wide, keeping the aspect ratio
				int width = src.getWidth();
				Bitmap bitmap = null;
				if (width >= 480) {
					width = 480;
				} else {
					width = src.getWidth();
				}
				// The height uses integer division: a 1200 by 1600 source becomes 480 by 640, 1000
				// by 750 becomes 480 by 360, and a 256 by 256 crop keeps its size.
				bitmap = Bitmap.createScaledBitmap(src, width, (width * src.getHeight() / src.getWidth()), true);

				if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::bitmap.width = " + bitmap.getWidth() + ", h = "
						+ bitmap.getHeight());

				// Rotation follows the EXIF tag and is applied after scaling. Other tag values,
				// the mirrored ones included, leave the image as decoded.
				switch (orientation) {

					case ExifInterface.ORIENTATION_ROTATE_90: {

						bitmap = AndroidUtil.getRotatedBitmap(bitmap, 90);
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_180: {

						bitmap = AndroidUtil.getRotatedBitmap(bitmap, 180);
						break;
					}
					case ExifInterface.ORIENTATION_ROTATE_270: {

						bitmap = AndroidUtil.getRotatedBitmap(bitmap, 270);
						break;
					}
				}

				// Every result goes to the same hidden file name, so a new photo overwrites the
				// previous one and userImagePath points at the latest.
				File newFile = new File(tempDirPath + File.separator + ".join_temp_HomeTrainingUserPhotoImge.jpg");

				FileOutputStream out = null;
				try {
					out = new FileOutputStream(newFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				} catch (Throwable e) {

					if (BuildConfig.LOGING) e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (Throwable e) {

							if (BuildConfig.LOGING) e.printStackTrace();
						}
					}
				}

				if (LogUtil.DEBUG) LogUtil.i(TAG, "responsePictureImageView::outputFile" + newFile.getAbsolutePath());

				// The path stored here is what ReqMemberModify uploads as user_img.
				setUserPhotoImageBitmap(newFile.getAbsolutePath(), bitmap);
			} else {

				setUserPhotoDefaultImage();
			}
		} catch (Throwable e) {

			if (BuildConfig.LOGING) e.printStackTrace();
		}
	}

	/**
	 * Photo temp directory, empty until storage permission is granted in checkPermissionFile.
	 */
	private String tempDirPath = "";

	/**
	 * Path of the processed photo to upload and its bitmap. Both are null when no new photo is
	 * pending or after the default image is restored, and the bitmap also decides whether the
	 * delete option shows.
	 */
	private String userImagePath = null;
	private Bitmap userImage = null;

	public void setUserPhotoImageBitmap(String path, Bitmap bitmap) {

		userImagePath = path;
		userImage = bitmap;

		imgPhoto.setImageBitmap(userImage);
		imgPhoto.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public void setUserPhotoDefaultImage() {

		// The view switches to the resource before the bitmap is recycled, so the view no longer
		// draws the recycled bitmap.
		imgPhoto.setImageResource(R.drawable.ico_joinus_profile_img);
		imgPhoto.setScaleType(ImageView.ScaleType.CENTER);

		if (userImage != null) {
			userImage.recycle();
			userImage = null;
		}

		// With the path cleared, the next update sends no file part.
		userImagePath = null;
	}

	/**
	 * Carries the AsyncTask result back to the fragment. It holds the fragment weakly, so a
	 * pending upload does not keep it alive, and drops the result once the fragment has been
	 * collected; created with the fragment, it posts to the looper of the thread that built it.
	 */
	private static class CallBackHandler extends Handler {

		private final WeakReference<MemberModifyFragment> memberActivity;

		private CallBackHandler(MemberModifyFragment activity) {
			memberActivity = new WeakReference<MemberModifyFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MemberModifyFragment activity = memberActivity.get();

			if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);

			if (activity == null) {
				if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::activity is null!!!");
				return;
			}

			// A null response arrives as the text null, which new JSONObject rejects.
			// onPostExecute then only logs the exception and hides the loading dialog.
			activity.onPostExecute(String.valueOf(msg.obj));
		}
	}

	private CallBackHandler handler = new CallBackHandler(this);

	/**
	 * All five keys must be present; a missing one throws JSONException and nothing is stored. On
	 * Y, the returned nickname, sex and image replace those in App's user data with the other
	 * fields kept, and confirming the alert finishes the host activity with RESULT_OK.
	 */
	private void onPostExecute(String result) {

		if (BuildConfig.LOGING) LogUtil.d(TAG, "onPostExecute::result="+result);

		try {
			// The upload can end after the user has left the screen, as when the fragment is gone.
			if (getActivity() == null) return;
			JSONObject jSonRes = new JSONObject(result);
			String res = jSonRes.getString("RESULT");
			String msg = jSonRes.getString("MSG");
			String nickName = jSonRes.getString("NICKNAME");
			String sex = jSonRes.getString("USER_SEX");
			String img = jSonRes.getString("PROFILE_IMG");

			if (res.equalsIgnoreCase("Y")) {
				App.setUserData(App.getUserData().get_userData_Dt_NickIdx(),
						App.getUserData().get_userData_Dt2_User_Type(), nickName,
						App.getUserData().get_userData_Dt_Email(), img, App.getUserData().get_userData_Dt_Goal(),
						App.getUserData().get_userData_Sns_Flag(), sex);

				DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title),
						getString(R.string.alert_msg_18), getString(R.string.comm_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							    getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
							}
						});
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		} finally {
			LoadingDialog.hide();
		}
	}

	/**
	 * Static, so it holds no reference to the fragment, only the context and the handler.
	 * doInBackground runs the upload, and the response string, or null after an IOException, goes
	 * back through the handler.
	 */
	public static class ReqMemberModify extends AsyncTask<String, Void, String> {

		private CallBackHandler handler;
		private Context mContext;

		public ReqMemberModify(Context context, CallBackHandler handler){
			mContext = context;
			this.handler = handler;
		}

		@Override
		protected String doInBackground(String... params) {

			String url = params[0];
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::url ="+url);

			String editNickname = params[1];
			String sex = params[2];
			String userImagePath = params[3];
			String isSeverImgDelete = params[4];

			String isUserEmailReceive = params[5];
			String isUserSmsReceive = params[6];
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::editNickname ="+editNickname);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::sex ="+sex);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::userImagePath ="+userImagePath);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::isSeverImgDelete ="+isSeverImgDelete);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::marketingOptInEmailChecked ="+isUserEmailReceive);
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::doInBackground::marketingOptInSMSChecked ="+isUserSmsReceive);

			String response = null;
			try {
				// A multipart form sent as UTF-8. The field names are the ones the server
				// receives, and their values come from params and App.
				MultipartUtility2 multipart = new MultipartUtility2(url, "utf-8", null, false);
				multipart.addFormField("dt_nick_idx", App.getUserNickIdx());
				multipart.addFormField("nickname", editNickname);
				multipart.addFormField("user_sex", sex);


				File file = null;
				if (!TextUtils.isEmpty(userImagePath)) {
					file = new File(userImagePath);
				}
				// The image part is added only for a non-empty path, so an update without a new
				// photo leaves user_img out.
				if (file != null)
					multipart.addFilePart("user_img", file);

				multipart.addFormField("adid", App.getAdvertisingID());
				multipart.addFormField("Imgdelyn", isSeverImgDelete);
				multipart.addFormField("email_mayn", isUserEmailReceive);
				multipart.addFormField("sms_mayn", isUserSmsReceive);

				// Sent on every request with the fixed value N.
				multipart.addFormField("temp1111", "N");

				// An IOException skips the rest of the form and leaves response null.
				response = multipart.Execute();

			} catch (IOException e) {
				if(BuildConfig.LOGING) e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if (BuildConfig.LOGING) LogUtil.d(TAG, "ReqMemberModify::onPostExecute::result="+result);

			// The response string travels as msg.obj, which is the only part of the message that
			// handleMessage reads.
			Message msg = new Message();
			msg.obj = result;
			handler.sendMessage(msg);

			super.onPostExecute(result);
		}
	}

}
