/*
 * Hosts a WebView that shows a sign-in or sign-up web page chosen by an integer mode, then
 * finishes the login or join in native code once the page reports success. The mode comes from the
 * fragment arguments and selects one of several URL format strings in onCreateView; each is filled
 * with the advertising ID and the stored nick index. A JavaScript bridge calls successLogin or
 * successJoin with a login index. requestMemberUserChk posts that index to a member-check
 * endpoint, and responseLogin stores the returned user fields in App before restarting the app or
 * handing off to LoginJoinActivity. The host context must implement OnFragmentInteractionListener,
 * or attaching throws.
 */
package com.zz.dev.team.activity.login;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.AndroidWebViewBridge;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginJoinWebViewFragment extends Fragment {

    private final String TAG = LoginJoinWebViewFragment.class.getSimpleName();

    /**
     * Argument keys: the mode is stored as an int under "param1" and read back with getInt in
     * onCreate.
     */
    private static final String ARG_KEY_INT_MODE = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Selects the page in onCreateView: 0 email, 1 naver, 2 join, 4 kakao, 5 guest join, 6 apple.
     * Any other value, 3 included, loads no page.
     */
    private int mode;
    private String mParam2;
    /**
     * Set once in onCreate from whether a nick index is stored. finishJoinProcess reads it to pick
     * the friend-invite flag, or to choose between finishing the activity and restarting the app.
     */
    private boolean isGuestMode = false;
    private View mView;

    private WebView webView;
    private OnFragmentInteractionListener mListener;

    public LoginJoinWebViewFragment() {

    }

    /**
     * Packs both values into the arguments Bundle so they survive fragment re-creation; onCreate
     * reads them back.
     */
    public static LoginJoinWebViewFragment newInstance(int param1, String param2) {
        LoginJoinWebViewFragment fragment = new LoginJoinWebViewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_INT_MODE, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mode stays at its default 0, so the email page is loaded.
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_KEY_INT_MODE);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        if (BuildConfig.LOGING) LogUtil.d(TAG,"onCreate::mode =" + mode);
        // TextUtils.isEmpty treats null and "" alike, so isGuestMode is true only when a non-empty
        // nick index is already stored.
        if(TextUtils.isEmpty(App.getUserData().get_userData_Dt_NickIdx())){
            isGuestMode = false;
        }else{
            isGuestMode = true;
        }
        if (LogUtil.DEBUG) LogUtil.d("onCreate::isGuestMode = " + isGuestMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation must come first, because webViewSetting looks up the WebView inside mView.
        mView = inflater.inflate(R.layout.fragment_login_join_web_view, container, false);
        webViewSetting();
        String deviceId = App.getAdvertisingID();
        String nickId = App.getUserData().get_userData_Dt_NickIdx();
        // Every case passes the same two values in the same order, advertising ID first and nick
        // index second, into its own string resource. For example, mode 4 formats the kakao
        // resource with them.
        switch (mode){
            case 0 : // email
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_email), deviceId, nickId));
                break;
            case 1 : // naver
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_naver), deviceId, nickId));
                break;
            case 2 : // join
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_join), deviceId, nickId));
                break;
            case 6 : // apple
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_apple), deviceId, nickId));
                break;
            case 5 : // guest join
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_guest_join), deviceId, nickId));
                break;
            case 4 : // kakao
                loadWebPage(String.format(getActivity().getString(R.string.integrated_login_join_kakao), deviceId, nickId));
                break;
        }
        return mView;
    }


    /**
     * Forwards a URI to the host; does nothing once onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the listener, so
        // mListener is never null while attached.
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
        // Cleared so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs only from onCreateView, after inflation. It sets up scripting and storage, disables
     * zoom, and installs the bridge and both clients before any page is loaded.
     */
    private void webViewSetting(){
        webView = mView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //js 실행
        webSettings.setDomStorageEnabled(true); // 로컬 스토리지 사용
        webSettings.setAllowFileAccess(true); //파일 액세스
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //js의 window.open 실행
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE skips the HTTP cache, so each login page is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8"); //문자 인코딩 설정
        webSettings.setSupportZoom(false);
        // The zoom-control setters are only called on API 11 and later.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
        }

        webView.setBackgroundColor(Color.TRANSPARENT); //웹 bg 투명하게
        //웹에서 앱을 제어하기 위한 조치
        webView.addJavascriptInterface(new AndroidWebViewBridge(getActivity(), webView, bridgeCallBack),
                getString(R.string.comm_web_bridge));
        //랜더링, 권한팝업, 주소창 제목설정 등.. 웹 UI에 대한 로직 추가
        webView.setWebChromeClient(new CustomWebChromeClient());
        //url 로딩전 등.. 화면 로딩 전 후 로딩후 등.. 앱 처리에 관한 로직 추가
        webView.setWebViewClient(new CustomWebViewClient());
    }

    /**
     * A field initializer runs during construction, so this callback is already non-null when
     * webViewSetting hands it to the bridge. Both methods run the same member check and differ
     * only in the join flag, which picks the finish step.
     */
    public AndroidWebViewBridge.IntegratedLoginJoinCallBack bridgeCallBack = new AndroidWebViewBridge.IntegratedLoginJoinCallBack() {
        @Override
        public void successLogin(String loginIdx) {
            requestMemberUserChk(loginIdx, false);
        }
        @Override
        public void successJoin(String loginIdx) {
            requestMemberUserChk(loginIdx, true);
        }
    };

    /**
     * Ignores the call while webView is null, that is, before webViewSetting has run.
     */
    private void loadWebPage(String url) {
        if (BuildConfig.LOGING) LogUtil.d(TAG,"loadWebPage::url = " + url);
        if (webView != null) webView.loadUrl(url);
    }

    /**
     * Loads a URL stored verbatim in a string resource, without formatting.
     */
    private void loadWebPage(int resId) {
        if (webView != null) webView.loadUrl(getActivity().getString(resId));
    }

    /**
     * Keeps only the text before the first ';' and appends app identifiers. For example,
     * "Mozilla/5.0 (Linux; Android 10)" becomes "Mozilla/5.0
     * (Linux;pkgName=...;market=...;app_version=...;device_id=...;".
     */
    public void setUserAgent(WebSettings webSettings) {
        String userAgent = webSettings.getUserAgentString().split(";")[0];
        userAgent = getUserAgent(userAgent);
        webSettings.setUserAgentString(userAgent);
    }

    /**
     * Each value is appended as ";key=value", and a final ';' closes the list.
     */
    public String getUserAgent(String userAgent) {
        StringBuffer sb = new StringBuffer(userAgent);
        sb.append(";pkgName=" + App.getPkgName());
        sb.append(";market=" + App.getMaketName());
        sb.append(";app_version=" + App.getAppVersion());
        sb.append(";device_id=" + App.getAdvertisingID());
        sb.append(";");
        return sb.toString();
    }

    /**
     * Sends LOGINIDX as a field map. The call runs asynchronously, and its result reaches
     * responseLogin with the join flag captured from the caller.
     */
    private void requestMemberUserChk(String loginIdx, boolean join) {
        try {
            String url = getString(R.string.integrated_login_join_member_userchk);

            HashMap<String, Object> parms = new HashMap<String, Object>();
            parms.put("LOGINIDX", loginIdx);

            APIInterface retrofit = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> call = retrofit.requestFieldMap(url, parms);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMemberUserChk::onResponse::" + "url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMemberUserChk::onResponse::" + "code = " + response.code());
                    try {
                        Gson gson = new Gson();
                        // The untyped body is turned back into JSON text so org.json can read it.
                        // A body that is not a JSON object throws JSONException, which is only
                        // logged. This includes a null body, which Gson writes as "null".
                        String bodyString = gson.toJson(response.body());
                        JSONObject jsonObject = new JSONObject(bodyString);
                        String urlString = response.raw().request().url().url().toString();
                        int statusCode = response.code();
                        responseLogin(urlString, jsonObject, statusCode, join);
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // The error dialog appears only while an activity is attached, because both
                    // getString and the dialog builder need it.
                    call.cancel();
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMemberUserChk::onFailure::" + call.toString());
                    if (getActivity() != null) errorProcess(0, 0, getString(R.string.network_connect_error));
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the call are only logged; the user sees no
            // message.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Acts only on HTTP 200; any other status is logged and dropped. When RESULT is "Y" in any
     * case, it reads eight fields before storing any of them. A missing field throws inside the
     * try, so nothing is stored and no finish step runs.
     */
    public void responseLogin(String url, JSONObject jsonString, int statusCode, boolean join) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseLogin::" + "url Result : " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseLogin::" + "Json Result : " + jsonString);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseLogin::" + "status Result : " + statusCode);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseLogin::" + "join = " + join);

        if (statusCode == 200) {
            try {
                if (jsonString.getString("RESULT").equalsIgnoreCase("Y")) {
                    String nickIdx = jsonString.getString("NICK_IDX");
                    String userType = jsonString.getString("USER_TYPE");
                    String nickname = jsonString.getString("NICKNAME");
                    String userEmail = jsonString.getString("USER_EMAIL");
                    String profileUrl = jsonString.getString("PROFILE_URL");
                    String promise = jsonString.getString("PROMISE");
                    String snsFlag = jsonString.getString("SNS_FLAG");
                    String userSex = jsonString.getString("USER_SEX");
                    App.setUserData(nickIdx, userType, nickname, userEmail, profileUrl, promise, snsFlag, userSex);
                    if (join) {
                        finishJoinProcess();
                    } else {
                        finishLoginProcess();
                    }
                } else {
                    // Any other RESULT shows the server's MSG text. The 4000 code only reaches the
                    // log in errorProcess.
                    errorProcess(4000, 0, jsonString.getString("MSG"));
                }
            } catch (Exception e) {
                if (BuildConfig.LOGING) LogUtil.e(e);
            }
        }
    }

    /**
     * Shows the string form of body in an OK dialog; code and status are only logged. A null body
     * shows nothing. getActivity() must be non-null for the builder.
     */
    public void errorProcess(int code, int status, Object body) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" + code);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" + status);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" + body);
        if (null != body) {
            String msg = String.valueOf(body);
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(msg);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Restarts the app through AppRestartActivity after a login. Skipped if the fragment is
     * already detached.
     */
    private void finishLoginProcess() {
        if (BuildConfig.LOGING) LogUtil.d("finishLoginProcess::START!!!");
        if (getActivity() == null) return;
        AppRestartActivity.doRestart(getActivity());
    }
    /**
     * If App.get_CHUCHUNYN() is "Y", the host's friend-invite fragment opens with the inverse of
     * isGuestMode. Otherwise a guest-mode session finishes the activity and any other session
     * restarts the app. The cast requires the host to be LoginJoinActivity.
     */
    private void finishJoinProcess(){
        if (BuildConfig.LOGING) LogUtil.d("finishJoinProcess::App.get_CHUCHUNYN() = " + App.get_CHUCHUNYN() + "//isGuestMode = " + isGuestMode);
        if (getActivity() == null) return;
        if(App.get_CHUCHUNYN().equalsIgnoreCase("Y")){
            if(isGuestMode){
                ((LoginJoinActivity) getActivity()).addFragmentFriendInvite(false);
            }else{
                ((LoginJoinActivity) getActivity()).addFragmentFriendInvite(true);
            }
        }else{
            if(isGuestMode){
                // The step count returned here seeds PassometerService before the activity closes,
                // so the order of these two calls matters.
                int steps = DT2HomeHomeFragment.initStaticData(getActivity());
                PassometerService.initStaticData(getActivity(), steps);
                getActivity().finish();
            }else{
                AppRestartActivity.doRestart(getActivity());
            }
        }
    }

    /**
     * Shows the loading dialog while a page loads and hides it when the page finishes. The other
     * overrides only log and defer to the default behavior.
     */
    private class CustomWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(LogUtil.DEBUG) LogUtil.d("shouldOverrideUrlLoading::view = " + view + ", url = " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(LogUtil.DEBUG) LogUtil.d("onPageStarted::view = " + view + ", url = " + url);
            // Shown at every page start; onPageFinished is the only place that hides it.
            LoadingDialog.show(getActivity(),false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(LogUtil.DEBUG) LogUtil.d("view = "+view+", errorCode = "+errorCode+", description = "+description+", failingUrl = "+failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (LogUtil.DEBUG) LogUtil.d("onPageFinished::view = "+view+", url = "+url);
            // Any Throwable from hiding the dialog is caught and logged, so it never escapes the
            // WebView callback.
            try {
                LoadingDialog.hide();
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error){

            // The message is built only for the log, and unlisted error codes keep the generic
            // text. Calling super leaves the outcome to the default WebViewClient handling, which
            // cancels the load.
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            LogUtil.e("onReceivedSslError message(code) = " + message + "(" + error.getPrimaryError() + ")");
            LogUtil.e("onReceivedSslError url = " + error.getUrl());
            super.onReceivedSslError(view, handler, error);
        }

    }

    /**
     * Replaces the WebView's own JavaScript alert and confirm boxes with native AlertDialogs.
     * onProgressChanged is left empty, so progress is ignored.
     */
    private class CustomWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(message);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    result.confirm();
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            alert.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setMessage(message);
            alert.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            alert.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            alert.show();
            return true;
        }
    }

    
}
