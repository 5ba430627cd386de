/*
 * Shows the signed-in user's friend-referral status: how many friends used their code, as an
 * animated bar with a marker, and the code itself once one exists, with buttons to copy it or
 * share it through Facebook or KakaoTalk. On create, normal-type users trigger a fetch of the
 * current code and count, while other users see only a login prompt that leads to the login
 * screen. Creating a code runs through checkPermission, which below Android Q may first request
 * READ_PHONE_STATE, then netReqMyRecommendCodeMake sends a device identifier and hands the reply
 * to the same updateUI the fetch uses. Both requests show LoadingDialog and their reply handlers
 * hide it again; a logout result forces a logout after an alert. The ad manager follows the
 * lifecycle callbacks, and Facebook share results come back through onActivityResult into
 * callbackManager.
 */
package com.zz.dev.team.activity.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.kakao.util.helper.log.Logger;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.data.NetFriendRecommendData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.ProgressBarAnimation;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen activity that handles its own button taps through onClick, dispatching on view id, rather
 * than through a separate listener per button.
 */
public class MyFriendRecommendActivity extends AppCompatActivity implements View.OnClickListener
{
    public static final String TAG = "MyFriendRecommendActivity";

    /**
     * Created in onCreate with the App key before the layout is set, so setAdsContainer can use
     * it; every lifecycle callback below forwards to it.
     */
    private AdlibManager adlibManager;

    /**
     * Bar whose max is set to 50 in onCreate; updateUI animates its progress from 0 up to the
     * referral count.
     */
    private ProgressBar progressbar;
    /**
     * Marker image whose left margin updateUISeekbarStick sets so it lines up with the referral
     * count on the bar.
     */
    private ImageView imgSeekbarStick;
    private TextView textRecommentFriendCnt;

    /**
     * Made visible by updateUI when the reply carries no code yet, and hidden outright for users
     * who are not normal type.
     */
    private LinearLayout layoutFriendRecommendCodeOk;
    /**
     * Made visible by updateUI when the reply carries a code; it is the counterpart of
     * layoutFriendRecommendCodeOk, and only one of the two is shown at a time.
     */
    private LinearLayout layoutFriendRecommendCode;
    /**
     * Holds the referral code; the copy action and both share actions read the code back from this
     * view's text instead of keeping it in a field.
     */
    private TextView textFriendRecommendCode;

    /**
     * Set from each fetch reply, before its result is checked, and used as the KakaoTalk feed
     * image; the make reply does not change it, so it stays null until a fetch reply has arrived.
     */
    private String kakaoShareImgUrl;
    /**
     * Filled only in the permission-granted callback of checkPermission; once it holds a value,
     * later grants skip the device-id dialog and call the make request directly.
     */
    private String tempDeviceID = null;

    /**
     * Receives activity results from onActivityResult and passes them to the callback registered
     * on shareDialog.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The ad manager must exist before setAdsContainer is called a few lines below.
        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_my_friend_recommend);

        // The toolbar shows an up arrow; its home item is handled in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.my_friend_recommend_title);
        }

        setAdsContainer(R.id.layout_adview);

        progressbar = findViewById(R.id.progressbar);
        progressbar.setProgress(0);
        // With a max of 50, a count of 50 fills the bar; updateUISeekbarStick divides by this same
        // max, so both stay in step if it changes.
        progressbar.setMax(50);

        imgSeekbarStick = findViewById(R.id.img_seekbar_stick);
        textRecommentFriendCnt = findViewById(R.id.text_recomment_friend_cnt);

        LinearLayout layoutLogin = findViewById(R.id.layout_login);
        View btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);

        layoutFriendRecommendCodeOk = findViewById(R.id.layout_friend_recommend_code_ok);
        View btnCreate = findViewById(R.id.btn_friend_recommend_code);
        btnCreate.setOnClickListener(this);

        layoutFriendRecommendCode = findViewById(R.id.layout_friend_recommend_code);
        textFriendRecommendCode = findViewById(R.id.text_friend_recommend_code);

        View btnCopy = findViewById(R.id.btn_copy);
        btnCopy.setOnClickListener(this);

        View btnShareFacebook = findViewById(R.id.btn_share_facebook);
        btnShareFacebook.setOnClickListener(this);

        View btnShareKakaotalk = findViewById(R.id.btn_share_kakaotalk);
        btnShareKakaotalk.setOnClickListener(this);

        // Only normal-type users fetch their code; for everyone else both code layouts are hidden,
        // so no code text is ever set and only the login prompt shows.
        if (App.getUserData().isUserTypeNormal())
        {
            // The fetch is asynchronous; its reply updates the layouts and the marker later on the
            // main thread.
            netReqMyRecommendCode();
            layoutLogin.setVisibility(View.GONE);
        }
        else
        {
            layoutLogin.setVisibility(View.VISIBLE);
            layoutFriendRecommendCodeOk.setVisibility(View.GONE);
            layoutFriendRecommendCode.setVisibility(View.GONE);
        }

        // The Facebook share callback below leaves all three outcomes empty, so share success,
        // cancel and error change nothing on screen.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so it closes the screen with the same
            // slide-out animation as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered on shareDialog would never receive the
        // share result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 재개되는 화면
     */
    @Override
    protected void onResume() {
        adlibManager.onResume(this);
        super.onResume();
    }

    /**
     * 일시정지되는 화면
     */
    @Override
    protected void onPause() {
        adlibManager.onPause(this);
        super.onPause();
    }

    /**
     * 소멸되는 화면
     */
    @Override
    protected void onDestroy() {
        adlibManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Calls finish directly instead of super.onBackPressed, then overridePendingTransition
        // replaces the default exit animation with the slide-out pair.
        super.finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v)
    {
        try
        {
            // Exceptions thrown by any branch are caught by the outer catch and logged instead of
            // reaching the framework.
            if (v.getId() == R.id.btn_login)
            {
                // Asks before leaving; the listener passed here opens LoginJoinActivity with
                // FLAG_ACTIVITY_SINGLE_TOP.
                DefaultAlertDialog.show(this,
                        getString(R.string.comm_alert_title),
                        getString(R.string.alert_cash_msg_2),
                        getString(R.string.comm_cancle),
                        getString(R.string.comm_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(MyFriendRecommendActivity.this, LoginJoinActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        });
            }
            else if (v.getId() == R.id.btn_friend_recommend_code)
            {
                // Code creation never calls the server straight away; it first passes through the
                // permission and device-id checks.
                checkPermission();
            }
            else if (v.getId() == R.id.btn_copy)
            {
                // Copies only when the trimmed code text is non-empty; the clip itself uses the
                // untrimmed text, labelled with the screen title.
                if (!TextUtils.isEmpty(textFriendRecommendCode.getText().toString().trim()))
                {
                    try
                    {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboardManager != null)
                        {
                            ClipData clipData = ClipData.newPlainText(getString(R.string.my_friend_recommend_title), textFriendRecommendCode.getText());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(this, getString(R.string.my_friend_recommend_copy_toast), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (Exception e)
                    {
                        LogUtil.e(e);
                    }
                }
            }
            else if (v.getId() == R.id.btn_share_facebook)
            {
                sendLinkFacebook();
            }
            else if (v.getId() == R.id.btn_share_kakaotalk)
            {
                sendLinkKaKao();
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
    }

    /**
     * Posts dt_nick_idx and adid to the endpoint named by api_my_friend_recommend_info, then shows
     * the returned code and count through updateUI.
     */
    private void netReqMyRecommendCode()
    {
        try
        {
            LoadingDialog.show(this, true);

            String macro = getString(R.string.api_my_friend_recommend_info);

            HashMap<String, String> request = new HashMap<>();
            request.put("dt_nick_idx", App.getUserNickIdx());
            request.put("adid", App.getAdvertisingID());

            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "netReqMyRecommendCode::params:: - " + request.toString());

            // Checks the user type again; a user who is not normal type closes the screen instead
            // of sending a request.
            if (App.getUserData().isUserTypeNormal())
            {
                Retrofit retrofit = RetrofitCreator.createRetrofit();
                APIInterface apiInterface = retrofit.create(APIInterface.class);
                // The String map is copied into a HashMap of String to Object to match the
                // requestFieldMap parameter type.
                Call<Object> call = apiInterface.requestFieldMap(macro, new HashMap<String, Object>(request));
                call.enqueue(new Callback<Object>()
                {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response)
                    {
                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCode::onResponse::url = " + response.raw().request().url());

                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCode::onResponse::code = " + response.code());

                        JSONObject jsonObject = null;
                        try
                        {
                            // The body is serialized back to JSON with Gson, wrapped in a
                            // JSONObject, then parsed into NetFriendRecommendData; a null body
                            // becomes the text null, which JSONObject rejects with JSONException,
                            // so that case lands in the catch that hides the loading dialog.
                            jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            NetFriendRecommendData friendRecommendData = new Gson().fromJson(jsonObject.toString(), NetFriendRecommendData.class);

                            if (BuildConfig.LOGING)
                                LogUtil.d(TAG, "netReqMyRecommendCode::onResponse::friendRecommendData = " + friendRecommendData.toString());

                            kakaoShareImgUrl = friendRecommendData.getChuchunImg();

                            // A result of Y is success; updateUI then hides the loading dialog
                            // itself, so this branch does not hide it.
                            if (friendRecommendData.getResult().equalsIgnoreCase("Y"))
                            {
                                updateUI(friendRecommendData);
                            }
                            else if (friendRecommendData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout)))
                            {
                                LoadingDialog.hide();

                                // Confirming the alert calls App.logout with this activity.
                                DefaultAlertDialog.show(MyFriendRecommendActivity.this,
                                        getString(R.string.comm_alert_title),
                                        getString(R.string.alert_msg_23),
                                        getString(R.string.comm_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                App.logout(MyFriendRecommendActivity.this);
                                            }
                                        });
                            }
                            else
                            {
                                // Any other result shows the server message as a toast.
                                Toast.makeText(MyFriendRecommendActivity.this, friendRecommendData.getMsg(), Toast.LENGTH_SHORT).show();

                                LoadingDialog.hide();
                            }
                        }
                        catch (JSONException e)
                        {
                            if (BuildConfig.LOGING)
                                LogUtil.e(e);

                            LoadingDialog.hide();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // On a network failure the call is cancelled and the loader hidden, with
                        // no message shown to the user.
                        call.cancel();

                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCode::onFailure::" + call.toString());

                        LoadingDialog.hide();
                    }
                });
            }
            else
            {
                onBackPressed();
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
    }

    /**
     * isEmpty chooses the message; OK retries the make request only when an identifier was found,
     * and otherwise just closes the dialog.
     */
    private void showDialogDeviceIDCheck(final boolean isEmpty)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (isEmpty)
            builder.setMessage(R.string.join_device_id_nothing);
        else
            builder.setMessage(R.string.join_device_auth_completed);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                if (!isEmpty)
                    netReqMyRecommendCodeMake();
            }
        });

        builder.show();
    }

    /**
     * Requests a new referral code for this device, sending dt_nick_idx, device_id and adid to the
     * api_my_friend_recommend_make endpoint.
     */
    private void netReqMyRecommendCodeMake()
    {
        try
        {
            LoadingDialog.show(this, true);

            String deviceID = null;

            try
            {
                // A SecurityException from getDeviceId is logged and leaves deviceID null, which
                // sends control into the empty-id branch below.
                deviceID = getDeviceId(MyFriendRecommendActivity.this);
            }
            catch (SecurityException e)
            {
                LogUtil.e(e);
            }

            // Without a device identifier no request is sent; the loader is hidden and the screen
            // closes.
            if (TextUtils.isEmpty(deviceID))
            {
                LoadingDialog.hide();
                onBackPressed();
                return;
            }

            if (App.getUserData().isUserTypeNormal())
            {
                String macro = getString(R.string.api_my_friend_recommend_make);

                HashMap<String, String> request = new HashMap<>();
                request.put("dt_nick_idx", App.getUserNickIdx());
                request.put("device_id", deviceID);
                request.put("adid", App.getAdvertisingID());

                if (BuildConfig.LOGING)
                    LogUtil.d(TAG, "netReqMyRecommendCodeMake::params:: - " + request.toString());

                Retrofit retrofit = RetrofitCreator.createRetrofit();
                APIInterface apiInterface = retrofit.create(APIInterface.class);
                Call<Object> call = apiInterface.requestFieldMap(macro, new HashMap<String, Object>(request));
                call.enqueue(new Callback<Object>()
                {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response)
                    {
                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCodeMake::onResponse::url = " + response.raw().request().url());

                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCodeMake::onResponse::code = " + response.code());

                        JSONObject jsonObject = null;
                        try
                        {
                            jsonObject = new JSONObject(new Gson().toJson(response.body()));
                            NetFriendRecommendData friendRecommendData = new Gson().fromJson(jsonObject.toString(), NetFriendRecommendData.class);
                            // The count is forced to 0 here, so updateUI animates the bar to 0 and
                            // puts the marker at its start while it shows the new code.
                            friendRecommendData.setChuchunCount("0");

                            // The reply branches match netReqMyRecommendCode: Y updates the
                            // screen, the logout result forces a logout, and anything else shows
                            // the server message.
                            if (friendRecommendData.getResult().equalsIgnoreCase("Y"))
                            {
                                updateUI(friendRecommendData);
                            }
                            else if (friendRecommendData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout)))
                            {
                                LoadingDialog.hide();

                                DefaultAlertDialog.show(MyFriendRecommendActivity.this,
                                        getString(R.string.comm_alert_title),
                                        getString(R.string.alert_msg_23),
                                        getString(R.string.comm_confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                App.logout(MyFriendRecommendActivity.this);
                                            }
                                        });
                            }
                            else
                            {
                                Toast.makeText(MyFriendRecommendActivity.this, friendRecommendData.getMsg(), Toast.LENGTH_SHORT).show();

                                LoadingDialog.hide();
                            }
                        }
                        catch (JSONException e)
                        {
                            if (BuildConfig.LOGING)
                                LogUtil.e(e);

                            LoadingDialog.hide();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // As in the fetch, a failure cancels the call and hides the loader without
                        // telling the user.
                        call.cancel();

                        if (BuildConfig.LOGING)
                            LogUtil.d(TAG, "netReqMyRecommendCodeMake::onFailure::" + call.toString());

                        LoadingDialog.hide();
                    }
                });
            }
            else
            {
                onBackPressed();
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
    }

    /**
     * Parses the count with Integer.valueOf, then shows either the create layout with the bar
     * reset to 0 without animation, or the code layout with a 500 ms animation from 0 to the count
     * plus the count and code texts. The marker is placed in both cases, and the loader is hidden
     * even when the data is null.
     */
    private void updateUI(NetFriendRecommendData friendRecommendData)
    {
        if (friendRecommendData != null)
        {
            int chuchuncount = Integer.valueOf(friendRecommendData.getChuchunCount());

            // An empty code means none has been created yet; in that case the count text is left
            // unchanged.
            if (TextUtils.isEmpty(friendRecommendData.getChuchunCode()))
            {
                layoutFriendRecommendCodeOk.setVisibility(View.VISIBLE);
                layoutFriendRecommendCode.setVisibility(View.GONE);

                progressbar.setProgress(0);
            }
            else
            {
                layoutFriendRecommendCodeOk.setVisibility(View.GONE);
                layoutFriendRecommendCode.setVisibility(View.VISIBLE);

                ProgressBarAnimation anim = new ProgressBarAnimation(progressbar, 0, chuchuncount);
                anim.setDuration(500);
                progressbar.startAnimation(anim);

                textRecommentFriendCnt.setText(friendRecommendData.getChuchunCount());
                textFriendRecommendCode.setText(friendRecommendData.getChuchunCode());
            }

            // The marker is placed from the parsed count in both branches, so in the no-code
            // branch it moves to the parsed count while the bar reads 0.
            updateUISeekbarStick(chuchuncount);
        }

        LoadingDialog.hide();
    }

    private void updateUISeekbarStick(final int chuchuncount)
    {
        // Posting to the marker defers the math until after layout, because widths read during
        // onCreate would still be 0.
        imgSeekbarStick.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Multiplies before dividing in integer math to keep precision; for example a 600
                // px bar, count 25 and max 50 gives a pivot of 600 * 25 / 50 = 300.
                int pivot = progressbar.getWidth() * chuchuncount / progressbar.getMax();

                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgSeekbarStick.getLayoutParams();
                // Shifts by a fixed 21 dp and subtracts half the marker width so the marker's
                // center sits on the pivot; for example a pivot of 300, 21 dp at density 2 (42 px)
                // and a 20 px marker give a margin of 300 + 42 - 10 = 332.
                int margin = pivot + (int) StringUtil.dpToPx(21f, MyFriendRecommendActivity.this) - (imgSeekbarStick.getWidth() / 2);
                layoutParams.leftMargin = margin;

                imgSeekbarStick.setLayoutParams(layoutParams);
                imgSeekbarStick.setVisibility(View.VISIBLE);
                // The marker is made visible only after its margin is set, so it does not appear
                // first at its default position.
                imgSeekbarStick.postInvalidate();
            }
        });
    }


    /**
     * On Android Q and later no runtime permission is requested, because getDeviceId then reads
     * ANDROID_ID; below Q the request goes ahead directly when READ_PHONE_STATE is already
     * granted, and otherwise TedPermission asks for it.
     */
    private void checkPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            netReqMyRecommendCodeMake();
        }
        else
        {
            if (ContextCompat.checkSelfPermission(MyFriendRecommendActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            {
                netReqMyRecommendCodeMake();
            }
            else
            {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // On the first grant the IMEI is read after checking the permission again,
                        // cached in tempDeviceID, and the dialog reports whether it was found; its
                        // OK button then starts the make request.
                        if (TextUtils.isEmpty(tempDeviceID))
                        {
                            if (ContextCompat.checkSelfPermission(MyFriendRecommendActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                            {
                                TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                tempDeviceID = mTelephony.getDeviceId();
                            }

                            showDialogDeviceIDCheck(TextUtils.isEmpty(tempDeviceID));
                        }
                        else
                        {
                            // With an identifier already cached, the dialog is skipped and the
                            // make request starts right away.
                            netReqMyRecommendCodeMake();
                        }
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions)
                    {
                        // Denial adds nothing here; TedPermission shows its own denied message
                        // with a button to the settings screen.
                        return;
                    }
                };

                new TedPermission(MyFriendRecommendActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedTitle(R.string.tedpermission_denial_title)
                        .setDeniedMessage(getString(R.string.message_permission_denied_phone))
                        .setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_phone_never_ask_again))
                        .setDeniedCloseButtonText(R.string.tedpermission_close)
                        .setGotoSettingButton(true)
                        .setPermissions(Manifest.permission.READ_PHONE_STATE)
                        .check();
            }
        }
    }

    /**
     * On Android Q and later this returns Settings.Secure.ANDROID_ID; on older versions it returns
     * TelephonyManager.getDeviceId, which throws SecurityException without READ_PHONE_STATE, and
     * netReqMyRecommendCodeMake catches that.
     */
    public String getDeviceId(Context context) throws SecurityException {
        String deviceId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephony.getDeviceId();
        }

        return deviceId;
    }

    /**
     * Builds a feed template whose title is the share_kakao_title format filled with the trimmed
     * code text, whose image is kakaoShareImgUrl and which has one button, then sends it through
     * KakaoLinkService. Failures are only logged and success is ignored.
     */
    private void sendLinkKaKao()
    {
        try
        {
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "kakaoShareImgUrl:: - " + kakaoShareImgUrl);

            FeedTemplate params = FeedTemplate
                    .newBuilder(ContentObject.newBuilder(String.format(getString(R.string.share_kakao_title), textFriendRecommendCode.getText().toString().trim()),
                            kakaoShareImgUrl,
                            LinkObject.newBuilder().setMobileWebUrl("https://developers.kakao.com")
                                    .build())
                            .setDescrption(getString(R.string.share_kakao_descrption))
                            .build())
                    .addButton(new ButtonObject(getString(R.string.share_kakao_button), LinkObject.newBuilder()
                            .setMobileWebUrl("https://developers.kakao.com")
                            .setAndroidExecutionParams("key1=value1")
                            .setIosExecutionParams("key1=value1")
                            .build()))
                    .build();

            KakaoLinkService.getInstance().sendDefault(this, params, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult)
                {
                    Logger.e(errorResult.toString());
                }

                @Override
                public void onSuccess(KakaoLinkResponse result)
                {
                }
            });
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
    }

    private void sendLinkFacebook()
    {
        try
        {
            // The quote is the app_name resource, read through the com.kakao.auth.R class, in
            // brackets, then a newline and share_facebook_descrption formatted with the trimmed
            // code.
            String text = "[" + getString(com.kakao.auth.R.string.app_name) + "]\n" + String.format(getString(R.string.share_facebook_descrption), textFriendRecommendCode.getText().toString().trim());

            // When ShareDialog reports it cannot show link content, nothing happens and the user
            // gets no feedback.
            if (ShareDialog.canShow(ShareLinkContent.class))
            {
                // The link comes from the link_facebook_url string resource, and the quote carries
                // the text built above.
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(getString(R.string.link_facebook_url)))
                        .setQuote(text)
                        .build();

                shareDialog.show(linkContent);
            }
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
    }

    /**
     * Forwards the container layout id to adlibManager, so it may only be called after onCreate
     * has created the manager.
     */
    public void setAdsContainer(int layoutID)
    {
        adlibManager.setAdsContainer(layoutID);
    }

}
