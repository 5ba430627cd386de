/*
 * Hosts one WebView that loads the URL passed in the launching Intent, under a titled toolbar and
 * an ad banner, and hands a result back to the caller when the page flow ends. onCreate reads the
 * extras and sets up the toolbar. It must then call bindUIEvent before loadUrl, because
 * bindUIEvent assigns the webview field and installs the JavaScript bridge, the chrome client and
 * the navigation client. The navigation client sends intent URLs to other apps, passes other
 * non-http schemes to ACTION_VIEW and keeps http/https pages inside the view. Back handling
 * depends on webUrlKind: kind 1 simply walks history, while any other kind matches the current
 * page URL against resource strings to choose between RESULT_OK, going back, a confirm dialog or
 * finishing.
 */
package com.zz.dev.team.activity.cashshop;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.util.AndroidWebViewBridge;
import com.zz.dev.team.util.LogUtil;

import java.net.URISyntaxException;

/**
 * @Class : OrderPaymentWebActivity
 * @Description : 충전내역상세보기, 쇼핑내역상세보기, 결제웹뷰
 */
public class OrderPaymentWebActivity extends AppCompatActivity {
    /**
     * Built in onCreate and then forwarded the resume, pause and destroy callbacks, so it is null
     * for any code that runs before onCreate.
     */
    private AdlibManager _amanager;

    public static final String TAG = OrderPaymentWebActivity.class.getSimpleName();
    // 웹사이트 URL key
    public static final String INTENT_WEB_MAIN_URL = "INTENT_WEB_MAIN_URL";
    // 넘어온 URL 종류 key
    public static final String INTENT_KEY_INT_WEB_URL_KIND = "INTENT_WEB_URL_KIND";
    // 넘어온 URL 종류 value
    public static final int INTENT_VALUE_NONE = 0;
    /**
     * Only this kind makes onBackPressed use plain history navigation; every other value,
     * including the default 0, takes the order-page URL checks.
     */
    public static final int INTENT_VALUE_NORMAL_WEB_URL = 1;
    // 웹사이트 TOOLBAR Title key
    public static final String INTENT_KEY_STR_TOOLBAR_TITLE = "TOOLBAR_TITLE";
    // OrderHistoryActivity 로 이동할 화면 type
    public static final String INTENT_GO_ORDERHISTORYACTIVITY_TYPE = "INTENT_GO_ORDERHISTORYACTIVITY_TYPE";

    /**
     * Assigned in bindUIEvent, so it stays null until onCreate reaches that call.
     */
    private WebView webview = null;
    private int webUrlKind = INTENT_VALUE_NONE;             // 0 = none, 1 = Normal Web Url
    private ActionBar actionBar = null; // 화면 타이틀 처리
    /**
     * Copied from the Intent; a missing or empty value produces an empty toolbar title.
     */
    private String toolbarTitle;        // 화면 Title 받아오는용

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ad lib
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this); // Activity의 onCreate 에 추가
	    
        setContentView(R.layout.activity_order_payment_webview);

        String webUrl = getIntent().getStringExtra(INTENT_WEB_MAIN_URL);
        // A missing extra falls back to INTENT_VALUE_NONE, which selects the order-URL back
        // handling.
        webUrlKind = getIntent().getIntExtra(INTENT_KEY_INT_WEB_URL_KIND, INTENT_VALUE_NONE);
        toolbarTitle = getIntent().getStringExtra(INTENT_KEY_STR_TOOLBAR_TITLE);
        // finish() only schedules the close; execution still continues through the rest of
        // onCreate.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
        }

        // TOOLBAR 설정
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // actionbar 의 타이틀 표시 여부 true / false
            actionBar.setDisplayShowTitleEnabled(true);
            // actionbar 홈버튼
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            // An empty string replaces the activity's default label when no title was passed.
            if (TextUtils.isEmpty(toolbarTitle)) {
                actionBar.setTitle("");
            }else{
                actionBar.setTitle(toolbarTitle);
            }
        }
        
        // 광고배너
        setAdsContainer(R.id.layout_adview);

        // Must come before loadUrl, because it assigns webview and installs the clients; loading
        // first would bypass the URL routing below.
        bindUIEvent();
        webview.loadUrl(webUrl);
    }

    /**
     * Configures the WebView settings, registers the JavaScript bridge under the name in
     * R.string.comm_web_bridge, and installs a chrome client for JS dialogs and a view client for
     * URL routing, key handling, errors and SSL failures.
     */
    private void bindUIEvent() {
        webview = (WebView) findViewById(R.id.webview);
        WebSettings set = webview.getSettings();
        // 캐시 / 저장소 설정
        set.setAppCacheEnabled(true);
        set.setDomStorageEnabled(true);
        set.setDatabaseEnabled(true);
        // 컨텐츠를 화면 폭에 맞춰 축소 표시
        set.setLoadWithOverviewMode(true);
        // WebView 내 자바스크립트의 실행을 허용할 것인지의 여부 설정
        set.setJavaScriptEnabled(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        // WebView 내장 줌(zoom) 사용여부를 설정
        set.setBuiltInZoomControls(true);
        // WebView 내에서 Plugin 사용여부를 설정
        set.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 자바 스크립트 window.open() 동작 여부 설정
        set.setSupportMultipleWindows(true);
        // WebView 내 확대/축소 지원 여부 설정
        set.setSupportZoom(true);
        // 네트워크에서 이미지 로드 여부 설정
        set.setBlockNetworkImage(false);
        // 이미지의 자동로드 여부 설정
        set.setLoadsImagesAutomatically(true);
        // WebView 가 차지하는 화면에 웹페이지가 맞도록 컨텐츠 설정을 한다.
        set.setUseWideViewPort(true);
        // 캐시 사용 안 함
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 폰트사이즈 조절 기본 100%
        set.setTextZoom(100);

        // JS코드를 사용할 수 있게함
        webview.getSettings().setJavaScriptEnabled(true);
        // 웹 페이지의 자바스크립트에서 앱 기능을 호출할 수 있도록 브릿지를 등록한다.
        webview.addJavascriptInterface(new AndroidWebViewBridge(this, webview), getString(R.string.comm_web_bridge));

        // Replaces the page's JS alert and confirm dialogs with native AlertDialogs; each button
        // or cancel path resolves the JsResult, which the page script waits on.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // No dialog is built while the activity is finishing; returning true still tells
                // WebView that the alert was handled by the app.
                if(!OrderPaymentWebActivity.this.isFinishing()) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("알림")
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.comm_confirm), new AlertDialog.OnClickListener() {
                                /** handle user selection */
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog by cancelling resolves the result as
                                    // cancel, so the script is not left waiting.
                                    result.cancel();
                                }
                            })
                            .create()
                            .show();
                }
                return true;
            };

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if(!OrderPaymentWebActivity.this.isFinishing()) {
                    new AlertDialog.Builder(view.getContext())
                            .setTitle("알림")
                            .setMessage(message)
                            .setPositiveButton(getString(R.string.comm_confirm), new AlertDialog.OnClickListener() {
                                /** handle user selection */
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setNegativeButton(getString(R.string.comm_cancle), new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }
                            })
                            .create()
                            .show();
                }
                return true;
            };

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });

        // 웹페이지 이동 형식 지정
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BuildConfig.LOGING) LogUtil.d("shouldOverrideUrlLoading = " + url);
                // An intent URL carries a whole Intent (action, package, extras), which
                // Intent.parseUri rebuilds.
                if(url.startsWith("intent")){
                    Intent intent = null;
                    try {
                        // intent 스킴 URL 을 Intent 로 변환
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        if (BuildConfig.LOGING) LogUtil.d("Bad URI " + url + ": " + e.getMessage());
                        // An unparsable intent URL returns false, which leaves WebView to attempt
                        // the load itself.
                        return false;
                    }

                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            //Play Store로 이동하도록 Market URI 요청
                            App.callBrowserIntent(OrderPaymentWebActivity.this, "market://search?q=pname:" + packagename);
                            return true;
                        }

                        return false;
                    }

                    // Before launching, the intent is limited to BROWSABLE activities, and any
                    // explicit component or selector taken from the URL is dropped, so only
                    // implicit matching picks the target.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);

                    try {
                        // With request code -1, startActivityIfNeeded expects no result and
                        // returns false when this activity would handle the intent itself; in that
                        // case, or on ActivityNotFoundException, the default WebView handling
                        // runs.
                        if (startActivityIfNeeded(intent, -1)) {
                            return true;
                        }
                    } catch (ActivityNotFoundException ex) {
                        LogUtil.e(ex);
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other scheme, such as tel: or mailto:, goes to the system. If no app handles
                // it, the error is only logged, and returning true still keeps WebView from
                // loading it.
                if(!url.startsWith("http:") && !url.startsWith("https:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(e);
                    }
                    return true;
                }else {
                    // http/https pages stay in this WebView: they are loaded here explicitly and
                    // true is returned.
                    view.loadUrl(url);
                    return true;
                }
            }

            // Resends the form data every time, without asking the user, so reloading a POST
            // result repeats the submission.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // contentType 이 POST / form 타입일경우 Resend 여부 묻는 질문에 YES 를 선택할 경우 처리 방법 지정
                resend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // 키 이벤트 가로챔, 기본값 false
                // return true : 가로채서 사용자가 재정의 하여 사용가능, return false : 기존 방식대로
                int keyCode = event.getKeyCode();
                // The D-pad left and right keys map to history back and forward only when that
                // direction has entries; otherwise false passes the key on to the page.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && webview.canGoBack()) {
                    // 좌로 가기 눌렀을때 히스토리 백버튼처럼 동작
                    webview.goBack();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && webview.canGoForward()) {
                    // 우로 가기 눌렀을 때 다시 되돌림
                    webview.goForward();
                    return true;
                } else {
                    // 나머지 키는 기본 동작하게함
                    return false;
                }
            }

            // Only stops the load; nothing is shown to the user and no retry is made.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 에러 발생 시 로딩 중지
                view.stopLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 웹페이지가 끝났을때?
                if (BuildConfig.LOGING) LogUtil.d("onPageFinished url = " + url);
            }

            // Builds a message from the primary SslError code, logs it with the URL, and shows a
            // dialog whose two buttons both cancel the handler, so the page is not loaded past a
            // certificate error. For example, an expired certificate gives "The certificate has
            // expired." followed by the Korean suffix.
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // SSL 에러가 발생하면 연결을 취소하고 사용자에게 알린다.
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderPaymentWebActivity.this);
                String message = "SSL Certificate error.";
                // Codes not listed here keep the default "SSL Certificate error." text.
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

                message += " 페이지를 표시할 수 없습니다.";

                builder.setTitle("사용자 확인");
                builder.setMessage(message);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        });
    }

    /**
     * The toolbar home arrow runs the same back logic as the hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        _amanager.onResume(this); // Activity의 onResume 에 추가
        super.onResume();

        // 권한체크
        App.checkPermissionNStartGuideActivity(this);
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this); // Activity의 onPause 에 추가
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        _amanager.onDestroy(this); // Activity의 onDestroy 에 추가
        super.onDestroy();
    }

    /**
     * Normal web URLs go back through history and finish when no history is left. Otherwise the
     * page's original URL is lowercased and checked against four resource strings: an order-finish
     * page finishes with RESULT_OK, history is used next, a page still in the order flow asks
     * through a dialog, and anything else finishes.
     */
    @Override
    public void onBackPressed() {
        if (webUrlKind == INTENT_VALUE_NORMAL_WEB_URL) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
            }
        } else {
            // getOriginalUrl returns null before any page has loaded; the resulting exception
            // lands in the catch, which simply finishes the activity.
            try {
                if(webview != null) {
                    if (BuildConfig.LOGING)
                        LogUtil.d("webview.getOriginalUrl() = " + webview.getOriginalUrl());
                    // Finish pages are checked before history, so pressing back on a completed
                    // order returns RESULT_OK even when earlier pages exist.
                    if (webview.getOriginalUrl().toLowerCase().contains(getString(R.string.webview_url_order_store_finish).toLowerCase())
                            || webview.getOriginalUrl().toLowerCase().contains(getString(R.string.webview_url_order_delivery_finish).toLowerCase())) {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                    } else {
                        if (webview.canGoBack()) {
                            webview.goBack();
                        } else {
                            // 결제 진행 중인 페이지이면 종료 여부를 확인한다.
                            if (webview.getOriginalUrl().toLowerCase().contains(getString(R.string.webview_url_order_store_contains).toLowerCase())
                                    || webview.getOriginalUrl().toLowerCase().contains(getString(R.string.webview_url_order_delivery_contains).toLowerCase())) {
                                // The listener passed here finishes the activity with the slide
                                // animation; leaving the dialog any other way keeps the page open.
                                DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), getString(R.string.cash_detail_alert_msg_3), getString(R.string.comm_cancle), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                                    }
                                });
                            } else {
                                finish();
                                overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
                            }
                        }
                    }
                }
            }catch (Exception e){
                finish();
            }
        }
    }

    /**
     * Posts the title change to the UI thread, so callers off the UI thread can use it; it does
     * nothing when there is no action bar.
     */
    public void setTopBarTitle(final String title) {
        if (BuildConfig.LOGING) LogUtil.d("setTopBarTitle 호출 title = " + title);
        try {
            if (actionBar != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        actionBar.setTitle(title);
                    }
                });
            }
        }catch(Exception e){
            LogUtil.e(e);
        }
    }

    /**
     * Ends the activity with RESULT_OK, carrying the given type under
     * INTENT_GO_ORDERHISTORYACTIVITY_TYPE for the caller's result handler; a null type is stored
     * as a null extra.
     */
    public void goOrderHistoryActivity(String type){
        if (BuildConfig.LOGING) LogUtil.d("goOrderHistoryActivity 호출 type = " + type);
        try{
            Intent intent = new Intent();
            intent.putExtra(INTENT_GO_ORDERHISTORYACTIVITY_TYPE, type);
            setResult(RESULT_OK, intent);
            finish();
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    // 광고 배너 영역 지정
    public void setAdsContainer(int layoutId){
        // Works only after onCreate has constructed _amanager.
        _amanager.setAdsContainer(layoutId);
    }
}
