/*
 * Shows a web page in a borderless dialog that fills most of the screen. onCreateDialog builds a
 * window with no title and a transparent background. onCreateView inflates the layout, sets up the
 * WebView and loads the URL taken from the arguments. onStart then stretches the window to full
 * size. The progress bar stays until the first page finishes, or is hidden at once when there is
 * no URL. onDestroyView detaches and destroys the WebView, so each new view gets its own.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

/**
 * Dialog that shows one web page (the ranking guides) with a close button. The hosts re-show the
 * same instance with a new "WEB_URL" argument, so the URL is read again each time the view is
 * created.
 */
public class WebViewDialogFragment extends DialogFragment {

    public static final String TAG = "WebViewDialogFragment";
    public static final String ARGUMENT_KEY_WEB_URL = "WEB_URL";

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * The URL goes into the arguments bundle, so the system keeps it if it recreates the fragment.
     * onCreateView reads it back under the same key.
     */
    public static WebViewDialogFragment newInstance(String url) {
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_KEY_WEB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_web_view, container, false);

        view.findViewById(R.id.btn_web_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing removes the fragment, which leads to onDestroyView, where the WebView
                // is torn down.
                dismiss();
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progress_web_view);

        webView = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for pages that need them. Overview mode
        // together with a wide viewport fits the page width to the screen. A text zoom of 100
        // stops the system font scale from resizing the page text.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setTextZoom(100);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden after the first finished load and nothing shows it again, so
                // later loads in the same view run without a spinner.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Missing arguments and a null or empty URL both take the else branch, leaving a blank
        // page with no spinner.
        String url = getArguments() != null ? getArguments().getString(ARGUMENT_KEY_WEB_URL) : null;
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreateView::url = " + url);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog is used so the inflated layout alone draws the frame. requireActivity
        // throws if the fragment is not attached.
        Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Near full screen; set here because the window is sized only after the view is attached.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Loading is stopped first, and the view is detached from its parent before destroy.
            // Setting the field to null makes a repeated call do nothing.
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
