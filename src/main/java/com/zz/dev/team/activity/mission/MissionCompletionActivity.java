/*
 * Shows the result of a finished mission. onCreate reads a parcelable cash record and an optional
 * URL from the launching intent, and closes at once when the record is missing; otherwise it binds
 * the views and passes the record to updateUI. updateUI fills in the title, saved amount, message,
 * profile image and nickname. It then counts the shown balance up from its pre-reward value over
 * two seconds and, when a URL was passed, opens it in a browser half a second later. An
 * AdlibManager is created first and is forwarded onCreate, onResume, onPause and onDestroy.
 */
package com.zz.dev.team.activity.mission;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.data.NetMissonCashAccumulateData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.text.DecimalFormat;

public class MissionCompletionActivity extends AppCompatActivity implements View.OnClickListener{

    public static final String TAG = MissionCompletionActivity.class.getSimpleName();

    /**
     * Extra key under which the caller puts the parcelable record; if the record is absent, the
     * screen finishes right away.
     */
    public static final String INTENT_NETMISSONCASHACCUMULATEDATA = "INTENT_NETMISSONCASHACCUMULATEDATA" ;
    /**
     * Optional extra; when it is non-empty, updateUI opens it in a browser shortly after the
     * screen is filled in.
     */
    public static final String INTENT_WEB_BROWSER_URL = "INTENT_WEB_BROWSER_URL" ;

    private TextView textMissionTitle, textAccumulateCash, textAccumulateMsg, textNickName, textCash;
    private ImageView imgProfile;

    private String webBrowserUrl ;

    private AdlibManager _amanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is created before the null check, so onDestroy still has a manager to call
        // when the activity finishes early.
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);

        NetMissonCashAccumulateData netMissonCashAccumulateData = getIntent().getParcelableExtra(INTENT_NETMISSONCASHACCUMULATEDATA);
        webBrowserUrl = getIntent().getStringExtra(INTENT_WEB_BROWSER_URL);

        // Returning before setContentView keeps the view lookups and updateUI from running without
        // a record.
        if(netMissonCashAccumulateData == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_mission_completion);

        // Called after setContentView, once the layout holding this container id has been
        // inflated.
        setAdsContainer(R.id.layout_adview);

        findViewById(R.id.btn_close).setOnClickListener(this);

        textMissionTitle = (TextView)findViewById(R.id.text_mission_title);
        textAccumulateCash = (TextView)findViewById(R.id.text_accumulate_cash);
        textAccumulateMsg = (TextView)findViewById(R.id.text_accumulate_msg);
        imgProfile = (ImageView)findViewById(R.id.img_profile);
        textNickName = (TextView)findViewById(R.id.text_nick_name);
        textCash = (TextView)findViewById(R.id.text_cash);

        updateUI(netMissonCashAccumulateData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // The Up arrow behaves like the back button.
            case android.R.id.home:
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
    protected void onDestroy(){
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_close:
                    onBackPressed();
                    break;
            }
        } catch(Exception e){
            LogUtil.e(e);
        }
    }

    /**
     * Fills the views from the record, starts the balance count-up and schedules the optional
     * browser launch; onCreate must bind every view field first.
     */
    private void updateUI(NetMissonCashAccumulateData netMissonCashAccumulateData){
        // "C" (attendance mission) and "L" (lucky box) each pick a title; any other code leaves
        // the title text from the layout.
        if(netMissonCashAccumulateData.getGubun().equalsIgnoreCase("C")){ //출석 미션
            textMissionTitle.setText(getString(R.string.mission_completion_title_attendance));
        }else if(netMissonCashAccumulateData.getGubun().equalsIgnoreCase("L")){ // 럭키박스
            textMissionTitle.setText(getString(R.string.mission_completion_title_lucky_box));
        }

        textAccumulateCash.setText(String.format(getString(R.string.mission_completion_cash), netMissonCashAccumulateData.getSaveCash()));

        textAccumulateMsg.setText(netMissonCashAccumulateData.getViewMsg());

        // A remote image is stretched with FIT_XY, while the bundled placeholder is centred
        // unscaled.
        if(!TextUtils.isEmpty(netMissonCashAccumulateData.getProfileImg())){
            GlideApp.with(this).load(netMissonCashAccumulateData.getProfileImg()).into(imgProfile);
            imgProfile.setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
            imgProfile.setImageResource(R.drawable.ico_profile_img);
            imgProfile.setScaleType(ImageView.ScaleType.CENTER);
        }
        textNickName.setText(netMissonCashAccumulateData.getNickName());

        // The count starts at the balance before the reward: for nowCash 1500 and saveCash 300 it
        // runs from 1200 to 1500.
        int fromCash = Integer.valueOf(netMissonCashAccumulateData.getNowCash()) - Integer.valueOf(netMissonCashAccumulateData.getSaveCash());
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(fromCash, Integer.valueOf(netMissonCashAccumulateData.getNowCash() ));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is read back through a String as a double so that
                // DecimalFormat "#,###" can group thousands, e.g. 1234 becomes "1,234".
                double value = Double.parseDouble(String.valueOf(valueAnimator.getAnimatedValue()));
                String valueStr = new DecimalFormat("#,###").format(value);
                textCash.setText(valueStr);
            }
        });
        animator.setDuration(2000);
        animator.start();

        if(!TextUtils.isEmpty(webBrowserUrl)){

            // The Handler is created on the thread running updateUI, and the browser is launched
            // 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    App.callBrowserIntent(MissionCompletionActivity.this, webBrowserUrl);
                }
            }, 500);
        }

    }

    /**
     * Passes the layout id of the ad area to the manager.
     */
    public void setAdsContainer(int resId) {
        _amanager.setAdsContainer(resId);
    }

}
