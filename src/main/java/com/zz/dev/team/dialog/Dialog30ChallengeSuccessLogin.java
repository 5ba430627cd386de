/*
 * Full-screen translucent dialog that announces a completed challenge badge and offers to share it
 * over KakaoLink. The constructor only stores the exercise name, badge count, badge image URL and
 * three index values. onCreate dims the background, inflates the layout, looks up the views and
 * fills them in. The OK button just closes the dialog. The share button builds a feed message
 * carrying the three indices as Android execution parameters, sends it, and closes the dialog
 * without waiting for the send result, which is only logged.
 */
package com.zz.dev.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Dialog30ChallengeSuccessLogin<Kakao> extends Dialog {
    private final static String TAG = Dialog30ChallengeSuccessLogin.class.getSimpleName();
    private Context context;

    private ImageView badge_image;
    private TextView exercise_name_text;
    private TextView badge_success_text;
    private TextView badge_number_text;
    private Button ok_button;
    private Button share_button;

    private String badgeImageUrl, exerciseName;
    private int totalBadgeCount;

    /**
     * These three indices are used only to build the eidx/pidx/midx parameter string attached to
     * the shared link.
     */
    private int eidx = 0;
    private int pidx = 0;
    private int midx = 0;

    /**
     * badgeImageUrl must be non-null, since viewSetValue calls isEmpty on it.
     */
    public Dialog30ChallengeSuccessLogin(Context context, String exerciseName, int totalBadgeCount, String badgeImageUrl, int eidx, int pidx, int midx) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.exerciseName = exerciseName;
        this.totalBadgeCount = totalBadgeCount;
        this.badgeImageUrl = badgeImageUrl;
        this.eidx = eidx;
        this.pidx = pidx;
        this.midx = midx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //background dim
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // Dimming applies only together with FLAG_DIM_BEHIND; dimAmount runs from 0 for no dim to
        // 1 for fully dark.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.dialog_30challenge_login);

        initDefaultData();
        // Views must be looked up before viewSetValue, which writes into them.
        initDefaultView();
        viewSetValue();
    }

    private void initDefaultView() {
        badge_image = (ImageView) findViewById(R.id.badge_image);
        exercise_name_text = (TextView) findViewById(R.id.exercise_name_text);
        badge_success_text = (TextView) findViewById(R.id.badge_success_text);
        badge_number_text = (TextView) findViewById(R.id.badge_number_text);
        ok_button = (Button) findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        share_button = (Button) findViewById(R.id.share_button);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send is asynchronous and the dialog closes right away, so success or failure
                // only reaches the log.
                sendLinkV2();
                dismiss();
            }
        });
    }

    private void viewSetValue() {
        // An empty URL leaves the layout's default image in place instead of handing Glide an
        // empty source.
        if(!badgeImageUrl.isEmpty()) {
            if(LogUtil.DEBUG) LogUtil.d(TAG, "viewSetValue::badgeImageUrl - " + badgeImageUrl);
            GlideApp.with(context)
                    .load(badgeImageUrl)
                    .into(badge_image);
        }
        exercise_name_text.setText(exerciseName);
        badge_success_text.setText(R.string.challenge_badge_get);
        // Locale.KOREA fixes digit formatting; for example a count of 5 becomes "5" followed by
        // the challenge_text string.
        String number = String.format(Locale.KOREA, "%d%s", totalBadgeCount, context.getString(R.string.challenge_text));
        badge_number_text.setText(number);
    }

    private void initDefaultData() {
    }

    private void sendLinkV2() {
        // For example exerciseName "Squat" and a count of 3 give "Squat Lv.3 " plus the badge text
        // and "!".
        String description = String.format(Locale.KOREA, "%s Lv.%d %s!", exerciseName, totalBadgeCount, context.getString(R.string.challenge_badge_get));
        // With eidx 1, pidx 2 and midx 3 this yields "eidx=1&pidx=2&midx=3". The same string is
        // attached to both the content link and the button link, so either tap carries the same
        // parameters to the receiving Android app.
        String extraParam = String.format(Locale.KOREA, "eidx=%d&pidx=%d&midx=%d", eidx, pidx, midx);
        // The feed title is the app_name string in square brackets, the image is the badge URL,
        // and the one button with a fixed label opens the same link.
        FeedTemplate params = FeedTemplate
                .newBuilder(ContentObject.newBuilder(
                        "[" + context.getString(com.kakao.auth.R.string.app_name) + "]",
                        badgeImageUrl,
                        LinkObject.newBuilder()
                                .setAndroidExecutionParams(extraParam)
                                .build()
                )
                        .setDescrption(description)
                        .build())
                .addButton(new ButtonObject("30일 챌린지 확인하기", LinkObject.newBuilder()
                        .setAndroidExecutionParams(extraParam)
                        .build()))
                .build();

        // These two entries are handed unchanged to sendDefault as server callback arguments.
        Map<String, String> serverCallbackArgs = new HashMap<String, String>();
        serverCallbackArgs.put("user_id", "${current_user_id}");
        serverCallbackArgs.put("product_id", "${shared_product_id}");

        // The callback only logs the outcome when LogUtil.DEBUG is set; no UI reacts to it.
        KakaoLinkService.getInstance().sendDefault(context, params, serverCallbackArgs, new ResponseCallback<KakaoLinkResponse>() {
            @Override
            public void onFailure(ErrorResult errorResult) {
                if(LogUtil.DEBUG) LogUtil.d(TAG, "onFailure::" + errorResult.toString());
            }

            @Override
            public void onSuccess(KakaoLinkResponse result) {
                if(LogUtil.DEBUG) LogUtil.d(TAG, "onSuccess::" + result.toString());
            }
        });
    }
}
