package com.zz.dev.team.activity.ect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.util.LogUtil;

/**
 * @Class : WebViewSubActivity
 * @Description : 프로필 사진, 이용약관, 개인정보 처리방침 보기
 *
 * Shows the URL in extra INTENT_EXTRA_MEMBER_PICTURE_URL: a profile photo or a plain page. The
 * title follows the page (terms, privacy), anything else is the profile photo.
 */
public class WebViewSubActivity extends AppCompatActivity {

    public static final String TAG = WebViewSubActivity.class.getSimpleName();

    public static final String INTENT_EXTRA_MEMBER_PICTURE_URL = "INTENT_EXTRA_MEMBER_PICTURE_URL";

    private AdlibManager _amanager;

    private WebView webview;
    private ProgressBar progressBar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ad lib
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);

        setContentView(R.layout.activity_web_view_sub);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
        }

        // 광고배너
        setAdsContainer(R.id.layout_adview);

        progressBar = (ProgressBar) findViewById(R.id.progress_web_view);

        webview = (WebView) findViewById(R.id.webview);
        WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        // 사진은 화면 폭에 맞춰 표시
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setBuiltInZoomControls(true);
        set.setDisplayZoomControls(false);
        set.setSupportZoom(true);
        set.setTextZoom(100);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });

        loadUrl(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadUrl(intent);
    }

    private void loadUrl(Intent intent) {
        String url = intent != null ? intent.getStringExtra(INTENT_EXTRA_MEMBER_PICTURE_URL) : null;
        if (BuildConfig.LOGING) LogUtil.d(TAG, "loadUrl::url = " + url);

        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (actionBar != null) {
            if (url.equals(getString(R.string.webview_url_agreement))) {
                actionBar.setTitle(R.string.screens_web_title_agreement);
            } else if (url.equals(getString(R.string.webview_url_privacy))) {
                actionBar.setTitle(R.string.screens_web_title_privacy);
            } else {
                actionBar.setTitle(R.string.screens_web_title_picture);
            }
        }

        progressBar.setVisibility(View.VISIBLE);
        webview.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        _amanager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        _amanager.onDestroy(this);
        if (webview != null) {
            webview.stopLoading();
            if (webview.getParent() instanceof ViewGroup) {
                ((ViewGroup) webview.getParent()).removeView(webview);
            }
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    // 광고 셋팅을 가집니다.
    public void setAdsContainer(int containerId) {
        _amanager.setAdsContainer(containerId);
    }
}
