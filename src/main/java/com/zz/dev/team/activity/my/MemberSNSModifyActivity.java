package com.zz.dev.team.activity.my;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.util.LogUtil;

/**
 * SNS 회원정보 수정 Activity 입니다.
 *
 * MemberModifyActivity for members who signed in with an SNS account: they have no password here,
 * so only the member info page is shown, without tabs.
 */
public class MemberSNSModifyActivity extends AppCompatActivity {

    public static final String TAG = "MemberSNSModifyActivity";
    private AdlibManager adlibManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_member_sns_modify);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.my_member_title);
        }

        setAdsContainer(R.id.layout_adview);

        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            // Missing extras default to false.
            boolean marketingOptInEmailChecked = getIntent().getBooleanExtra("EMAIL_MAYN", false);
            boolean marketingOptInSMSChecked = getIntent().getBooleanExtra("SMS_MAYN", false);

            if (BuildConfig.LOGING) LogUtil.d("marketingOptInEmailChecked = " + marketingOptInEmailChecked);
            if (BuildConfig.LOGING) LogUtil.d("marketingOptInSMSChecked = " + marketingOptInSMSChecked);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_fragment,
                            MemberModifyFragment.newInstance(0, marketingOptInEmailChecked, marketingOptInSMSChecked))
                    .commit();
        }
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
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK so MyActivity reloads the member info.
        setResult(RESULT_OK);
        finish();

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    // 광고 셋팅을 가집니다.
    public void setAdsContainer(int containerId) {
        adlibManager.setAdsContainer(containerId);
    }
}
