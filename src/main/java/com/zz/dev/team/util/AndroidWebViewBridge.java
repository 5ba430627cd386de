/*
 * Passes calls from page JavaScript on to the host screen. Each exposed method logs in debug
 * builds and wraps its work in a Runnable for the private runOnUiThread. That helper prefers the
 * activity and falls back to posting on the WebView. Login and join results go to the optional
 * callback and are dropped when it is null. Title and order-history calls are routed by the
 * activity's concrete class.
 */
package com.zz.dev.team.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;

/**
 * JavaScript interface injected into the login/join and order pages under the name in
 * R.string.comm_web_bridge. Pages call successLogin(loginIdx), successJoin(loginIdx),
 * setTopBarTitle(title) and goOrderHistory(type) on it. JavaScript calls arrive on a WebView
 * thread, so each is passed on to the UI thread.
 */
public class AndroidWebViewBridge {

    private static final String TAG = AndroidWebViewBridge.class.getSimpleName();

    /**
     * What the login/join page reports once the user has logged in or signed up.
     */
    public interface IntegratedLoginJoinCallBack {
        void successLogin(String loginIdx);

        void successJoin(String loginIdx);
    }

    private final Activity activity;
    private final WebView webView;
    private final IntegratedLoginJoinCallBack callBack;

    /**
     * This constructor has no callback, for pages that do not report login or join; successLogin
     * and successJoin then return early.
     */
    public AndroidWebViewBridge(Activity activity, WebView webView) {
        this(activity, webView, null);
    }

    public AndroidWebViewBridge(Activity activity, WebView webView, IntegratedLoginJoinCallBack callBack) {
        this.activity = activity;
        this.webView = webView;
        this.callBack = callBack;
    }

    /**
     * Since API 17, only methods with this annotation can be called from the page.
     */
    @JavascriptInterface
    public void successLogin(final String loginIdx) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "successLogin::loginIdx = " + loginIdx);
        if (callBack == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.successLogin(loginIdx);
            }
        });
    }

    @JavascriptInterface
    public void successJoin(final String loginIdx) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "successJoin::loginIdx = " + loginIdx);
        if (callBack == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.successJoin(loginIdx);
            }
        });
    }

    @JavascriptInterface
    public void setTopBarTitle(final String title) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "setTopBarTitle::title = " + title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A host that is neither of these two activities ignores the title.
                if (activity instanceof LoginJoinActivity) {
                    ((LoginJoinActivity) activity).setTopBarTitle(title);
                } else if (activity instanceof OrderPaymentWebActivity) {
                    ((OrderPaymentWebActivity) activity).setTopBarTitle(title);
                }
            }
        });
    }

    /**
     * type "C" for store/coupon orders, "D" for delivery orders.
     */
    @JavascriptInterface
    public void goOrderHistory(final String type) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "goOrderHistory::type = " + type);
        // The check runs on the calling thread, so nothing is posted for other hosts.
        if (!(activity instanceof OrderPaymentWebActivity)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((OrderPaymentWebActivity) activity).goOrderHistoryActivity(type);
            }
        });
    }

    /**
     * If both activity and webView are null, the runnable is dropped without running.
     */
    private void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else if (webView != null) {
            webView.post(runnable);
        }
    }
}
