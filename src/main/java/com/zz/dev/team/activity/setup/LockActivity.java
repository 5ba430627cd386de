/*
 * Runs a four-digit PIN pad that registers a new lock password in two passes, checks an entry
 * against the stored password to unlock, or checks it to remove the lock. The mode comes from the
 * launching intent, but updateUI switches to registration whenever no valid four-part password is
 * stored. A digit tap goes from onClick to updateUIImgPassword, which lights the dots and passes
 * the digit to setPassword. setPassword fills password01 or password02 at index point and, on the
 * fourth digit, compares the entries or advances the mode. Outcomes return to the caller with the
 * final mode under INTENT_LOCK_PASSWORD_MOD.
 */
package com.zz.dev.team.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.util.LogUtil;

public class LockActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = LockActivity.class.getSimpleName();

    /**
     * Intent key used both to pass the starting mode in and to return the final mode in the result
     * intent.
     */
    public static final String INTENT_LOCK_PASSWORD_MOD = "INTENT_LOCK_PASSWORD_MOD";

    public static final int LOCK_PASSWORD_MOD_SAVE_STEP_01 = 0;//비밀번호 등록 1번째 입력
    public static final int LOCK_PASSWORD_MOD_SAVE_STEP_02 = 1;//비밀번호 등록 2번째 입력

    public static final int LOCK_PASSWORD_MOD_LOCKED = 2;//잠금해제 및 설정시
    public static final int LOCK_PASSWORD_MOD_LOCKED_CANCELLATION = 3;//잠금해제

    /**
     * Digit count of a password; it sizes both arrays and marks the point at which an entry is
     * complete.
     */
    private static final int POINT_MAX = 4;
    /**
     * In registration, the digits of the first pass; in the locked modes, the stored password
     * split into its four digits for comparison.
     */
    private String[] password01;
    /**
     * Digits of the entry being compared against password01: the confirmation pass, or the unlock
     * attempt.
     */
    private String[] password02;
    private int currentMod = LOCK_PASSWORD_MOD_LOCKED;
    /**
     * Index of the next digit slot, from 0 to 3; setPassword resets it to 0 after every complete
     * entry.
     */
    private int point = 0;
    /**
     * True while a full entry waits to be evaluated; further digits are ignored until it runs.
     */
    private boolean evaluating = false;
    private TextView textMsg;
    private ImageView imgPassword01;
    private ImageView imgPassword02;
    private ImageView imgPassword03;
    private ImageView imgPassword04;
    /**
     * Simple class name of the launching screen; it decides whether a successful unlock opens the
     * home screen.
     */
    private String calledActivity;
    public static final String INTENT_KEY_STR_CALLED_ACTIVITY_SIMPLE_NAME = "CALLED_ACTIVITY_SIMPLE_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            calledActivity = getIntent().getStringExtra(INTENT_KEY_STR_CALLED_ACTIVITY_SIMPLE_NAME);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "onCreate::calledActivity=" + calledActivity);
        }
        setContentView(R.layout.activity_lock);

        // Defaults to LOCKED when the extra is absent; updateUI below may still replace it with
        // registration mode.
        currentMod = getIntent().getIntExtra(INTENT_LOCK_PASSWORD_MOD, LOCK_PASSWORD_MOD_LOCKED);

        textMsg = (TextView) findViewById(R.id.text_msg);

        imgPassword01 = (ImageView) findViewById(R.id.img_password01);
        imgPassword02 = (ImageView) findViewById(R.id.img_password02);
        imgPassword03 = (ImageView) findViewById(R.id.img_password03);
        imgPassword04 = (ImageView) findViewById(R.id.img_password04);

        findViewById(R.id.text_password01).setOnClickListener(this);
        findViewById(R.id.text_password02).setOnClickListener(this);
        findViewById(R.id.text_password03).setOnClickListener(this);
        findViewById(R.id.text_password04).setOnClickListener(this);
        findViewById(R.id.text_password05).setOnClickListener(this);
        findViewById(R.id.text_password06).setOnClickListener(this);
        findViewById(R.id.text_password07).setOnClickListener(this);
        findViewById(R.id.text_password08).setOnClickListener(this);
        findViewById(R.id.text_password09).setOnClickListener(this);
        findViewById(R.id.text_password0).setOnClickListener(this);
        findViewById(R.id.text_password_cancle).setOnClickListener(this);
        findViewById(R.id.text_password_back).setOnClickListener(this);

        updateUI();
    }

    @Override
    public void onBackPressed() {
        // In LOCKED mode the back key is ignored, so the lock screen stays until the correct PIN
        // is entered. In other modes it returns RESULT_CANCELED with the current mode so
        // SetupActivity can put its switch back.
        if (currentMod != LOCK_PASSWORD_MOD_LOCKED) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_LOCK_PASSWORD_MOD, currentMod);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each digit passes the current point, the index of the slot being filled, so dots 0
            // through point light up before setPassword stores the digit and advances point.
            if (v.getId() == R.id.text_password01) {
                updateUIImgPassword("1", point);
            } else if (v.getId() == R.id.text_password02) {
                updateUIImgPassword("2", point);
            } else if (v.getId() == R.id.text_password03) {
                updateUIImgPassword("3", point);
            } else if (v.getId() == R.id.text_password04) {
                updateUIImgPassword("4", point);
            } else if (v.getId() == R.id.text_password05) {
                updateUIImgPassword("5", point);
            } else if (v.getId() == R.id.text_password06) {
                updateUIImgPassword("6", point);
            } else if (v.getId() == R.id.text_password07) {
                updateUIImgPassword("7", point);
            } else if (v.getId() == R.id.text_password08) {
                updateUIImgPassword("8", point);
            } else if (v.getId() == R.id.text_password09) {
                updateUIImgPassword("9", point);
            } else if (v.getId() == R.id.text_password0) {
                updateUIImgPassword("0", point);
            } else if (v.getId() == R.id.text_password_cancle) {
                // Cancel goes through onBackPressed, so it does nothing in LOCKED mode, where
                // updateUI also hides it.
                onBackPressed();
            } else if (v.getId() == R.id.text_password_back) {
                // Example: with point 2, point becomes 1 and the dots are redrawn for index 0, so
                // one dot stays lit. With point 0, it stays 0, and index -1 matches no case, so
                // all dots go off. The null digit stores nothing; the next digit overwrites that
                // slot.
                point = point - 1;
                if (point < 0) point = 0;
                updateUIImgPassword(null, point - 1);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Sets the mode and message from what is stored. An empty password forces registration. A
     * stored password is loaded into password01 for comparison.
     */
    private void updateUI() {
        String password = App.getLockPassword(this);
        if (TextUtils.isEmpty(password)) {
            currentMod = LOCK_PASSWORD_MOD_SAVE_STEP_01;
            textMsg.setText(getString(R.string.lock_msg01));
            password01 = new String[POINT_MAX];
        } else {
            textMsg.setText(getString(R.string.lock_msg04));
            // The stored form is the comma-joined text built by arrayToString, so a valid value
            // splits into exactly four parts.
            password01 = password.split(",");
            // Example: a stored "1,2,3" splits into three parts, so the stored value is cleared
            // and the screen falls back to registering a new password.
            if (password01.length != POINT_MAX) {
                currentMod = LOCK_PASSWORD_MOD_SAVE_STEP_01;
                textMsg.setText(getString(R.string.lock_msg01));
                findViewById(R.id.text_password_cancle).setVisibility(View.VISIBLE);
                password01 = new String[POINT_MAX];
                App.setLockPassword(this, "");
            }
        }

        // The cancel button is hidden only in LOCKED mode, so an unlock can't be skipped from this
        // screen.
        if (currentMod == LOCK_PASSWORD_MOD_LOCKED) {
            findViewById(R.id.text_password_cancle).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.text_password_cancle).setVisibility(View.VISIBLE);
        }

        // Starts every session with an empty second entry, whatever the mode.
        password02 = new String[POINT_MAX];
    }

    private void updateUIImagPasswordInit() {
        imgPassword01.setImageResource(R.drawable.ico_setup_password_off);
        imgPassword02.setImageResource(R.drawable.ico_setup_password_off);
        imgPassword03.setImageResource(R.drawable.ico_setup_password_off);
        imgPassword04.setImageResource(R.drawable.ico_setup_password_off);
    }

    /**
     * Redraws the dots for index point, then stores the digit unless password is null, which is
     * how the back key redraws without storing anything.
     */
    private void updateUIImgPassword(final String password, int point) {
        updateUIImagPasswordInit();
        // Example: point 2 lights the first three dots. Any value outside 0 to 3, such as -1 from
        // the back key, leaves all dots off after the reset above.
        switch (point) {
            case 0:
                imgPassword01.setImageResource(R.drawable.ico_setup_password_on);
                break;
            case 1:
                imgPassword02.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword01.setImageResource(R.drawable.ico_setup_password_on);
                break;
            case 2:
                imgPassword03.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword02.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword01.setImageResource(R.drawable.ico_setup_password_on);
                break;
            case 3:
                imgPassword04.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword03.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword02.setImageResource(R.drawable.ico_setup_password_on);
                imgPassword01.setImageResource(R.drawable.ico_setup_password_on);
                break;
        }
        if (!TextUtils.isEmpty(password)) {
            // On the fourth digit, evaluation waits 500 ms. point stays 3 until setPassword runs,
            // so taps in that window reach here again and are dropped by the evaluating flag.
            if (point == 3) {
                if (evaluating) return;
                evaluating = true;
                // let the last dot show before the input is evaluated
                final Handler handler = new Handler();
                // The Handler is created on the UI thread that runs onClick, so the delayed
                // runnable touches the views on that thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        evaluating = false;
                        setPassword(password);
                    }
                }, 500);
            } else {
                setPassword(password);
            }
        }
    }

    /**
     * Stores the digit at index point for the current mode and advances point. After the fourth
     * digit it moves registration to its second pass, saves a confirmed password, or checks the
     * entry against the stored password.
     */
    private void setPassword(String password) {
        if (password != null) {
            switch (currentMod) {
                case LOCK_PASSWORD_MOD_SAVE_STEP_01:
                    password01[point] = password;
                    point = point + 1;
                    if (point == POINT_MAX) {
                        point = 0;
                        // The first pass is complete: the mode moves to confirmation and the dots
                        // are cleared for the second entry.
                        currentMod = LOCK_PASSWORD_MOD_SAVE_STEP_02;
                        textMsg.setText(getString(R.string.lock_msg02));
                        updateUIImagPasswordInit();
                    }
                break;

                case LOCK_PASSWORD_MOD_SAVE_STEP_02:
                    password02[point] = password;
                    point = point + 1;
                    if (point == POINT_MAX) {
                        point = 0;
                        String strPassword01 = arrayToString(password01);
                        String strPassword02 = arrayToString(password02);
                        // On a mismatch, password01 is kept and only the confirmation pass must be
                        // re-entered. A null join result also counts as a mismatch.
                        if (strPassword01 == null || !strPassword01.equals(strPassword02)) {
                            currentMod = LOCK_PASSWORD_MOD_SAVE_STEP_02;
                            textMsg.setText(getString(R.string.lock_msg03));
                            password02 = new String[POINT_MAX];
                            updateUIImagPasswordInit();
                        } else {
                            // The confirmed password is saved in the same comma-joined form that
                            // updateUI later splits. The result carries mode SAVE_STEP_02.
                            App.setLockPassword(this, strPassword01);
                            Intent intent = new Intent();
                            intent.putExtra(INTENT_LOCK_PASSWORD_MOD, currentMod);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                break;

                case LOCK_PASSWORD_MOD_LOCKED:
                case LOCK_PASSWORD_MOD_LOCKED_CANCELLATION:
                    // Both locked modes compare the entry with the stored password held in
                    // password01.
                    password02[point] = password;
                    point = point + 1;
                    if (point == POINT_MAX) {
                        point = 0;
                        String strPassword01 = arrayToString(password01);
                        String strPassword02 = arrayToString(password02);
                        if (strPassword01 == null || !strPassword01.equals(strPassword02)) {
                            textMsg.setText(getString(R.string.lock_msg05));
                            password02 = new String[POINT_MAX];
                            updateUIImagPasswordInit();
                        } else {
                            if (currentMod == LOCK_PASSWORD_MOD_LOCKED) {
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "setPassword::calledActivity=" + calledActivity);
                                // The home screen is opened only when the lock was shown from
                                // IntroActivity. Otherwise finishing simply reveals the screen
                                // underneath.
                                if(!TextUtils.isEmpty(calledActivity) && calledActivity.equalsIgnoreCase(IntroActivity.class.getSimpleName())) {
                                    Intent intent = new Intent(this, DT2HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                // A correct entry in cancellation mode clears the stored password,
                                // which turns the lock off, and reports mode 3 back to the caller.
                                App.setLockPassword(this, "");
                                Intent intent = new Intent();
                                intent.putExtra(INTENT_LOCK_PASSWORD_MOD, currentMod);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                break;
            }
        }
    }

    /**
     * Joins the entries with commas, for example {"1","2","3","4"} becomes ",1,2,3,4" and then
     * "1,2,3,4". A null array gives null and an empty array gives "". Unfilled null slots appear
     * as the text null.
     */
    private String arrayToString(String[] strArray) {
        try {
            String result = "";
            if (strArray == null) return null;
            for (String value : strArray) {
                result = result + "," + value;
            }
            // Drops the leading comma that the loop adds before the first element.
            return result.length() > 0 ? result.substring(1, result.length()) : result;
        } catch (Exception e) {
            return null;
        }
    }
}
