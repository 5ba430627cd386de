/*
 * Shows the help screen for one exercise: its name and a video streamed from a URL, both read from
 * the launching Intent's extras. onCreate reads the extras, inflates the layout, keeps the screen
 * on and binds the views. Playback starts in onResume, and only when the permission check passes.
 * The video is stopped in onDestroy. When the ad build flag is set, an ad container is attached.
 */
package com.zz.dev.team.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibActivity;
import com.zz.dev.team.ui.MUUrlVideoView;
import com.zz.dev.team.util.LogUtil;

/**
 * <pre>
 * 1. 개요 : 운동종목 도움말 Activity
 * </pre>
 *
 */
public class ActionDescriptionActivity extends AdlibActivity {
    public static final String TAG = ActionDescriptionActivity.class
            .getSimpleName();

    /* 전역 변수 */
    private Context context = null;

    /* 화면 변수 */
    private TextView actName = null;
    /**
     * Bound in initDefaultView; onResume plays through it and onDestroy stops it, so both rely on
     * the layout holding this view.
     */
    private MUUrlVideoView videoView = null;

    private Button closeBtn = null;

    /* 운동도움말 관련 변수 */
    private String exerciseName;
    /**
     * Read from the "MOVIE_URL" extra; it is null when the launcher did not put that extra.
     */
    private String videoUrl;

    /**
     * Extras are read before super.onCreate, and views are looked up only after setContentView,
     * because findViewById finds nothing until the layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate::START");

        /* 전역 변수 */
        context = this;

        /* Default Data 초기화 */
        initDefaultData();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_description);
        // Keeps the display awake while the video plays, for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /* Default View 초기화 */
        initDefaultView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the name is set again and the video restarts each time the user
        // comes back. It is skipped entirely while the permission check returns false.
        if (App.checkPermissionNStartGuideActivity(this)) {
            startVideo();
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the superclass tears the activity down.
        videoView.stopVideo();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "onConfigurationChanged::newConfig.locale = "
                    + newConfig.locale + "//newConfig.orientation = "
                    + newConfig.orientation);
        }
        super.onConfigurationChanged(newConfig);
    }

    /*
     *******************************************************************************
     * INIT 기능 정의
     *******************************************************************************
     */
    /**
     * <pre>
     * 1. 개요 : Default Data 초기화
     * </pre>
     */
    private void initDefaultData() {
        Intent intent = getIntent();

        // getStringExtra yields null when the key is absent; setText and playVideo then receive
        // null.
        exerciseName = intent.getStringExtra("EXERCISE_NAME");
        videoUrl = intent.getStringExtra("MOVIE_URL");
    }

    /**
     * <pre>
     * 1. 개요 : Default View 초기화 2. 처리내용 : 화면을 구성하는 모든 view 처리.
     * </pre>
     */
    private void initDefaultView() {
        actName = (TextView) findViewById(R.id.act_name);
        videoView = (MUUrlVideoView) findViewById(R.id.videoview_mu_url_videoview);

        // 닫기 버튼.
        closeBtn = (Button) findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 애드립 지원
        if (BuildConfig.ADLIB) {
            setAdlibKey(App.ADLIB_API_KEY);
            setAdsContainer(R.id.layout_adview);
        }

    }

    private void startVideo() {
        // The title is filled here rather than in onCreate, so it stays blank until the permission
        // check passes.
        actName.setText(exerciseName);
        // url to the video you want to play
        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "Movie_Url - " + videoUrl);
        }
        videoView.playVideo(videoUrl);
    }
}
