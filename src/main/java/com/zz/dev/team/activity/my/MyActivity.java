/*
 * Shows the signed-in member's profile screen and routes taps on it to related screens. onCreate
 * creates the ad manager, checks the user type, binds the views, registers with the event bus and
 * then calls netReqMyInfo. netReqMyInfo sends an asynchronous request. Its callback parses the
 * reply into netMyInfoData and, on a "Y" result, passes it to updateUIMyInfo to fill the profile
 * image, nickname, badges, cash and per-badge counts. The loading dialog opened by each request is
 * closed in the callback, in updateUIMyInfo's finally block, or in onDestroy. Returning from the
 * member edit screen with RESULT_OK starts a fresh request.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.ect.WebViewSubActivity;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.MyBadgeData;
import com.zz.dev.team.data.MyBadgeTotalInfoData;
import com.zz.dev.team.data.NetMyInfoData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.ui.MyBadgeView;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick dispatches on the clicked view's id. It relies on netMyInfoData having been filled by an
 * earlier response.
 */
public class MyActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "MyActivity";

    /**
     * Request code for the member edit screen. onActivityResult checks it to decide whether the
     * profile data must be fetched again.
     */
    public static final int ACTIVITYRESULT_REQUESTCODE_MEMBERMODIFY = 1100;

    /**
     * Extra key for the email flag copied from netMyInfoData into the intent that opens the member
     * edit screen.
     */
    public static final String INTENT_KEY_BOOL_EMAIL_MAYN = "EMAIL_MAYN";
    /**
     * Extra key for the SMS flag, sent alongside the email flag to the same edit screen.
     */
    public static final String INTENT_KEY_BOOL_SMS_MAYN = "SMS_MAYN";

    private ImageView imgProfile;
    private TextView textNickName;
    private MyBadgeView myBadgeView01;
    private MyBadgeView myBadgeView02;
    private LinearLayout layoutRecommendCode;

    /**
     * Holds the most recent parsed server reply and stays null until the first response is parsed.
     * It is replaced on every parsed response, including failed results. onClick reads its profile
     * image URL and its email/SMS flags.
     */
    private NetMyInfoData netMyInfoData;

    private TextView textCashPossession;
    private TextView textBadgePossessionTotalCnt01;
    private TextView textBadgePossessionTotalTitle01;
    private TextView textBadgePossessionTotalCnt02;
    private TextView textBadgePossessionTotalTitle02;
    private TextView textBadgePossessionTotalCnt03;
    private TextView textBadgePossessionTotalTitle03;
    private TextView textBadgePossessionTotalCnt04;
    private TextView textBadgePossessionTotalTitle04;
    private TextView textBadgePossessionTotalCnt05;
    private TextView textBadgePossessionTotalTitle05;

    /**
     * Created in onCreate and then given the resume, pause and destroy calls so the ads follow
     * this activity's lifecycle.
     */
    private AdlibManager adlibManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must exist before setAdsContainer runs further down, and before onResume
        // forwards to it.
        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        // This runs before setContentView. If the user is not a normal member it calls
        // onBackPressed, which finishes the activity. finish() does not return from onCreate, so
        // the remaining setup below still executes.
        updateUILoginStatus();
        setContentView(R.layout.activity_my);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.my_title);
        }

        // Gives the ad manager the id of the ad container in the layout that was just inflated.
        setAdsContainer(R.id.layout_adview);

        imgProfile = (ImageView) findViewById(R.id.img_profile);
        imgProfile.setOnClickListener(this);
        textNickName = (TextView) findViewById(R.id.text_nick_name);
        findViewById(R.id.btn_profile).setOnClickListener(this);

        myBadgeView01 = (MyBadgeView) findViewById(R.id.view_mybage01);
        myBadgeView02 = (MyBadgeView) findViewById(R.id.view_mybage02);

        findViewById(R.id.layout_my_cash).setOnClickListener(this);
        textCashPossession = (TextView) findViewById(R.id.text_cash_possession);
        textBadgePossessionTotalCnt01 = (TextView) findViewById(R.id.text_badge_possession_total_cnt01);
        textBadgePossessionTotalTitle01 = (TextView) findViewById(R.id.text_badge_possession_total_title01);
        textBadgePossessionTotalCnt02 = (TextView) findViewById(R.id.text_badge_possession_total_cnt02);
        textBadgePossessionTotalTitle02 = (TextView) findViewById(R.id.text_badge_possession_total_title02);
        textBadgePossessionTotalCnt03 = (TextView) findViewById(R.id.text_badge_possession_total_cnt03);
        textBadgePossessionTotalTitle03 = (TextView) findViewById(R.id.text_badge_possession_total_title03);
        textBadgePossessionTotalCnt04 = (TextView) findViewById(R.id.text_badge_possession_total_cnt04);
        textBadgePossessionTotalTitle04 = (TextView) findViewById(R.id.text_badge_possession_total_title04);
        textBadgePossessionTotalCnt05 = (TextView) findViewById(R.id.text_badge_possession_total_cnt05);
        textBadgePossessionTotalTitle05 = (TextView) findViewById(R.id.text_badge_possession_total_title05);

        findViewById(R.id.layout_cash).setOnClickListener(this);
        findViewById(R.id.layout_gift).setOnClickListener(this);
        findViewById(R.id.layout_level).setOnClickListener(this);
        findViewById(R.id.layout_badge).setOnClickListener(this);
        layoutRecommendCode = (LinearLayout) findViewById(R.id.layout_recommend_code);
        layoutRecommendCode.setOnClickListener(this);
        findViewById(R.id.layout_logout).setOnClickListener(this);

        // Registration is paired with unregister in onDestroy. The bus keeps a reference to this
        // activity only between those two calls.
        BusProvider.getInstance().register(this);

        // First load of the member info. The same request is repeated after a successful edit in
        // onActivityResult.
        netReqMyInfo();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow goes through onBackPressed, so it closes the screen with the same
        // exit animation as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // The ad manager receives the resume call before the framework's own onResume.
        adlibManager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        adlibManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adlibManager.onDestroy(this);
        // Closes a loading dialog that a request still in flight may have left open, for example
        // when the screen closes before the callback arrives.
        LoadingDialog.hide();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish() so the closing transition uses this screen's slide
        // animations instead of the default ones.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "onActivityResult::requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        }

        // Any failure while handling the result is swallowed. The stack trace is printed only in
        // debug builds.
        try {
            // Only a RESULT_OK return from the edit screen triggers a reload. A cancelled return
            // keeps the data already on screen.
            if (requestCode == ACTIVITYRESULT_REQUESTCODE_MEMBERMODIFY) {
                if (resultCode == RESULT_OK) {
                    // 회원정보 변경했을때
                    netReqMyInfo();
                }
            }
        } catch (Throwable e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        try {

            // Tapping the photo opens it in a web view. This happens only after a response has
            // been parsed and only when its image URL is non-empty; otherwise the tap does
            // nothing.
            if (v.getId() == R.id.img_profile) {
                // 프로필 사진
                if (netMyInfoData != null && !TextUtils.isEmpty(netMyInfoData.getProfileImg())) {

                    Intent intent = new Intent(MyActivity.this,
                            WebViewSubActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("INTENT_EXTRA_MEMBER_PICTURE_URL", netMyInfoData.getProfileImg());
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.btn_profile) {
                // 회원 정보
                if (LogUtil.DEBUG) {
                    LogUtil.d(TAG, "MyActivity::App.getUserData().get_userData_Sns_Flag() = " + App.getUserData().get_userData_Sns_Flag());
                }
                Intent intent;
                // An SNS flag equal to "Y" (case ignored) opens the SNS-specific edit screen. Any
                // other value, including an empty one, opens the regular edit screen.
                if(!TextUtils.isEmpty(App.getUserData().get_userData_Sns_Flag()) && App.getUserData().get_userData_Sns_Flag().equalsIgnoreCase("Y"))
                    intent = new Intent(MyActivity.this,
                            MemberSNSModifyActivity.class);
                else
                    intent = new Intent(MyActivity.this,
                            MemberModifyActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The email and SMS consent flags from the last response are passed along, so the
                // edit screen starts from the server's current values.
                intent.putExtra(INTENT_KEY_BOOL_EMAIL_MAYN, netMyInfoData.isEmailMaYn());
                intent.putExtra(INTENT_KEY_BOOL_SMS_MAYN, netMyInfoData.isSMSMaYn());
                // Started for a result so that onActivityResult can recognise the return by
                // request code and reload the profile.
                startActivityForResult(intent, ACTIVITYRESULT_REQUESTCODE_MEMBERMODIFY);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            } else if (v.getId() == R.id.layout_cash || v.getId() == R.id.layout_my_cash) {

                Intent intent = new Intent(MyActivity.this,
                        MyCashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

            } else if (v.getId() == R.id.layout_gift) {

                Intent intent = new Intent(MyActivity.this,
                        GiftProductOrderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

            } else if (v.getId() == R.id.layout_level) {

                Intent intent = new Intent(MyActivity.this,
                        LevelInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

            } else if (v.getId() == R.id.layout_badge) {

                Intent intent = new Intent(MyActivity.this,
                        BadgeInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

            } else if (v.getId() == R.id.layout_recommend_code) {

                Intent intent = new Intent(MyActivity.this,
                        MyFriendRecommendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);

            } else if (v.getId() == R.id.layout_logout) {
                // 로그아웃
                DefaultAlertDialog.show(MyActivity.this, getString(R.string.comm_alert_title),
                        getString(R.string.alert_msg_25), getString(R.string.comm_cancle), getString(R.string.comm_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                App.logout(MyActivity.this);
                            }
                        });
            }

        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    // UI 에 로그인, 로그아웃 상태 반영
    private void updateUILoginStatus() {
        // 비로그인 상태면 액티비티 무시
        if (!App.getUserData().isUserTypeNormal()) {
            onBackPressed();
        }
    }

    // 회원 정보 요청
    private void netReqMyInfo() {

        try {

            // The dialog is shown before the login check. If the user is logged out, the else
            // branch leaves it open, and it is closed in onDestroy when the screen finishes.
            LoadingDialog.show(MyActivity.this, true);

            // Without a login the request is skipped and the screen closes through onBackPressed.
            if (App.getUserData().getLoginStatus()) {
                String strUrl = getString(R.string.api_my_member_info);
                // Form fields sent with the request: the nickname index and the advertising ID.
                HashMap paramsMap = new HashMap<>();
                paramsMap.put("dt_nick_idx", App.getUserNickIdx());
                paramsMap.put("adid", App.getAdvertisingID());

                if (BuildConfig.LOGING) {
                    LogUtil.d(TAG, "url:: - " + strUrl);
                }
                if (BuildConfig.LOGING) {
                    LogUtil.d(TAG, "params:: - " + paramsMap.toString());
                }

                // Builds the call through the shared Retrofit interface, with the endpoint URL
                // taken from a string resource. enqueue runs it asynchronously and delivers the
                // outcome to the callback below.
                Call<Object> params = RetrofitCreator.createRetrofit().create(APIInterface.class)
                        .requestFieldMap(strUrl, paramsMap);
                params.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {

                        if (BuildConfig.LOGING) {
                            LogUtil.d(TAG, "netReqMyInfo::onResponse::url = " + response.raw().request().url());
                        }

                        if (BuildConfig.LOGING) {
                            LogUtil.d(TAG, "netReqMyInfo::onResponse::code = " + response.code());
                        }

                        try {
                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "netReqMyInfo::onResponse::body = " + response.body());
                            }
                            // The body arrives as an untyped Object. It is serialised back to JSON
                            // with Gson, checked by JSONObject, and then mapped onto
                            // NetMyInfoData. JSONObject throws JSONException when the text is not
                            // a JSON object, for example when a missing body serialises to "null".
                            String bodyObjStrRes = new Gson().toJson(response.body());
                            JSONObject jsonObjectRes = new JSONObject(bodyObjStrRes);
                            netMyInfoData = new Gson().fromJson(jsonObjectRes.toString(), NetMyInfoData.class);

                            // A "Y" result (case ignored) counts as success. updateUIMyInfo closes
                            // the dialog in its finally block, so this branch does not close it
                            // here.
                            if (netMyInfoData.getResult().equalsIgnoreCase("Y")) {

                                updateUIMyInfo(netMyInfoData);

                                if (BuildConfig.LOGING) {
                                    LogUtil.d(TAG, "netReqMyInfo::NetMyInfoData::" + netMyInfoData.toString());
                                }

                            } else {
                                // 로그아웃 처리 여부
                                if (netMyInfoData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
                                    LoadingDialog.hide();
                                    DefaultAlertDialog.show(MyActivity.this, getString(R.string.comm_alert_title),
                                            getString(R.string.alert_msg_23),
                                            getString(R.string.comm_confirm),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    App.logout(MyActivity.this);
                                                }
                                            });

                                } else {
                                    // Any other result shows the server's message as a short toast
                                    // and closes the dialog.
                                    Toast.makeText(MyActivity.this, netMyInfoData.getMsg(), Toast.LENGTH_SHORT).show();
                                    LoadingDialog.hide();
                                }
                            }

                        } catch (JSONException e) {
                            LoadingDialog.hide();
                            if (BuildConfig.LOGING) {
                                LogUtil.e(e);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // A network failure cancels the call and closes the dialog. The user sees
                        // no message.
                        call.cancel();
                        LoadingDialog.hide();

                        if (BuildConfig.LOGING) {
                            LogUtil.d(TAG, "netReqMyInfo::onFailure::" + call.toString());
                        }
                    }
                });

            } else {
                onBackPressed();
            }

        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    // 회원 정보 UI 업데이트
    private void updateUIMyInfo(NetMyInfoData netMyInfoData) {
        try {
            // With a URL, Glide loads the image and FIT_XY stretches it to fill the view. Without
            // one, a bundled placeholder is shown unscaled and centred.
            if(!TextUtils.isEmpty(netMyInfoData.getProfileImg())) {
                GlideApp.with(MyActivity.this)
                        .load(netMyInfoData.getProfileImg())
                        .into(imgProfile);
                imgProfile.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imgProfile.setImageResource(R.drawable.ico_joinus_profile_img);
                imgProfile.setScaleType(ImageView.ScaleType.CENTER);
            }

            textNickName.setText(netMyInfoData.getNickName());

            // 회원 뱃지
            if (netMyInfoData.getBadgeList().size() > 0) {

                // With two badges, index 1 goes to the second view and index 0 to the first.
                switch (netMyInfoData.getBadgeList().size()) {
                    case 1:
                        myBadgeView01.updateUIData((MyBadgeData) netMyInfoData.getBadgeList().get(0));
                        break;
                    case 2:
                        myBadgeView02.updateUIData((MyBadgeData) netMyInfoData.getBadgeList().get(1));
                        myBadgeView01.updateUIData((MyBadgeData) netMyInfoData.getBadgeList().get(0));
                        break;
                }
            }

            // The remaining cash goes through StringUtil.replaceThreeComma before it is displayed.
            textCashPossession.setText(StringUtil.replaceThreeComma(netMyInfoData.getLeftSumCash()));

            // 뱃지별 소유 갯수
            if (netMyInfoData.getMyBadgeTotalInfoDataArrayList() != null && netMyInfoData.getMyBadgeTotalInfoDataArrayList().size() > 0) {
                // The cases have no breaks, so entry at case n falls through down to case 1 and
                // fills slots n to 1. For example, size 3 fills slots 3, 2 and 1 and leaves slots
                // 4 and 5 as they were. A size above 5 matches no case and fills nothing.
                switch (netMyInfoData.getMyBadgeTotalInfoDataArrayList().size()) {
                    case 5:
                        textBadgePossessionTotalCnt05.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(4)).getCount());
                        textBadgePossessionTotalTitle05.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(4)).getTitle());
                    case 4:
                        textBadgePossessionTotalCnt04.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(3)).getCount());
                        textBadgePossessionTotalTitle04.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(3)).getTitle());
                    case 3:
                        textBadgePossessionTotalCnt03.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(2)).getCount());
                        textBadgePossessionTotalTitle03.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(2)).getTitle());
                    case 2:
                        textBadgePossessionTotalCnt02.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(1)).getCount());
                        textBadgePossessionTotalTitle02.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(1)).getTitle());
                    case 1:
                        textBadgePossessionTotalCnt01.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(0)).getCount());
                        textBadgePossessionTotalTitle01.setText(((MyBadgeTotalInfoData) netMyInfoData.getMyBadgeTotalInfoDataArrayList().get(0)).getTitle());
                }
            }

            // The row is made visible first, so a reload can show it again after an earlier
            // response hid it. It is hidden only when the code equals "N", case ignored.
            layoutRecommendCode.setVisibility(View.VISIBLE);
            // 추천인 숨김 처리
            if (!TextUtils.isEmpty(netMyInfoData.getChuchunCode()) && netMyInfoData.getChuchunCode().equalsIgnoreCase("N")) {
                layoutRecommendCode.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            LoadingDialog.hide();
        }
    }

    /**
     * Passes the container id straight to adlibManager, so it can only be called after onCreate
     * has created the manager.
     */
    public void setAdsContainer(int layoutId) {
        adlibManager.setAdsContainer(layoutId);
    }

}
