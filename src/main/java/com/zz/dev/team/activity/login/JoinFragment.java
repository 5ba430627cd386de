/*
 * Runs the sign-up screen: reads the sign-up mode and any social-account values from its
 * arguments, builds the form, validates it into a JoinMemberData and hands that to
 * JoinFragmentPresenter for the request. A profile photo taken by camera or picked from the
 * gallery goes through an optional system crop step, and the resulting file is reported to the
 * presenter through responsePictureImageView; the presenter answers through
 * setUserPhotoImageBitmap. Join results come back through completeJoin or errorRequest, which post
 * to a Handler that keeps the fragment by weak reference and shows the error or finishes the flow.
 * The lifecycle order matters: onCreate reads arguments, onCreateView creates the presenter and
 * inflates mView, and onActivityCreated binds the widgets from mView.
 */
package com.zz.dev.team.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.facebook.FacebookSdk;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.activity.ect.WebViewSubActivity;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.ui.DialogPictureSelect;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.ForegroundDetector;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 회원가입 Fragment
 *
 */
public class JoinFragment extends Fragment
    implements JoinFragmentView, View.OnClickListener {

  public static final String TAG = "JoinFragment";
  /**
   * Created in onCreateView, before the layout is inflated, so nothing may use it before that
   * callback.
   */
  private JoinFragmentPresenter presenter;

  private OnFragmentInteractionListener mListener;
  private View mView;

  /**
   * Any mode other than INTENT_VALUE_JOIN pre-fills email, nickname and gender, hides the password
   * rows and skips password validation.
   */
  public static final int INTENT_VALUE_JOIN = 0; //일반 가입
  public static final int INTENT_VALUE_NAVER_JOIN = 1; // 네이버 가입
  public static final int INTENT_VALUE_KAKAO_JOIN = 2; // 카카오 가입

  /**
   * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
   */
  public static final String INTENT_KEY_INT_MODE = "mode";
  public static final String INTENT_KEY_STR_ID = "id";
  public static final String INTENT_KEY_STR_EMAIL = "email";
  public static final String INTENT_KEY_STR_NICKNAME = "nickname";
  public static final String INTENT_KEY_STR_GENDER = "gender";

  /**
   * Stays a plain email sign-up when the fragment was created without arguments.
   */
  private int mode = INTENT_VALUE_JOIN;
  private String sns_id;
  private String email;
  private String nickname;
  private String gender;

  /**
   * Message codes for CallBackHandler; errorRequest posts its error code directly as the message
   * code, so only this value produces an alert.
   */
  public static final int HANDLER_WHAT_JOIN_MEMBER_FAIL = 1010;
  public static final int HANDLER_WHAT_FINISH_JOIN_PROCESS = 2000;

  private ImageView defaultPhoto = null;
  private ImageView userPhoto = null;
  private EditText mEmailView = null;
  private EditText mNickName = null;
  private EditText mPasswordView = null;
  private EditText mPasswordConfirmView = null;
  private RadioButton mRadioFemale = null;
  private RadioButton mRadioMan = null;
  private CheckBox mCheckBoxTos = null;
  private CheckBox mCheckBoxPrivacy = null;

  private DialogPictureSelect mDialogPhotoSelect = null;
  /**
   * Rebuilt from scratch on every join press by isJoinDataValid, then completed by
   * initDefaultJoinData before the request.
   */
  private JoinFragmentModel.JoinMemberData joinMemberData = null;

  /**
   * True when stored user data already holds a nick idx; it selects the branch taken in
   * finishJoinProcess.
   */
  private boolean isGuestMode = false;

  public JoinFragment() {
    // Required empty public constructor
  }

  /**
   * Use this factory method to create a new instance of
   * this fragment using the provided parameters.
   *
   * @return A new instance of fragment JoinFragment.
   */
  public static JoinFragment newInstance(int mode, String id, String email, String nickname, String gender) {
    // All five values go into the arguments bundle so the framework keeps them when it re-creates
    // the fragment.
    JoinFragment fragment = new JoinFragment();
    Bundle args = new Bundle();
    args.putInt(INTENT_KEY_INT_MODE, mode);
    args.putString(INTENT_KEY_STR_ID, id);
    args.putString(INTENT_KEY_STR_EMAIL, email);
    args.putString(INTENT_KEY_STR_NICKNAME, nickname);
    args.putString(INTENT_KEY_STR_GENDER, gender);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the mode stays INTENT_VALUE_JOIN and the social fields stay null.
    if (getArguments() != null) {
      mode = getArguments().getInt(INTENT_KEY_INT_MODE);
      sns_id = getArguments().getString(INTENT_KEY_STR_ID);
      email = getArguments().getString(INTENT_KEY_STR_EMAIL);
      nickname = getArguments().getString(INTENT_KEY_STR_NICKNAME);
      gender = getArguments().getString(INTENT_KEY_STR_GENDER);

      if (LogUtil.DEBUG) LogUtil.d("onCreate::mode = " + mode);
      if (LogUtil.DEBUG) LogUtil.d("onCreate::sns_id = " + sns_id);
      if (LogUtil.DEBUG) LogUtil.d("onCreate::email = " + email);
      if (LogUtil.DEBUG) LogUtil.d("onCreate::nickname = " + nickname);
      if (LogUtil.DEBUG) LogUtil.d("onCreate::gender = " + gender);
    }

    // Runs before any view exists; it needs getActivity(), which is already set because onAttach
    // precedes onCreate.
    initDefaultData();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // The presenter is built here rather than in onCreate, so it exists by the time any click or
    // activity result can reach it.
    initPresenter();
    mView = inflater.inflate(R.layout.fragment_join, container, false);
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
    // The host activity must implement the listener; otherwise the RuntimeException aborts
    // attaching the fragment.
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Binding happens here because initView reads widgets from mView, which onCreateView has set
    // by now.
    initView();
  }


  @Override
  public void initDefaultData() {
    // Directory for camera captures and crop output files used by the photo flow.
    tempDirPath = App.initPhotoImageTempDir(getActivity());
    if (LogUtil.DEBUG) LogUtil.d("initDefaultData::nick_idx = " + App.getUserData().get_userData_Dt_NickIdx());
    // A null or empty nick idx means guest mode is off; any stored value turns it on.
    if(TextUtils.isEmpty(App.getUserData().get_userData_Dt_NickIdx())) {
      isGuestMode = false;
    } else {
      isGuestMode = true;
    }
    if (LogUtil.DEBUG) LogUtil.d("initDefaultData::isGuestMode = " + isGuestMode);
    if (isGuestMode) {
      if (LogUtil.DEBUG) LogUtil.d("initDefaultData::현재 로그인 상태라면 게스트 로그인 상태가 된다");
    }
  }

  @Override
  public void initPresenter() {
    presenter = new JoinFragmentPresenter(getActivity(), this);
  }

  @Override
  public void initView() {
    // Tapping the photo frame opens the picture dialog; the dialog's own buttons also report to
    // this fragment's onClick.
    mView.findViewById(R.id.join_user_img_frame).setOnClickListener(this);
    defaultPhoto = mView.findViewById(R.id.join_default_img);
    userPhoto = mView.findViewById(R.id.join_user_img);

    mEmailView = mView.findViewById(R.id.email);
    mNickName = mView.findViewById(R.id.nick_name);
    mPasswordView = mView.findViewById(R.id.password);
    mPasswordConfirmView = mView.findViewById(R.id.password_confirm);
    mRadioFemale = mView.findViewById(R.id.sex_female_radio);
    mView.findViewById(R.id.sex_female_txt).setOnClickListener(this);

    mRadioMan = mView.findViewById(R.id.sex_man_radio);
    mView.findViewById(R.id.sex_man_txt).setOnClickListener(this);

    mCheckBoxTos = mView.findViewById(R.id.check_box_tos);
    mView.findViewById(R.id.text_tos).setOnClickListener(this);
    mView.findViewById(R.id.text_tos_view_info).setOnClickListener(this);

    mCheckBoxPrivacy = mView.findViewById(R.id.check_box_privacy);
    mView.findViewById(R.id.text_privacy).setOnClickListener(this);
    mView.findViewById(R.id.text_privacy_view_info).setOnClickListener(this);

    mView.findViewById(R.id.button_join).setOnClickListener(this);

    // For social sign-up the provider email is shown but the field cannot take focus, gender "M"
    // in any case checks the male radio and any other value checks female, and both password rows
    // are hidden.
    if (mode != INTENT_VALUE_JOIN) {
      mEmailView.setText(email);
      mEmailView.setFocusable(false);
      mNickName.setText(nickname);
      if (gender.equalsIgnoreCase("M")) {
        mRadioMan.setChecked(true);
      } else {
        mRadioFemale.setChecked(true);
      }

      mView.findViewById(R.id.password_form).setVisibility(View.GONE);
      mView.findViewById(R.id.password_confirm_form).setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    // Handles form clicks and clicks from DialogPictureSelect, which is constructed with this
    // fragment as its listener.
    switch (v.getId()) {
      case R.id.join_user_img_frame: // 사진 선택하기
        showDialogPhotoSelect();
        break;
      case R.id.dialog_picture_select_pop_top_close: // 사진 선택 팝업 종료버튼
        dismissDialogPhotoSelect();
        break;
      case R.id.dialog_picture_select_pop_camera_txt: // 사진 선택 팝업에서 카메라 선택
        // The camera needs runtime permission first; the dialog is dismissed only after the grant,
        // inside the permission listener.
        checkPermissionNDoCamera();
        break;
      case R.id.dialog_picture_select_pop_gallery_text: // 사진 선택 팝업에서 앨범 사진 선택
        getPhotoInGellery();
        dismissDialogPhotoSelect();
        break;
      case R.id.dialog_picture_select_pop_delete_txt:
        // Removing the photo frees the held bitmap and clears the stored path, so the next join
        // sends no image.
        setUserPhotoDefaultImage();
        dismissDialogPhotoSelect();
        break;
      // The gender labels act as larger tap targets that check the matching radio button.
      case R.id.sex_female_txt:
        mRadioFemale.setChecked(true);
        break;
      case R.id.sex_man_txt:
        mRadioMan.setChecked(true);
        break;
      // The terms labels toggle their checkboxes; the separate "view info" labels open the text in
      // a web view instead.
      case R.id.text_tos:
        mCheckBoxTos.toggle();
        break;
      case R.id.text_tos_view_info:
        startActivitySubWebView(getString(R.string.webview_url_agreement));
        break;
      case R.id.text_privacy:
        mCheckBoxPrivacy.toggle();
        break;
      case R.id.text_privacy_view_info:
        startActivitySubWebView(getString(R.string.webview_url_privacy));
        break;
      case R.id.button_join:
        // Device data is added and the request sent only when every field check passes.
        if (isJoinDataValid()) {
          initDefaultJoinData();
          requestJoin();
        }
        break;
    }
  }


  /**
   * 앨범 선택, 카메라 촬영, 이미지 Crop 결과를 처리한다.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (LogUtil.DEBUG) LogUtil.d(TAG, "onActivityResult::requestCode = " + requestCode + ", resultCode = " +resultCode + ", data = " + data);
    // Re-enables the detector that onPermissionGranted paused before launching the camera; this
    // runs for every result code, including cancellations.
    ForegroundDetector.doDetecte(true);
    // Canceled or failed results are ignored, leaving the current photo untouched.
    if (resultCode == Activity.RESULT_OK) {
      try {
        if (requestCode == PICK_FROM_ALBUM) {
          // The picked item's content URI is kept so cropImage can resolve it to a file path.
          mImageCaptureUri = data.getData();
          cropImage();

        } else if (requestCode == PICK_FROM_CAMERA) {
          // croppedFileName still points at the file the camera was told to write; it is saved
          // here before being replaced by a new target for the crop output.
          final File capturedFile = croppedFileName;
          try {

            croppedFileName = createSaveCropFile();
            // The crop target uses a plain file URI, while the source is the URI getPhotoInCamera
            // handed to the camera.
            mCreateImageUri = Uri.fromFile(croppedFileName);

            final Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(mImageCaptureUri, "image/*");
            List<ResolveInfo> list =
                getActivity().getPackageManager().queryIntentActivities(cropIntent, 0);

            // Read and write grants on the output URI go to the fixed camera package and to the
            // first resolved crop handler so the crop activity can write its result.
            getActivity().grantUriPermission("com.android.camera", mCreateImageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            getActivity().grantUriPermission(list.get(0).activityInfo.packageName, mCreateImageUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            cropIntent.setDataAndType(mImageCaptureUri, "image/*");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", IMAGE_WIDTH);
            cropIntent.putExtra("outputY", IMAGE_HEIGHT);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCreateImageUri);
            // setFlags replaces the whole flag set, so after these four calls the intent carries
            // both the read and write grant flags.
            cropIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            // With no crop handler the raw capture is used; with one, the crop result returns as
            // CROP_FROM_CAMERA.
            int size = list.size();
            if(LogUtil.DEBUG) LogUtil.d(TAG, "onActivityResult::PICK_FROM_CAMERA::size = " + size);
            // If no activity handles the crop action, cropping is skipped and the captured file,
            // which getPhotoInCamera kept in croppedFileName, is used directly.
            if (size == 0) {
              presenter.responsePictureImageView(capturedFile, tempDirPath);
            } else {
              startActivityForResult(cropIntent, CROP_FROM_CAMERA);
            }
          } catch(Exception e) {
            // Any failure while preparing the crop falls back to using the uncropped capture.
            presenter.responsePictureImageView(capturedFile, tempDirPath);
          }

        } else if (requestCode == CROP_FROM_CAMERA) {
          // Crop results from both the camera and the gallery path arrive under this code.
          afterCropImage();
        }
      } catch (Throwable e) {
        // Any error in result handling is swallowed; the stack trace is printed only in debug
        // builds.
        if (LogUtil.DEBUG) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void showSpinner(boolean isCancelable) {
    LoadingDialog.show(getActivity(), isCancelable);
  }

  @Override
  public void hideSpinner() {
    LoadingDialog.hide();
  }

  @Override
  public void storeCropImage(Bitmap bitmap, String filePath) {
    // Forwards to the presenter, which receives the decoded crop bitmap and its file path.
    presenter.storeCropImage(bitmap, filePath);
  }

  @Override
  public void setUserPhotoImageBitmap(String filePath, Bitmap bitmap) {
    // The path and bitmap are kept together: isJoinDataValid sends the path only when both are
    // set, and showDialogPhotoSelect offers delete only when the bitmap is set.
    userImagePath = filePath;
    userImage = bitmap;
    userPhoto.setImageBitmap(bitmap);
    userPhoto.setVisibility(View.VISIBLE);
    defaultPhoto.setVisibility(View.GONE);
  }

  @Override
  public void setUserPhotoDefaultImage() {
    // The image view is hidden before its bitmap is recycled, so the recycled bitmap is not drawn
    // again.
    userPhoto.setVisibility(View.GONE);
    defaultPhoto.setVisibility(View.VISIBLE);
    if (userImage != null) {
      userImage.recycle();
      userImage = null;
    }
    userImagePath = null;
  }

  @Override
  public void completeJoin(String msg) {
    if (msg != null) Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    // The finish message is delayed by 1000 ms, giving the toast a second on screen before
    // finishJoinProcess changes screens.
    handler.sendMessageDelayed(handler.obtainMessage(HANDLER_WHAT_FINISH_JOIN_PROCESS, 0, 0, msg), 1000);
  }

  @Override
  public void errorRequest(int errorCode, String msg) {
    if (BuildConfig.LOGING) LogUtil.d(TAG, "errorRequest::what = " + errorCode + "//msg = " + msg);
    // The error code becomes the message code; codes other than HANDLER_WHAT_JOIN_MEMBER_FAIL
    // reach only the base Handler and show nothing.
    handler.sendMessage(handler.obtainMessage(errorCode, 0, 0, msg));
  }


  private void dismissDialogPhotoSelect() {
    // Null-safe, so it can be called from several click paths even when no dialog is open.
    if (mDialogPhotoSelect != null) {
      mDialogPhotoSelect.dismiss();
      mDialogPhotoSelect = null;
    }
  }

  private void showDialogPhotoSelect() {
    // An open dialog is closed first so only one picture dialog exists at a time.
    if (mDialogPhotoSelect != null) {
      mDialogPhotoSelect.dismiss();
      mDialogPhotoSelect = null;
    }
    mDialogPhotoSelect = new DialogPictureSelect(getActivity(), this);
    if (BuildConfig.LOGING) LogUtil.d(TAG, "showDialogPhotoSelect::userImage = " +userImage);
    if (userImage != null) {
      mDialogPhotoSelect.setVisibilityDeleteImageButton(View.VISIBLE);
    } else {
      mDialogPhotoSelect.setVisibilityDeleteImageButton(View.GONE);
    }
    mDialogPhotoSelect.show();
  }


  /**
   * Request codes for startActivityForResult; CROP_FROM_CAMERA is used for crops started from both
   * the camera and the gallery.
   */
  private static final int PICK_FROM_CAMERA = 0;
  private static final int PICK_FROM_ALBUM = 1;
  private static final int CROP_FROM_CAMERA = 2;

  /**
   * mImageCaptureUri is the source image (camera output or picked item); mCreateImageUri is where
   * the crop activity writes its result.
   */
  Uri mImageCaptureUri;
  Uri mCreateImageUri;
  /**
   * Points first at the camera capture, then at the crop output created by cropImage or the camera
   * result branch; afterCropImage decodes whatever file it holds at that time.
   */
  private File croppedFileName;
  /**
   * Both passed as outputX and outputY with a 1:1 aspect, so crops come back as 256 by 256 images.
   */
  private final int IMAGE_WIDTH = 256;
  private final int IMAGE_HEIGHT = 256;
  private Bitmap userImage = null;
  private String userImagePath = null;

  /**
   * Stays empty until initDefaultData sets it in onCreate.
   */
  private String tempDirPath = "";

  private void getPhotoInGellery() {
    // The picker result comes back with PICK_FROM_ALBUM and a content URI in its data.
    Intent intent = new Intent(Intent.ACTION_PICK);
    intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
    startActivityForResult(intent, PICK_FROM_ALBUM);
  }

  private void getPhotoInCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // Names the capture "<current millis>HomeTrainingUserPhotoImge.jpg" inside tempDirPath so
    // successive captures do not share a name.
    File file = new File(tempDirPath, System.currentTimeMillis() + "HomeTrainingUserPhotoImge.jpg");
    croppedFileName = file;
    mImageCaptureUri = AndroidUtil.fromFile(getActivity(), file);

    // From API 24 a file URI handed to another app throws FileUriExposedException, so a
    // FileProvider content URI with authority "<package>.fileprovider" and read/write grants is
    // used; older versions get a plain file URI.
    if (Build.VERSION.SDK_INT>=24) {
      mImageCaptureUri = FileProvider.getUriForFile(getContext(), FacebookSdk.getApplicationContext().getPackageName()+".fileprovider", file);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    } else {
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    }

    startActivityForResult(intent, PICK_FROM_CAMERA);
  }


  /**
   * Resolves the picked content URI to a filesystem path, rewraps it as a FileProvider URI and
   * launches the first crop handler explicitly; without a handler the picked file is used as is.
   */
  private void cropImage() {
    if(LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::"+ mImageCaptureUri.toString());
    if(LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::"+ mImageCaptureUri.getAuthority());
    if(LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::"+ mImageCaptureUri.getPath());

    File file = new File(getRealPathFromURI(mImageCaptureUri));
    if(LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::"+file.getPath());
    Uri uriForFile = FileProvider.getUriForFile(getActivity(), FacebookSdk.getApplicationContext().getPackageName()+".fileprovider", file);

    final Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uriForFile, "image/*");

    List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);

    // The fixed camera package gets read and write access to the source before the resolved
    // handler list is checked.
    getActivity().grantUriPermission("com.android.camera", uriForFile,
        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    if (!list.isEmpty()) {
      getActivity().grantUriPermission(list.get(0).activityInfo.packageName, uriForFile,
          Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    int size = list.size();

    // Without a crop app the picked photo itself is scaled and saved for the upload.
    if (size == 0) {
      presenter.responsePictureImageView(file, tempDirPath);
    } else {
      intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

      intent.putExtra("crop", "true");

      intent.putExtra("aspectX", 1); // crop Image 한 이미지 X축 비율
      intent.putExtra("aspectY", 1); // crop Image 한 이미지 Y축 비율
      intent.putExtra("outputX", IMAGE_WIDTH); // crop Image 한 이미지 X축 크기
      intent.putExtra("outputY", IMAGE_HEIGHT); // crop Image 한 이미지 Y축 크기
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

      // The crop output goes into a temp file named "cropTmp…jpg"; createTempFile adds a unique
      // part so earlier crops are not overwritten.
      File directory = new File(App.initPhotoImageTempDir(getActivity()));
      croppedFileName = null;
      try {
        croppedFileName = File.createTempFile("cropTmp", ".jpg", directory);
      } catch (IOException e) {
        e.printStackTrace();
      }

      // FileProvider 에 등록된 content 명으로 Uri 생성
      mCreateImageUri = FileProvider.getUriForFile(getActivity(), FacebookSdk.getApplicationContext().getPackageName()+".fileprovider", croppedFileName);

      if(LogUtil.DEBUG) LogUtil.d(TAG, "cropImage::mCreateImageUri = " + mCreateImageUri);
      // The crop result is read back from croppedFileName in afterCropImage, not from any returned
      // bitmap data.
      intent.putExtra("return-data", true);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, mCreateImageUri);
      intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

      // Crop 된 이미지를 저장 하기 위한 Uri 설정
      // Crop 된 이미지를 Return 받기 위해 startActivityForResult 사용
      // 이때 사용되는 요청코드는 CROP_FROM_CAMERA
      Intent i = new Intent(intent);
      // The copied intent targets the first resolved activity by component name, so no app chooser
      // is shown.
      ResolveInfo res = list.get(0);
      i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      i.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      // The crop handler needs write access to mCreateImageUri to save its output there.
      getActivity().grantUriPermission(
          res.activityInfo.packageName, mCreateImageUri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
      i.setComponent(
          new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
      startActivityForResult(i, CROP_FROM_CAMERA);
    }
  }


  private void afterCropImage() {
    if(LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.toString());
    if(LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.getAuthority());
    if(LogUtil.DEBUG) LogUtil.d(TAG, "afterCropImage::mCreateImageUri = " + mCreateImageUri.getPath());

    // Decodes the crop output from disk, hands it to storeCropImage first and then asks the
    // presenter to load that same file into the photo view.
    String newFilePath = croppedFileName.getPath();
    Bitmap bitmap = BitmapFactory.decodeFile(newFilePath);
    storeCropImage(bitmap, newFilePath);
    presenter.responsePictureImageView(new File(newFilePath), tempDirPath);
  }


  private File createSaveCropFile(){
    // Uses the same naming as getPhotoInCamera; the millisecond timestamp keeps it apart from the
    // earlier capture file.
    return new File(tempDirPath, System.currentTimeMillis() + "HomeTrainingUserPhotoImge.jpg");
  }

  /**
   * Returns the DATA column for a content URI when that column exists, the URI's own path when
   * there is no cursor or no such column, and null on any exception; the cursor is closed in every
   * case.
   */
  private String getRealPathFromURI(Uri uri) {
    String result = null;
    Cursor cursor = null;
    try {
      cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
      if (cursor == null) {
        result = uri.getPath();
      } else {
        // On an empty cursor the following reads throw, which the catch turns into a null result.
        cursor.moveToFirst();
        if(LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount() = " + cursor.getColumnCount());
        if(LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(0) = " + cursor.getColumnName(0));
        if(LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(1) = " + cursor.getColumnName(1));
        if(LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(0) = " + cursor.getString(0));
        if(LogUtil.DEBUG) LogUtil.d(TAG, "XXX::cursor.getColumnCount(1) = " + cursor.getString(1));
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        if (idx >= 0) {
          result = cursor.getString(idx);
        } else {
          result = uri.getPath();
        }
      }
      return result;
    } catch(Exception e) {
      if (BuildConfig.LOGING) e.printStackTrace();
      return null;
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  private void checkPermissionNDoCamera() {
    // On grant the detector is paused, the camera launched and the dialog closed; denial does
    // nothing here, because the permission library shows the denied message with a settings
    // button.
    PermissionListener permissionlistener = new PermissionListener() {
      @Override
      public void onPermissionGranted() {
        ForegroundDetector.doDetecte(false);
        getPhotoInCamera();
        dismissDialogPhotoSelect();
      }

      @Override
      public void onPermissionDenied(ArrayList<String> deniedPermissions) {
      }
    };

    new TedPermission(getActivity())
        .setPermissionListener(permissionlistener)
        .setDeniedMessage(getString(R.string.message_permission_denied_camera))
        .setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_camera_never_ask_again))
        .setDeniedCloseButtonText(R.string.tedpermission_close)
        .setGotoSettingButton(true)
        .setPermissions(Manifest.permission.CAMERA)
        .check();
  }

  private boolean isJoinDataValid() {
    // Checks run in a fixed order (email, nickname, passwords for plain sign-up, then terms); the
    // first failure sets an error on that field, focuses it and returns false, leaving
    // joinMemberData partly filled.
    if (joinMemberData != null) joinMemberData = null;
    joinMemberData = new JoinFragmentModel.JoinMemberData();
    if (userImage != null && userImagePath != null) {
      joinMemberData.user_img = userImagePath;
    }

    // Reset errors.
    mEmailView.setError(null);
    mNickName.setError(null);
    mPasswordView.setError(null);
    mPasswordConfirmView.setError(null);

    // Store values at the time of the join attempt.
    String email = mEmailView.getText().toString();
    String nick_name = mNickName.getText().toString();
    String password = mPasswordView.getText().toString();
    String password_confirm = mPasswordConfirmView.getText().toString();

    //이메일 체크
    if (TextUtils.isEmpty(email)) {
      mEmailView.setError(getString(R.string.join_prompt_email_empty));
      mEmailView.requestFocus();
      return false;
    }

    if (!isEmailValid(email)) {
      mEmailView.setError(getString(R.string.join_prompt_email_error));
      mEmailView.requestFocus();
      return false;
    }
    joinMemberData.email_id = email;

    //닉네임 체크
    if (TextUtils.isEmpty(nick_name)) {
      mNickName.setError(getString(R.string.join_prompt_nick_name_empty));
      mNickName.requestFocus();
      return false;
    }

    if (!isNickNameValid(nick_name)) {
      mNickName.setError(getString(R.string.join_prompt_nick_name_error));
      mNickName.requestFocus();
      return false;
    }
    joinMemberData.nickname = nick_name;

    // Social sign-ups skip this block, so their data carries no password fields.
    if (mode == INTENT_VALUE_JOIN) {//비밀번호
      //비밀번호 체크
      if (TextUtils.isEmpty(password)) {
        mPasswordView.setError(getString(R.string.join_prompt_password_empty));
        mPasswordView.requestFocus();
        return false;
      }

      if (!isPasswordValid(password)) {
        mPasswordView.setError(getString(R.string.join_prompt_password_error));
        mPasswordView.requestFocus();
        return false;
      }
      joinMemberData.input_pwd = password;

      //비밀번호 확인 체크
      if (TextUtils.isEmpty(password_confirm)) {
        mPasswordConfirmView.setError(getString(R.string.join_prompt_password_confirm_empty));
        mPasswordConfirmView.requestFocus();
        return false;
      }

      if (!isPasswordValidConfirm(password, password_confirm)) {
        mPasswordConfirmView.setError(getString(R.string.join_prompt_password_confirm_error));
        mPasswordConfirmView.requestFocus();
        return false;
      }
      joinMemberData.input_pwd2 = password_confirm;
    }

    // 성별
    if (mRadioFemale.isChecked()) {
      joinMemberData.user_sex = "F";
    } else {
      joinMemberData.user_sex = "M";
    }

    //약관동의체크
    if (!mCheckBoxTos.isChecked() || !mCheckBoxPrivacy.isChecked()) {
      App.alertDialogShow(getActivity(), R.string.join_plz_tos_privacy_check);
      return false;
    }

    // Mode 1 sends type "N" and mode 2 sends "K"; an sns_id with mode INTENT_VALUE_JOIN is sent
    // without a type.
    if (!TextUtils.isEmpty(sns_id)) {
      joinMemberData.sns_id = sns_id;
      if (mode == INTENT_VALUE_NAVER_JOIN) {
        joinMemberData.snsType = "N";
      } else if (mode == INTENT_VALUE_KAKAO_JOIN) {
        joinMemberData.snsType = "K";
      }
    }


    return true;
  }

  /**
   * Accepts a non-empty string of at most 30 characters that contains '@'; for example "a@b"
   * passes and any 31-character address fails.
   */
  private boolean isEmailValid(String email) {
    if (TextUtils.isEmpty(email)) {
      return false;
    }

    if (email.length() > 30) {
      return false;
    }

    return email.contains("@");
  }

  private boolean isNickNameValid(String nick_name) {
    if (TextUtils.isEmpty(nick_name)) {
      return false;
    }

    try {
      // Length is counted in EUC-KR bytes, where a Hangul syllable takes 2 and ASCII takes 1: "ab"
      // (2 bytes) fails, "abc" (3) passes, eight syllables (16) pass and nine (18) fail.
      if (nick_name.getBytes("EUC-KR").length > 16) {
        return false;
      } else if (nick_name.getBytes("EUC-KR").length <=2) {
        return false;
      }
    } catch(UnsupportedEncodingException e) {
      if (LogUtil.DEBUG) e.printStackTrace();
    }

    return true;
  }

  /**
   * Accepts 6 to 15 characters: "12345" fails, "123456" passes and a 16-character password fails.
   */
  private boolean isPasswordValid(String password) {
    if (TextUtils.isEmpty(password)) {
      return false;
    }

    if (password.length() > 15) {
      return false;
    }

    return password.length() >= 6;
  }

  private boolean isPasswordValidConfirm(String password, String password_confirm) {
    if (TextUtils.isEmpty(password)) {
      return false;
    }

    if (TextUtils.isEmpty(password_confirm)) {
      return false;
    }

    // Exact, case-sensitive comparison.
    return password.equals(password_confirm);
  }

  private void initDefaultJoinData() {
    // Does nothing when validation never created the data object.
    if (joinMemberData == null) return;

    joinMemberData.adid = App.getAdvertisingID();
    joinMemberData.os_name = App.getOsName();

    // From API 29 the settings ANDROID_ID is used, since hardware identifiers are restricted for
    // ordinary apps from Android 10; below that the telephony device ID is read only when
    // READ_PHONE_STATE is granted, otherwise device_id stays unset.
    if (Build.VERSION.SDK_INT>=29) {
      joinMemberData.device_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
      if (BuildConfig.LOGING) LogUtil.d(TAG, "ANDROID10::joinMemberData.device_id = " + joinMemberData.device_id);
    } else {
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        joinMemberData.device_id = telephonyManager.getDeviceId();
      }
    }

    // Users whose stored type is not normal send their existing nick idx as guest_idx.
    if (!App.getUserData().isUserTypeNormal()) {
      joinMemberData.guest_idx = App.getUserData().get_userData_Dt_NickIdx();
    }
  }

  private void startActivitySubWebView(String urlLink) {
    Intent intent = new Intent(getActivity(), WebViewSubActivity.class);
    // The target activity reads the URL from this extra key.
    intent.putExtra("INTENT_EXTRA_MEMBER_PICTURE_URL", urlLink);
    getActivity().startActivity(intent);
  }

  private void requestJoin() {
    if(BuildConfig.LOGING) LogUtil.d("requestJoin::START!!!");
    final String url = getString(R.string.api_join_member);
    // The presenter sends the request; its outcome returns through completeJoin or errorRequest.
    presenter.requestJoin(url, joinMemberData);
  }

  private void finishJoinProcess() {
    if (BuildConfig.LOGING) LogUtil.d("finishJoinProcess::App.get_CHUCHUNYN() = " + App.get_CHUCHUNYN() + "//isGuestMode = " +isGuestMode);
    // When App.get_CHUCHUNYN() is "Y" in any case, the host activity, which must be a
    // LoginJoinActivity, adds the friend-invite fragment with true for new members and false for
    // guest mode.
    if(App.get_CHUCHUNYN().equalsIgnoreCase("Y")){
      hideSpinner();
      if (isGuestMode) {
        ((LoginJoinActivity) getActivity()).addFragmentFriendInvite(false);
      } else {
        ((LoginJoinActivity) getActivity()).addFragmentFriendInvite(true);
      }
    } else {
      // Guest mode re-initialises home and pedometer data and closes the activity; a new member
      // restarts the app instead.
      if (isGuestMode) {
        // The index returned by the home fragment's init is what the pedometer service's init
        // receives, so these two calls must stay in this order.
        int lastIndex = DT2HomeHomeFragment.initStaticData(getActivity());
        PassometerService.initStaticData(getActivity(), lastIndex);
        getActivity().finish();
      } else {
        AppRestartActivity.doRestart(getActivity());
      }
    }
  }


  /**
   * The no-argument Handler constructor binds to the Looper of the thread that builds the
   * fragment, and messages are handled on that thread.
   */
  public static class CallBackHandler extends Handler {
    // Fragment 가 먼저 해제될 수 있으므로 약한 참조로 보관한다.
    private final WeakReference<JoinFragment> main;
    private CallBackHandler(JoinFragment clazz) {
      main = new WeakReference<JoinFragment>(clazz);
    }
    @Override public void handleMessage(Message msg) {
      if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);
      JoinFragment ui = main.get();
      // Messages arriving after the fragment has been collected are dropped.
      if (ui == null) {
        if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::fragment is null!!!");
        return;
      }

      switch(msg.what) {
        case HANDLER_WHAT_JOIN_MEMBER_FAIL:
          // The alert is shown only when the message carries text.
          if (msg.obj != null) App.alertDialogShow(ui.getActivity(), String.valueOf(msg.obj));
          break;
        case HANDLER_WHAT_FINISH_JOIN_PROCESS:
          ui.finishJoinProcess();
          break;
      }

      super.handleMessage(msg);
    }
  }
  /**
   * Built during field initialisation, so every fragment instance has its handler before any
   * lifecycle callback runs.
   */
  public CallBackHandler handler = new CallBackHandler(this);

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity and potentially other fragments contained in that
   * activity.
   */
  public interface OnFragmentInteractionListener {
    /**
     * Called only from onButtonPressed, and only while the fragment is attached.
     */
    void onFragmentInteraction(Uri uri);
  }
}
