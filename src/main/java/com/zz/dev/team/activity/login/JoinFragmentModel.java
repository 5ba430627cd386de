/*
 * Handles the model side of the join screen: it sends a sign-up form to a server and prepares the
 * user's profile photo. JoinDataSending posts a JoinMemberData as a multipart form off the UI
 * thread. Back on the UI thread it parses the JSON reply, moves a former guest's local records to
 * the new account id, saves the user data in App and reports the outcome to its presenter.
 * responsePictureImageView loads, shrinks and rotates a picture, writes it to a fixed file and
 * hands the path and bitmap to the presenter. setPresenter must run before
 * responsePictureImageView, which calls back through the presenter field, while JoinDataSending
 * uses the presenter passed to its constructor.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.db.dt1.AppDBDimensions;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.db.dt1.AppDBTrainingHistory;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.MultipartUtility2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinFragmentModel extends AbstractModel<JoinFragmentPresenter>{

	public static final String TAG = "JoinFragmentModel";


	public JoinFragmentModel(Context context) {
		super(context);
	}

	/*---------------MODEL-------------------------*/
	@Override
	protected void setPresenter(JoinFragmentPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * Plain holder of the sign-up form values; every field starts as an empty string rather than
	 * null, so a field left unset is still sent as an empty form value.
	 */
	public static class JoinMemberData {

		public String adid = "";
		public String os_name = "";
		public String email_id = "";
		public String nickname = "";
		public String input_pwd = "";
		public String input_pwd2 = "";
		public String user_sex = "";
		public String user_img = "";
		public String guest_idx = "";
		public String chuchun_code = "";
		public String device_id = "";
		public String sns_id = "";
		public String snsType = "";

		@Override
		public String toString() {
			// Builds one "name = value" line per field, each preceded by a newline, for the debug
			// log in doInBackground.
			StringBuilder builder = new StringBuilder();
			builder.append("\n").append("adid").append(" = ").append(adid);
			builder.append("\n").append("os_name").append(" = ").append(os_name);
			builder.append("\n").append("email_id").append(" = ").append(email_id);
			builder.append("\n").append("nickname").append(" = ").append(nickname);
			// 비밀번호는 로그에 남지 않도록 가립니다.
			builder.append("\n").append("input_pwd").append(" = ").append("****");
			builder.append("\n").append("input_pwd2").append(" = ").append("****");
			builder.append("\n").append("user_sex").append(" = ").append(user_sex);
			builder.append("\n").append("user_img").append(" = ").append(user_img);
			builder.append("\n").append("guest_idx").append(" = ").append(guest_idx);
			builder.append("\n").append("chuchun_code").append(" = ").append(chuchun_code);
			builder.append("\n").append("device_id").append(" = ").append(device_id);
			builder.append("\n").append("sns_id").append(" = ").append(sns_id);
			builder.append("\n").append("snsType").append(" = ").append(snsType);

			return builder.toString();
		}
	}

	/**
	 * Takes the request URL as its only execute argument; the context is kept for the local
	 * database updates after a successful join, and the outcome goes to the presenter through
	 * errorRequest or completeJoin.
	 */
	public static class JoinDataSending extends AsyncTask<String, Void, String> {

		private Context context;
		private JoinFragmentPresenter presenter = null;
		private JoinMemberData joinMemberData = null;


		public JoinDataSending(Context context, JoinFragmentPresenter presnter, JoinMemberData joinMemberData) {
			this.context = context;
			this.presenter = presnter;
			this.joinMemberData = joinMemberData;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// ret stays null when the data or presenter is missing or the upload throws, and
			// onPostExecute treats a null result as a failure.
			String ret = null;
			if (joinMemberData != null && presenter != null ) {

				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "JoinDataSending::doInBackground::="+joinMemberData.toString());
				}

				// Only the first argument is read; requestJoin passes the URL there.
				String URL = arg0[0];
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "JoinDataSending::doInBackground::url ="+URL);
				}
				File uploadFile = null;
				// user_img holds a local file path; an empty value means no photo part is sent.
				if (!TextUtils.isEmpty(joinMemberData.user_img)) {
					uploadFile = new File(joinMemberData.user_img);
				}
				try {
					MultipartUtility2 muti = new MultipartUtility2(URL, "utf-8", null, false);

					muti.addFormField("adid", joinMemberData.adid);
					muti.addFormField("os_name", joinMemberData.os_name);
					muti.addFormField("email_id", joinMemberData.email_id);
					muti.addFormField("nickname", joinMemberData.nickname);
					muti.addFormField("input_pwd", joinMemberData.input_pwd);
					muti.addFormField("input_pwd2", joinMemberData.input_pwd2);
					muti.addFormField("user_sex", joinMemberData.user_sex);	//F:여성, M:남성
					if (uploadFile != null) {
						muti.addFilePart("user_img", uploadFile);
					}
					muti.addFormField("guest_idx", joinMemberData.guest_idx);
					muti.addFormField("chuchun_code", joinMemberData.chuchun_code);
					muti.addFormField("device_id", joinMemberData.device_id);
					// sns_id is sent only when non-empty, while snsType and the other fields are
					// always sent, even when empty.
					if (!TextUtils.isEmpty(joinMemberData.sns_id)) {
						muti.addFormField("sns_id", joinMemberData.sns_id);
					}
					muti.addFormField("snsType", joinMemberData.snsType);

					// Whatever Execute returns is handed to onPostExecute, which parses it as
					// JSON.
					ret = muti.Execute();
				} catch (IOException e) {
					if (BuildConfig.LOGING) {
						e.printStackTrace();
					}
					// This class reports 1010 for every failure: network, server result and parse
					// errors alike. The null result is reported by onPostExecute on the UI thread.
				}

			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "JoinDataSending::onPostExecute::result="+result);
			}

			// isError starts true and only a RESULT of "Y" in any case clears it; for example
			// {"RESULT":"N","MSG":"dup"} ends in errorRequest(1010, "dup"), and a null result ends
			// in errorRequest(1010, null).
			boolean isError = true;
			String msg = null;
			try {
				if (result != null) {
					// getString throws JSONException when a key is absent, so a reply missing MSG
					// or RESULT goes to the catch block and reports errorRequest(1010, null).
					JSONObject jsObj = new JSONObject(result);
					msg = jsObj.getString("MSG");
					String resultStatus = jsObj.getString("RESULT");
					if (resultStatus.equalsIgnoreCase("Y")) {
						isError = false;
						// On success all eight fields are required; a missing one throws before
						// App.setUserData runs, so the stored user data stays as it was.
						String userType = jsObj.getString("USER_TYPE");
						String nickIdx = jsObj.getString("NICK_IDX");
						String userNickName = jsObj.getString("NICKNAME");
						String userEmail = jsObj.getString("USER_EMAIL");
						String imageUrl = jsObj.getString("PROFILE_URL");
						String promise = jsObj.getString("PROMISE");
						String snsFlag = jsObj.getString("SNS_FLAG");
						String userSex = jsObj.getString("USER_SEX");
						// The migration runs only for an existing user whose type is not normal,
						// and it must read the old nick idx before App.setUserData below replaces
						// it.
						if (App.getUserData() != null && !App.getUserData().isUserTypeNormal()) {
							//GUERST유저였던 DB를 업데이트 합니다.
							String oldGuestNickIdx = App.getUserData().get_userData_Dt_NickIdx();
							updateDT2DBNewUser(oldGuestNickIdx, nickIdx);
						}
						//모든 업데이트가 완료된 이후에 사용자 데이터를 업데이트 합니다.
						App.setUserData(nickIdx, userType, userNickName, userEmail, imageUrl, promise, snsFlag, userSex);
					}
				}

				if (presenter != null) {
					if (isError) {
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "JoinDataSending::FAIL");
						}
						presenter.errorRequest(1010, msg);
					} else {
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "JoinDataSending::COMPLETE="+msg);
						}
						// An empty MSG reaches completeJoin as null, so the view only needs a null
						// check.
						if (TextUtils.isEmpty(msg)) {
							msg = null;
						}
						presenter.completeJoin(msg);
					}
				}
			} catch (JSONException e) {
				if (BuildConfig.LOGING) {
					e.printStackTrace();
				}
				presenter.errorRequest(1010, null);
			}
			super.onPostExecute(result);
		}
		// 유저 로그인 상태코드 변경시 그상태에 해당하는 DB테이블에 업데이트작업처리
		private void updateDT2DBNewUser(final String oldGuestNickIdx, final String new_dtNickIdx){
			// Runs on the UI thread because onPostExecute calls it; rows keyed by the old guest id
			// are rewritten to the new id in the training history, exercise info, dimensions, two
			// DT2 tables and passometer stores.
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "updateDT2DBNewUser::oldGuestNickIdx = "+oldGuestNickIdx);
			}
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "updateDT2DBNewUser::new_dtNickIdx = "+new_dtNickIdx);
			}
			//user_idx에서 nick_idx로 변경
			AppDBTrainingHistory.getInstance(context).updateUserIdxOldToNew(oldGuestNickIdx, new_dtNickIdx);
			AppDBExerciseInfo.getInstance(context).updateUserIdxOldToNew(oldGuestNickIdx, new_dtNickIdx);
			AppDBDimensions.getInstance(context).updateUserIdxOldToNew(oldGuestNickIdx, new_dtNickIdx);
			// Both DT2 tables are updated inside one procDBUseTran callback; the Void return
			// carries nothing.
			DT2AppDB.getInstance(context).procDBUseTran(new DT2AppDB.DBProcess<Void>() {
				@Override
				public Void process(DT2AppDB db) {
					db.updateUserIdxOldToNew("DT2ExerciseLog", oldGuestNickIdx, new_dtNickIdx);
					db.updateUserIdxOldToNew("DT2GettedCash", oldGuestNickIdx, new_dtNickIdx);
					return null;
				}
			});
			DBPassometerManager.getInstance(context).updateUserIdxOldToNew(oldGuestNickIdx, new_dtNickIdx);
		}
	}

	/**
	 * Writes bm as a quality-100 JPEG to path; createNewFile returning false for an existing file
	 * is ignored and FileOutputStream truncates it, so an existing file is replaced. Failures are
	 * only printed when LogUtil.DEBUG is set and the caller gets no result.
	 */
	public void storeCropImage(Bitmap bm,final String path) {
		File copyFile= new File(path);
		BufferedOutputStream out = null;
		try {
			copyFile.createNewFile();
			out = new BufferedOutputStream(new FileOutputStream(copyFile));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			if (LogUtil.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (out != null) {
					// Covers the path where compress or flush threw before the close in the try
					// block.
					out.close();
				}
			} catch (IOException e) {
				if (LogUtil.DEBUG) {
					e.printStackTrace();
				}
			}
		}
	}

	public void responsePictureImageView(File sourceFile, String appRootPath) {
		// Maximum output width in pixels; narrower images keep their own width.
		int LIMIT_WIDTH = 480;
		try {
			if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::START::file = " + sourceFile);}
			// A missing or null source shows the default photo instead of decoding.
			if (sourceFile == null || !sourceFile.exists()) {
				presenter.setUserPhotoDefaultImage();
			} else {
				//사진 방향값 구하기(휴대폰별로 다를 수 있어 계속 테스트해야함)
				ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
				int orientation = ExifInterface.ORIENTATION_NORMAL;
				try {
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::file.getAbsolutePath() = " + sourceFile.getAbsolutePath());}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::file.length() = " + sourceFile.length());}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_90 = " + ExifInterface.ORIENTATION_ROTATE_90);}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_180 = " + ExifInterface.ORIENTATION_ROTATE_180);}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "ExifInterface.ORIENTATION_ROTATE_270 = " + ExifInterface.ORIENTATION_ROTATE_270);}
					orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::orientation = " + orientation);}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) = " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH));}
					if (LogUtil.DEBUG) {LogUtil.i(TAG, "exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) = " + exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));}
				} catch (Throwable e) {
					if (LogUtil.DEBUG) {e.printStackTrace();}
					return;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel, and inSampleSize 1 decodes at full
				// resolution before the scaling below.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inSampleSize = 1;
				options.inPurgeable = true;
				Bitmap src = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
				// decodeFile returns null for a file it cannot decode, which also falls back to
				// the default photo.
				if (src == null) {
					presenter.setUserPhotoDefaultImage();
					return;
				}
				if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::src.width = " + src.getWidth() + ", h = " + src.getHeight());}
				int bmWidth = LIMIT_WIDTH;
				if (src.getWidth() < bmWidth) {
					bmWidth = src.getWidth();
				}
				// Height keeps the aspect ratio using integer math, multiplying first: a 1080x1920
				// source gives width 480 and height 1920*480/1080 = 853; a 320x240 source stays
				// 320x240.
				int bmHeight = (src.getHeight() * bmWidth / src.getWidth());
				Bitmap bitmap = Bitmap.createScaledBitmap(src, bmWidth, bmHeight, true);
				if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::bitmap.width = " + bitmap.getWidth() + ", h = " + bitmap.getHeight());}

				//사진 방향 맞추기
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
				// Each call writes the same file name under appRootPath, overwriting the previous
				// result.
				File outputFile = new File(appRootPath + File.separator + ".join_temp_HomeTrainingUserPhotoImge.jpg");
				FileOutputStream fos = null;
				boolean saved = false;
				try {
					fos = new FileOutputStream(outputFile);
					// saved takes the result of compress, and any throw sets it back to false so
					// the default photo is shown.
					saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (Throwable e) {
					saved = false;
					if (BuildConfig.LOGING) {e.printStackTrace();}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Throwable e) {
						if (BuildConfig.LOGING) {e.printStackTrace();}
					}
				}
				if (LogUtil.DEBUG) {LogUtil.i(TAG, "responsePictureImageView::outputFile" + outputFile.getAbsolutePath());}
				if (!saved) {
					presenter.setUserPhotoDefaultImage();
					return;
				}
				// The view receives the written file's path together with the in-memory scaled and
				// rotated bitmap.
				presenter.setUserPhotoImageBitmap(outputFile.getAbsolutePath(), bitmap);
			}
		} catch (Throwable e) {
			if (BuildConfig.LOGING) {e.printStackTrace();}
		}
	}
}
