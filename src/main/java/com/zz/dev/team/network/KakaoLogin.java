/*
 * Drives a Kakao account login and then a login against the app's own server. The constructor
 * registers a SessionCallback on the shared Kakao session, and open clears stored tokens and
 * starts the Kakao login; once the session opens, requestMe fetches the Kakao profile. A profile
 * with an email is posted to the server by requestKakaoLogin, and responseKakaoLogin stores the
 * server's user record in App and reports through KakaoLoginCallBack. A profile without an email
 * instead gets a dialog whose OK button unlinks the account.
 */
package com.zz.dev.team.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.Utility;
import com.zz.dev.team.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class KakaoLogin {
    private static final String TAG = "KakaoLogin";

    private Context context;

    /**
     * Optional listener; every call to it is guarded by a null check, so events are dropped when
     * none is set.
     */
    private KakaoLoginCallBack kakaoLoginCallBack;

    /**
     * Filled by requestKakaoLogin from the Kakao profile and read again by responseKakaoLogin when
     * the server reply arrives.
     */
    private String kakaoId;
    private String email;
    private String gender;
    private String nickname;

    /**
     * Kept so removeCallback can detach the same instance that the constructor attached.
     */
    private SessionCallback callback;

    public void setCallBackKakaoLogin(KakaoLoginCallBack callback) {
        this.kakaoLoginCallBack = callback;
    }

    /**
     * 카카오 세션 콜백 설정
     *
     * @param context 액티비티 컨텍스트
     **/
    public KakaoLogin(Context context) {
        this.context = context;
        callback = new SessionCallback();
        // Clearing first drops callbacks added by earlier instances, so session events reach only
        // this instance's SessionCallback.
        Session.getCurrentSession().clearCallbacks();
        Session.getCurrentSession().addCallback(callback);                        //카카오 콜백 설정
        if (BuildConfig.LOGING) getKeyHash(context); //개발키 해쉬값 확인 로그
    }

    /**
     * 카카오 로그인 호출 하기
     *
     * @param context 액티비티 컨텍스트
     **/
    public void open(Activity context) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::open::" + context.getLocalClassName());
        // Both stored tokens are cleared before opening, so open starts with no saved token.
        Session.getCurrentSession().getTokenInfo().clearAccessToken();
        Session.getCurrentSession().getTokenInfo().clearRefreshToken();

        // The outcome arrives asynchronously in SessionCallback, not as a return value.
        Session.getCurrentSession().open(AuthType.KAKAO_LOGIN_ALL, context);
    }

    /**
     * Call when this instance is no longer needed; otherwise the shared session keeps holding this
     * callback and, through it, this object's context.
     */
    public void removeCallback() {
        Session.getCurrentSession().removeCallback(callback);
    }

    /**
     * callback redirection 용
     */
    private void redirectSignupActivity() {
        // Reached from the unlink callback's not-signed-up case; it only writes a debug log.
        if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::redirectSignupActivity::START");
    }

    /**
     * 로그아웃
     */
    private void onClickLogout() {
        UserManagement.getInstance().requestLogout(new LogoutResponseCallback() {
            @Override
            public void onCompleteLogout() {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onClickLogout::START");
            }
        });
    }

    /**
     * 연결 끊기
     */
    private void onClickUnlink() {
        // Used by the missing-email dialog to disconnect the app from the Kakao account; every
        // outcome is only logged, and the listener is not told.
        UserManagement.getInstance().requestUnlink(new UnLinkResponseCallback() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onFailure::" + errorResult.toString());
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSessionClosed::START");
            }

            @Override
            public void onNotSignedUp() {
                redirectSignupActivity();
            }

            @Override
            public void onSuccess(Long result) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSuccess::START");
            }
        });
    }

    private void requestMe() {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::requestMe::START");
        UserManagement.getInstance().requestMe(new MeResponseCallback() {
            @Override
            public void onSuccess(UserProfile userProfile) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSuccess::getId = " + userProfile.getId());
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSuccess::getEmail = " + userProfile.getEmail());
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSuccess::getNickname = " + userProfile.getNickname());

                // These locals shadow the fields of the same names; the fields are set later in
                // requestKakaoLogin.
                final String kakaoId = String.valueOf(userProfile.getId());
                final String email = userProfile.getEmail();
                final String nickname = userProfile.getNickname();

                // An empty or null email stops the login: no server request is made, and the
                // dialog's OK button unlinks the account.
                if (TextUtils.isEmpty(email)) {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(context);
                    alert_confirm.setTitle(R.string.comm_alert_title);
                    alert_confirm.setMessage(R.string.select_login_kakao_empty_email_message);
                    alert_confirm.setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onClickUnlink();
                                }
                            });
                    alert_confirm.show();
                } else {
                    requestKakaoLogin(kakaoId, email, nickname);
                }
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::requestMe::onSessionClosed::" + errorResult);
            }

            @Override
            public void onNotSignedUp() {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::requestMe::onNotSignedUp::START");
            }
        });
    }

    /**
     * Stores the profile values on the instance, then posts adid, os_name A, email_id and sns_id
     * as form fields, with the Kakao ID sent as sns_id.
     */
    private void requestKakaoLogin(String kakaoId, String email, String nickname) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestKakaoLogin::kakaoId = " + kakaoId);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestKakaoLogin::email = " + email);
        this.kakaoId = kakaoId;
        this.email = email;
        this.nickname = nickname;

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Failures while filling the map are only logged, and the request is still sent with
        // whatever entries were added.
        try {
            params.put("adid", App.getAdvertisingID());
            params.put("os_name", "A");
            params.put("email_id", this.email);
            params.put("sns_id", this.kakaoId);
        } catch (Exception e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }
        try {
            String url = context.getString(R.string.api_kakao_login);

            Retrofit retrofit =  RetrofitCreator.createRetrofit();
            APIInterface service = retrofit.create(APIInterface.class);

            service.requestFieldMap(url,params)
                    .enqueue(new Callback<Object>(){
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestKakaoLogin::onResponse::url = "+response.raw().request().url());
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestKakaoLogin::onResponse::code = "+response.code());
                            try {
                                // The body is re-serialized to JSON and parsed as an object. A
                                // null body, which Retrofit gives for error statuses, fails here
                                // and is only logged, so the listener hears nothing.
                                JSONObject jsonObj = new JSONObject(new Gson().toJson(response.body()));
                                responseKakaoLogin(response.raw().request().url().url().toString(),jsonObj,response.code());
                            } catch (JSONException e) {
                                if (BuildConfig.LOGING) LogUtil.e(e);
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            call.cancel();
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestKakaoLogin::onFailure::"+call.toString());
                            // Transport failures reach the listener as errorNetWork with zeros and
                            // no message.
                            if (kakaoLoginCallBack != null)kakaoLoginCallBack.errorNetWork(0, 0, null);
                        }
                    });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * 카카오 로그인 유저정보 관련 응답 데이터 처리
     * @param [String url, JSONObject jsonObj, int statusCode]
     * @return void
     */
    public void responseKakaoLogin(String url,JSONObject jsonObj, int statusCode){
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseKakaoLogin::url Result : " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseKakaoLogin::Json Result : " + jsonObj);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseKakaoLogin::status Result : " + statusCode);
        // Acts only on status 200, and any other status returns without calling the listener.
        // RESULT Y means a registered user; otherwise INGYN Y means sign-up is in progress, and
        // any other reply forwards the server's MSG.
        if(statusCode == 200){
            try {
                // getString throws when a key is missing, and the catch below turns that into
                // errorNetWork with no message. For example, a RESULT Y reply without PROFILE_URL
                // fails before App.setUserData, so no user data is stored.
                if(jsonObj.getString("RESULT").equalsIgnoreCase("Y")) {
                    final String userType = jsonObj.getString("USER_TYPE");
                    final String nickIdx = jsonObj.getString("NICK_IDX");
                    // This local shadows the nickname field, so kakaoLoginComplete receives the
                    // server's NICKNAME, while kakaoJoin below receives the nickname from the
                    // Kakao profile.
                    final String nickname = jsonObj.getString("NICKNAME");
                    final String userEmail = jsonObj.getString("USER_EMAIL");
                    final String profileUrl = jsonObj.getString("PROFILE_URL");
                    final String promise = jsonObj.getString("PROMISE");
                    final String snsFlag = jsonObj.getString("SNS_FLAG");
                    final String userSex = jsonObj.getString("USER_SEX");
                    // The server's record is stored in App before the listener is told.
                    App.setUserData(nickIdx, userType, nickname, userEmail, profileUrl, promise, snsFlag, userSex);

                    if (kakaoLoginCallBack != null)kakaoLoginCallBack.kakaoLoginComplete(kakaoId, email, nickname, userSex);

                }else if(jsonObj.getString("INGYN").equalsIgnoreCase("Y")) {
                        //가입 중일때..
                        if (kakaoLoginCallBack != null)kakaoLoginCallBack.kakaoJoin(kakaoId, email, nickname, gender);

                } else {
                    String msg = jsonObj.getString("MSG");
                    if (kakaoLoginCallBack != null)kakaoLoginCallBack.errorNetWork(0, 0, msg);
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                if (kakaoLoginCallBack != null)kakaoLoginCallBack.errorNetWork(0, 0, null);
            }
        }
    }

    /**
     * 호출 성공 표시
     */
    public interface KakaoLoginCallBack {
        void kakaoLoginComplete(final String id,final String email, final String name, final String gender);
        void kakaoJoin(final String id,final String email, final String name, final String gender);

        /**
         * Within this class it is always called with 0 and 0; obj is either the server's MSG
         * string or null.
         */
        void errorNetWork(final int code, final int status, final Object obj);

    }

    /**
     * 카카오 세션 콜백
     */
    private class SessionCallback implements ISessionCallback {

        /**
         * Each successful session open triggers one profile request.
         */
        @Override
        public void onSessionOpened() {
            if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSessionOpened::START");
            KakaoLogin.this.requestMe();
        }

        /**
         * Failures are only logged, and only when an exception is given; the listener is not
         * called, so the caller gets no signal that the Kakao login failed.
         */
        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onSessionOpenFailed");
                if (BuildConfig.LOGING) exception.printStackTrace();
            }
        }

    }

    /**
     * A helper method to print the key hash, which must be registered to the session.
     * <p/>
     * This hash must be registered to "Key Hash" of your Android platform. It will help prevent
     * attackers falsify your package name in the Authorized Call request from the installed app of
     * the id/password authentication login method.
     *
     * @return void
     */
    private void getKeyHash(final Context context) {

        // Runs only in logging builds, from the constructor; a null PackageInfo ends it without
        // output.
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return;

        for (Signature signature : packageInfo.signatures) {
            try {
                // The JCA name SHA selects SHA-1; one digest is computed per signing certificate
                // and logged as unwrapped Base64.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                if (BuildConfig.LOGING) LogUtil.d(TAG, "getKeyHash::" + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            } catch (NoSuchAlgorithmException e) {
                // If SHA is unavailable, the Signature object itself is logged instead of a hash.
                if (BuildConfig.LOGING) LogUtil.d(TAG, "getKeyHash::" + signature);
            }
        }
    }

}
