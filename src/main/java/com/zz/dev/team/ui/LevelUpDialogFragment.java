/*
 * Shows a full-screen level-up dialog built from a LevelUpData passed in through the fragment
 * arguments. newInstance stores the data, and onCreate reads it back. onCreateView then fills in
 * the title, badge, alert text, optional accumulated cash, profile picture, nickname and an
 * animated cash balance, so it depends on onCreate having found those arguments. onCreateDialog
 * supplies a title-less, transparent, full-screen window for that view, and onDismiss asks a
 * hosting DT2HomeActivity to refresh when the dialog closes.
 */
package com.zz.dev.team.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.text.DecimalFormat;

public class LevelUpDialogFragment extends DialogFragment {

    public static final String TAG = "LevelUpDialogFragment";
    /**
     * Filled in onCreate from the arguments and read by onCreateView without a null check, so
     * instances are expected to come from newInstance, which stores the data under
     * INTENT_KEY_LEVELUP_DATA.
     */
    private LevelUpData levelUpData;
    public static final String INTENT_KEY_LEVELUP_DATA = "LEVELUP_DATA";
    private ImageView imgProfile;
    private TextView textNickName;
    private TextView textCash;

    /**
     * 생성자
     */
    public static LevelUpDialogFragment newInstance(LevelUpData data) {
        // Keeping the data in the argument Bundle rather than only in a field lets it be restored
        // when the system recreates the fragment.
        LevelUpDialogFragment frag = new LevelUpDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(INTENT_KEY_LEVELUP_DATA, data);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            levelUpData = getArguments().getParcelable(INTENT_KEY_LEVELUP_DATA);

            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "onCreate::" + levelUpData.toString());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_levelup, container);

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 데이터 분류 조정 (0: 운동)
        String titleText;
        // DATA_TYPE 0 selects the exercise wording; every other value falls to the pedometer
        // wording. The same test is repeated for the alert title and the cash row below.
        if (levelUpData.DATA_TYPE == 0) {
            titleText = getString(R.string.levelup_exercise) + " " + getString(R.string.levelup_title);
        } else {
            titleText = getString(R.string.levelup_passometer) + " " + getString(R.string.levelup_title);
        }

        // 레벨업 상단 타이틀 변경
        TextView mainTitleText = (TextView) view.findViewById(R.id.text_levelup_title);
        mainTitleText.setText(titleText);

        // 뱃지 이미지 셋팅
        String badgeImgSrc = levelUpData.get_BADGE_IMG();
        ImageView mBadgeImg = (ImageView) view.findViewById(R.id.badge_img);
        // With a badge source, Glide loads it and FIT_XY stretches it to the view; without one,
        // the default profile icon is shown centred and unscaled.
        if (TextUtils.isEmpty(badgeImgSrc) == false) {
            // 데이터 적용
            GlideApp.with(getContext()).load(badgeImgSrc).into(mBadgeImg);
            mBadgeImg.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // 기본 이미지 적용
            mBadgeImg.setImageResource(R.drawable.ico_profile_img);
            mBadgeImg.setScaleType(ImageView.ScaleType.CENTER);
        }

        // 뱃지 메인 타이틀 변경
        TextView mainBadgeTitle = (TextView) view.findViewById(R.id.text_badge_title_1);
        mainBadgeTitle.setText(levelUpData.get_BADGE_TITLE());

        // 뱃지 상단 알림 타이틀 변경
        String alrimTitle;
        if (levelUpData.DATA_TYPE == 0) {
            alrimTitle = getString(R.string.levelup_exercise) + " " + getString(R.string.levelup_alrim);
        } else {
            alrimTitle = getString(R.string.levelup_passometer) + " " + getString(R.string.levelup_alrim);
        }
        TextView alrimBadgeTitle = (TextView) view.findViewById(R.id.text_alrim_top);
        alrimBadgeTitle.setText(alrimTitle);

        // 뱃지 하단 타이틀 변경
        TextView bottomBadgeTitle = (TextView) view.findViewById(R.id.text_badge_title_2);
        bottomBadgeTitle.setText(levelUpData.get_BADGE_TITLE());

        // 누적 입금 캐시 텍스트 변경 (운동 데이터일 때만 보여준다)
        if (levelUpData.DATA_TYPE == 0) {
            view.findViewById(R.id.text_accumulate_cash_layout).setVisibility(View.VISIBLE);
            TextView accumulateCashText = (TextView) view.findViewById(R.id.text_accumulate_cash);
            // The mission-completion string resource is used as a format pattern into which the
            // saved cash value is inserted.
            accumulateCashText.setText(String.format(getString(R.string.mission_completion_cash), levelUpData.get_SAVE_CASH()));
        } else {
            view.findViewById(R.id.text_accumulate_cash_layout).setVisibility(View.GONE);
        }

        // These three views are kept in fields because the cash text keeps being updated by the
        // animator listener after this method returns.
        imgProfile = (ImageView) view.findViewById(R.id.img_profile);
        textNickName = (TextView) view.findViewById(R.id.text_nick_name);
        textCash = (TextView) view.findViewById(R.id.text_cash);

        //초기값 설정
        String mProfileImgSrc = App.getUserData().get_userData_nickimg();
        String mNickName = levelUpData.get_NICKNAME();

        // 이미지 적용
        if (TextUtils.isEmpty(mProfileImgSrc) == false) {
            // 데이터 적용
            GlideApp.with(getContext()).load(mProfileImgSrc).into(imgProfile);
            imgProfile.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // 기본 이미지 적용
            imgProfile.setImageResource(R.drawable.ico_profile_img);
            imgProfile.setScaleType(ImageView.ScaleType.CENTER);
        }

        // 닉네임
        textNickName.setText(mNickName);

        // 입금 캐시 적용
        final int BALANCE_CASH = Integer.valueOf(levelUpData.get_BALANCE_CASH());
        // Integer division rounds down, so a balance of 1,235 starts the count at 617.
        final int halfCash = BALANCE_CASH / 2;

        //숫자 증가 모션 (절반 값부터 시작)
        ValueAnimator animator = new ValueAnimator();
        animator.setObjectValues(halfCash, BALANCE_CASH);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                double mNum = Double.parseDouble(String.valueOf(valueAnimator.getAnimatedValue()));
                DecimalFormat decimalFormat = new DecimalFormat("#,###");
                String mDp = decimalFormat.format(mNum);
                textCash.setText(mDp);
            }
        });
        animator.setDuration(2000);
        animator.start();


        return view;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // An empty full-size RelativeLayout becomes the dialog's initial content, and the window
        // is made title-less, transparent and match-parent so the inflated layout covers the
        // screen.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = new Dialog(getActivity());
        // requestWindowFeature has to be called before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Sizing the window after setting its content makes it fill the screen instead of keeping
        // the default dialog width.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (BuildConfig.LOGING) {
            LogUtil.d(TAG, "onDismiss::START");
        }

        // The superclass dismissal runs first. The refresh afterwards happens only when the host
        // is DT2HomeActivity, so other hosts just close.
        super.onDismiss(dialog);

        if (getActivity() != null && getActivity() instanceof DT2HomeActivity) {
            ((DT2HomeActivity) getActivity()).setRefreshing();
        }

    }
}
