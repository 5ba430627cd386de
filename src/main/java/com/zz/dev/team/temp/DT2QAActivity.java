/*
 * Provides a QA screen that is laid out only when the LOGING build flag is on, where each button
 * is routed through onClick to a helper. The helpers delete local database files, reassign user
 * indexes in the older databases, clear cookies and user data, post sample notifications, show
 * dialog fragments filled with sample data, and upload four CSV files with a multipart request.
 * Test settings are kept in the SharedPreferences file "TEST" and read or written through static
 * helpers that take any Context, so other screens can use them without this activity running. The
 * static fields LIMITED_CHALLENGE_30 and qa_passometer_step_size hold values in memory for the
 * life of the process. initView must run only after setContentView, because it looks up every view
 * by id.
 */
package com.zz.dev.team.temp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.MyFirebaseMessagingService;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.MainPopupAdFragment;
import com.zz.dev.team.activity.ect.TimerExerciseActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.data.MainPopupADData;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.db.DT2AppDBMigrationInfo;
import com.zz.dev.team.db.dt1.AppDBDimensions;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.db.dt1.AppDBTrainingHistory;
import com.zz.dev.team.dialog.DialogSyncWaitBanner;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.MultipartUtility2;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DT2QAActivity DT2QA test
 */

public class DT2QAActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * The static nested CSVSending also logs with this tag, which it can reach only because the
     * tag is static.
     */
    private static final String TAG = DT2QAActivity.class.getSimpleName();

    /**
     * Each static accessor below opens this preferences file in MODE_PRIVATE, so the counter, the
     * step size and the migration flag all live in the same file.
     */
    public static final String PREFERENCE_NAME_TEST = "TEST";
    /**
     * Key for the running counter that qaCreateTestEmailNNick reads, increments and stores again.
     */
    public static final String PREFERENCE_KEY_TEST_NUMBER = "number";

    //노티피케이션 설정
    private CallBackHandler callbackHandler = new CallBackHandler(this);
    //팝업광고
    private MainPopupAdFragment mainPopupAdFragment;

    //업로드할 파일 이름
    private static final String FILE_NAME_EXERCISE_LOG = "csvfile1.csv";
    /**
     * requestCSVSending appends each of these names to the db2 folder under external storage to
     * build the upload paths.
     */
    private static final String FILE_NAME_DIARY = "csvfile2.csv";
    private static final String FILE_NAME_30CHALLENGE = "csvfile3.csv";
    private static final String FILE_NAME_MY_RECENT = "csvfile4.csv";
    private static final String FILE_NAME_ZIP = "zipfile.zip";


    /**
     * Holds the dialog most recently shown by showDialogSyncWaitBanner; each call replaces it with
     * a new instance.
     */
    private DialogSyncWaitBanner dialogSyncWaitBanner;
    /**
     * Static and never persisted, so the value is shared for the whole process and starts again at
     * true after the process restarts. initView copies it into the checkbox and
     * toggleLimitedChallenge30 flips it.
     */
    public static boolean LIMITED_CHALLENGE_30 = true;

    //테스트 암호화 로깅할 ID 입력 EditText
    EditText encryptID;

    /**
     * Read only when passometer_step_size_ok is clicked; the text is parsed as an int before it is
     * saved.
     */
    EditText stepSize;

    /**
     * setTestPassometerStepSize updates this copy together with the stored preference. initView
     * fills the text field from this field, not from the preference.
     */
    public static int qa_passometer_step_size = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With the flag off, no layout is set and initView never runs, so the screen stays empty
        // and no click listeners exist.
        if (BuildConfig.LOGING) {
            setContentView(R.layout.activity_dt2_qa);
            initView();
        }
    }

    private void initDefaultData() {
        // Sets the static flag back to its starting value of true.
        LIMITED_CHALLENGE_30 = true;
    }

    /**
     * Every findViewById here returns null unless activity_dt2_qa is already the content view, and
     * the setOnClickListener calls would then throw NullPointerException.
     */
    public void initView() {
        findViewById(R.id.go_join_activity).setOnClickListener(this);
        findViewById(R.id.qa_logout).setOnClickListener(this);
        findViewById(R.id.qa_delete_file_dt1_db).setOnClickListener(this);
        findViewById(R.id.qa_dt1_db_to_guest).setOnClickListener(this);
        findViewById(R.id.qa_dt1_db_to_user).setOnClickListener(this);
        findViewById(R.id.qa_delete_file_dt2_db).setOnClickListener(this);
        findViewById(R.id.qa_show_noti_normal).setOnClickListener(this);
        findViewById(R.id.qa_show_noti_big_image).setOnClickListener(this);
        findViewById(R.id.qa_show_noti_big_text).setOnClickListener(this);
        findViewById(R.id.qa_show_noti_big_image_no_small).setOnClickListener(this);
        findViewById(R.id.qa_show_noti_big_textno_small).setOnClickListener(this);
        CheckBox checkBox = (CheckBox) findViewById(R.id.qa_unlimited_challenge_30);
        checkBox.setOnClickListener(this);
        // Because the flag is static, the checkbox shows the same value after the activity is
        // recreated within one process.
        checkBox.setChecked(LIMITED_CHALLENGE_30);

        CheckBox alwaysDBMigration = (CheckBox) findViewById(R.id.qa_always_db_migration);
        alwaysDBMigration.setOnClickListener(this);
        // Shows the stored value, which defaults to false when it was never written.
        alwaysDBMigration.setChecked(getTestAlwaysDBMigration(this));

        this.stepSize = (EditText) findViewById(R.id.passometer_step_size);

        int passometer_step_size = qa_passometer_step_size;
        // Only values above 1 are shown. For example, 3 shows "3", while the default 1, or 0 or a
        // negative number, leaves the field blank.
        if (passometer_step_size > 1) {
            this.stepSize.setText(String.valueOf(passometer_step_size));
        }else
        {
            this.stepSize.setText("");
        }
        findViewById(R.id.passometer_step_size_ok).setOnClickListener(this);


        findViewById(R.id.qa_dialog_sync_wait_banner).setOnClickListener(this);

        //암호화할 id
        this.encryptID = (EditText) findViewById(R.id.qa_edit_id);
        //id 암호화 로깅 버튼
        findViewById(R.id.qa_edit_id_log).setOnClickListener(this);

        //QA CSV파일 업로드
        findViewById(R.id.qa_send_csv_file).setOnClickListener(this);

        findViewById(R.id.qa_timer_exercise).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Each click is dispatched by view id. An id without a case falls through the switch and
        // does nothing.
        int id = v.getId();
        switch (id)
        {
            case R.id.go_join_activity:
                startJoinActivity();
                break;
            case R.id.qa_logout:
                logout();
                break;
            case R.id.qa_delete_file_dt1_db:
                deleteFileDT1DataBase();
                break;
            case R.id.qa_dt1_db_to_guest:
                procDT1DBtoGuest();
                break;
            case R.id.qa_dt1_db_to_user:
                procDT1DBtoUser();
                break;
            case R.id.qa_delete_file_dt2_db:
                deleteFileDT2DataBase();
                break;
            case R.id.qa_unlimited_challenge_30:
                toggleLimitedChallenge30();
                break;
            case R.id.qa_always_db_migration:
                toggleAlwaysDBMigraion(this);
                break;
            case R.id.passometer_step_size_ok:
                String passometerStepSize = this.stepSize.getText().toString();
                if (!TextUtils.isEmpty(passometerStepSize))
                {
                    // Empty text is skipped. Text that is not a plain int, such as letters or a
                    // number beyond the int range, makes Integer.valueOf throw
                    // NumberFormatException, which is caught and the value is not saved.
                    try {
                        setTestPassometerStepSize(this, Integer.valueOf(passometerStepSize));
                    } catch (NumberFormatException e) {
                        if (BuildConfig.LOGING)
                            e.printStackTrace();
                    }
                }
                break;
            case R.id.qa_show_noti_normal:
                // The five notification cases each build their data map on a new Thread and call
                // sendNotification with the activity as the Context, which keeps that call off the
                // main thread. Each thread holds the activity until run returns.
                new Thread() {
                    public void run() {
                        Map<String, String> data = new HashMap<>();
                        // The cases differ only in their keys. This one uses text_type "S" with
                        // only a title and body, and the others use "L" and add bigImgUrl and/or
                        // smallTitle and smallBody.
                        data.put("text_type", "S");
                        data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                        data.put("linkType", "pageLink");
                        data.put("title", "노멀형:title");
                        data.put("body", "노멀형:body");
                        MyFirebaseMessagingService.sendNotification(data, DT2QAActivity.this);//notification 보여주기
                    }
                }.start();
                break;
            case R.id.qa_show_noti_big_image:
                new Thread() {
                    public void run() {
                        Map<String, String> data = new HashMap<>();
                        data.put("text_type", "L");
                        data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                        data.put("linkType", "pageLink");
                        data.put("title", "빅이미지형:title");
                        data.put("body", "빅이미지형:body");
                        data.put("bigImgUrl", "http://data.sample.example/gcmpush/fcm_banner_10008.jpg");
                        data.put("smallTitle", "빅이미지형:smallTitle");
                        data.put("smallBody", "빅이미지형:smallBody");

                        MyFirebaseMessagingService.sendNotification(data, DT2QAActivity.this);//notification 보여주기
                    }
                }.start();
                break;
            // Same data as the big image case without smallTitle and smallBody.
            case R.id.qa_show_noti_big_image_no_small:
                new Thread() {
                    public void run() {
                        Map<String, String> data = new HashMap<>();
                        data.put("text_type", "L");
                        data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                        data.put("linkType", "pageLink");
                        data.put("title", "빅이미지형:title");
                        data.put("body", "빅이미지형:body");
                        data.put("bigImgUrl", "http://data.sample.example/gcmpush/fcm_banner_10008.jpg");

                        MyFirebaseMessagingService.sendNotification(data, DT2QAActivity.this);//notification 보여주기
                    }
                }.start();
                break;
            case R.id.qa_show_noti_big_text:
                new Thread() {
                    public void run() {
                        Map<String, String> data = new HashMap<>();
                        data.put("text_type", "L");
                        data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                        data.put("linkType", "pageLink");
                        data.put("title", "빅텍스트형:title");
                        // A long body gives the expanded text style enough content to test
                        // wrapping.
                        data.put("body", "빅텍스트형:body:123456789012345678901234567890123456789-END");
                        data.put("smallTitle", "빅텍스트:smallTitle");
                        data.put("smallBody", "빅텍스트형:smallBody");
                        MyFirebaseMessagingService.sendNotification(data, DT2QAActivity.this);//notification 보여주기
                    }
                }.start();
                break;
            // Same data as the big text case without smallTitle and smallBody.
            case R.id.qa_show_noti_big_textno_small:
                new Thread() {
                    public void run() {
                        Map<String, String> data = new HashMap<>();
                        data.put("text_type", "L");
                        data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                        data.put("linkType", "pageLink");
                        data.put("title", "빅텍스트형:title");
                        data.put("body", "빅텍스트형:body:123456789012345678901234567890123456789-END");
                        MyFirebaseMessagingService.sendNotification(data, DT2QAActivity.this);//notification 보여주기
                    }
                }.start();
                break;
            case R.id.qa_dialog_sync_wait_banner:
                showDialogSyncWaitBanner();
                break;

            case R.id.qa_edit_id_log:
                //암호화 로깅
                loggingEncryptID();
                break;

            case R.id.qa_send_csv_file:
                //csvfile전송요청
                requestCSVSending();
                break;

            case R.id.qa_timer_exercise:
                // Opens the timer screen directly in its timer-set mode.
                Intent intent = new Intent(this, TimerExerciseActivity.class);
                intent.putExtra(TimerExerciseActivity.INTENT_KEY_CURRENT_MODE, TimerExerciseActivity.MODE_TIMER_SET);
                startActivity(intent);
                break;
        }
    }

    private void logout() {
        // createInstance must run before CookieSyncManager.getInstance below, because getInstance
        // throws IllegalStateException when no instance has been created.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Session cookies are removed first and then all cookies; sync then flushes the cleared
        // store.
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Passes null for all eight user data fields.
        App.setUserData(null, null, null, null, null, null, null, null);
    }

    /**
     * Each path comes from its own database class. The exists check skips files that are missing,
     * and the boolean result of delete is not checked, so a failed delete leaves the file without
     * any sign.
     */
    private void deleteFileDT1DataBase()
    {
        File file = new File(AppDBTrainingHistory.getDBFilePath(this));
        if (file.exists()) {
            file.delete();
        }

        File file2 = new File(AppDBExerciseInfo.getDBFilePath(this));
        if (file2.exists()) {
            file2.delete();
        }

        File file3 = new File(AppDBDimensions.getDBFilePath(this));
        if (file3.exists()) {
            file3.delete();
        }
    }

    private void procDT1DBtoGuest() {
        // The nick index is set to an empty string before the three update calls, so the user data
        // holds the cleared value while the databases are updated.
        App.getUserData().set_userData_Dt_NickIdx("");

        AppDBTrainingHistory.getInstance(this).updateUserIdxDT1NoIDX();
        AppDBExerciseInfo.getInstance(this).updateUserIdxDT1NoIDX();
        AppDBDimensions.getInstance(this).updateUserIdxDT1NoIDX();
    }

    private void procDT1DBtoUser() {
        // Calls the same update method on each of the three older database singletons in a fixed
        // order.
        AppDBTrainingHistory.getInstance(this).updateUserIdxAllData();
        AppDBExerciseInfo.getInstance(this).updateUserIdxAllData();
        AppDBDimensions.getInstance(this).updateUserIdxAllData();
    }

    private void deleteFileDT2DataBase()
    {
        // The path is logged before the delete, so it shows in the log even when no file exists.
        File file = new File(DT2AppDB.getDBFilePath(this));
        LogUtil.d(TAG, "deleteFileDT2DataBase::" + file.getPath());
        if (file.exists())
        {
            file.delete();
        }
        // Runs whether or not the database file existed, so the migration records are cleared
        // every time.
        DT2AppDBMigrationInfo.getInstance(this).allDelete();
    }

    private void toggleLimitedChallenge30()
    {
        // A checkbox toggles its own checked state before onClick runs. Setting it to the flipped
        // flag keeps the widget and the flag matched, provided they matched before the click.
        CheckBox checkBox = (CheckBox) findViewById(R.id.qa_unlimited_challenge_30);
        LIMITED_CHALLENGE_30 = !LIMITED_CHALLENGE_30;
        checkBox.setChecked(LIMITED_CHALLENGE_30);
    }

    public static Pair<String, String> qaCreateTestEmailNNick(Context context) {
        SharedPreferences testPreferences = context.getSharedPreferences(PREFERENCE_NAME_TEST, MODE_PRIVATE);
        SharedPreferences.Editor editor = testPreferences.edit();
        int number = testPreferences.getInt(PREFERENCE_KEY_TEST_NUMBER, 0) + 1;
        int number10On = number + 10;

        String email = "qa_tester" + String.valueOf(number10On) + "@test.example";
        String nick = "QA테스트" + String.valueOf(number10On);
        editor.putInt(PREFERENCE_KEY_TEST_NUMBER, number);
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so
        // the next call already sees the new counter.
        editor.apply();
        return Pair.create(email, nick);
    }

    public static final String PREFERENCE_KEY_TEST_PASSOMETER_STEP_SIZE = "PASSOMETER_STEP_SIZE";
    public static int getTestPassometerStepSize(Context context) {
        SharedPreferences testPreferences = context.getSharedPreferences(PREFERENCE_NAME_TEST, MODE_PRIVATE);
        // Returns 1 when no step size has been stored.
        return testPreferences.getInt(PREFERENCE_KEY_TEST_PASSOMETER_STEP_SIZE, 1);
    }

    /**
     * No range check is made, so 0 or a negative value is stored and copied to the static field as
     * given.
     */
    public static void setTestPassometerStepSize(Context context, int number) {
        SharedPreferences testPreferences = context.getSharedPreferences(PREFERENCE_NAME_TEST, MODE_PRIVATE);
        SharedPreferences.Editor editor = testPreferences.edit();
        editor.putInt(PREFERENCE_KEY_TEST_PASSOMETER_STEP_SIZE, number);
        editor.apply();
        qa_passometer_step_size = number;
    }


    public static final String PREFERENCE_KEY_TEST_ALWAYS_DB_MIGRATION = "ALWAYS_DB_MIGRATION";

    private void toggleAlwaysDBMigraion(Context context)
    {
        CheckBox checkBox = (CheckBox) findViewById(R.id.qa_always_db_migration);
        // The new value comes from the stored preference, not from the checkbox. setChecked then
        // overrides the toggle the click already made, so the preference stays the source of the
        // value.
        boolean newAutoDBMigration = !getTestAlwaysDBMigration(context);
        checkBox.setChecked(newAutoDBMigration);
        setTestAlwaysDBMigration(context, newAutoDBMigration);
    }

    public static boolean getTestAlwaysDBMigration(Context context) {
        SharedPreferences testPreferences = context.getSharedPreferences(PREFERENCE_NAME_TEST, MODE_PRIVATE);
        // Defaults to false when the key was never written.
        return testPreferences.getBoolean(PREFERENCE_KEY_TEST_ALWAYS_DB_MIGRATION, false);
    }

    /**
     * The parameter business is the new value of the migration flag.
     */
    public static void setTestAlwaysDBMigration(Context context, boolean business) {
        SharedPreferences testPreferences = context.getSharedPreferences(PREFERENCE_NAME_TEST, MODE_PRIVATE);
        SharedPreferences.Editor editor = testPreferences.edit();
        editor.putBoolean(PREFERENCE_KEY_TEST_ALWAYS_DB_MIGRATION, business);
        editor.apply();
    }

    public void showDialogSyncWaitBanner()
    {
        LogUtil.d(TAG, "showDialogSyncWaitBanner::START!!!");

        ArrayList<SyncWaitBannerData> syncWaitBannerDataList = new ArrayList<>();
        // Counts i from 0 to 4, which builds five identical sample banners.
        for (int i = 0; 5 > i; i++)
        {
            SyncWaitBannerData sync = new SyncWaitBannerData();
            sync.set_BANNER_TITLE("테스트용 임시로 생성한거");
            sync.set_BANNER_IMG("http://data.sample.example/trainer/APP/2018/BANNER_1529317865.png?2018-06-18 오전 10:31:02");
            syncWaitBannerDataList.add(sync);
        }
        // The dialog is added through a transaction under the tag "fragment_dialog" rather than
        // through show.
        dialogSyncWaitBanner = DialogSyncWaitBanner.newInstance(syncWaitBannerDataList);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialogSyncWaitBanner, "fragment_dialog");
        // setCancelable runs before the asynchronous commit attaches the dialog, so back presses
        // and outside touches cannot close it.
        dialogSyncWaitBanner.setCancelable(false);
        transaction.commit();
    }

    public void showMainPopupAd() {
        // Any previous popup is dismissed and released first, so this activity holds only one.
        if (mainPopupAdFragment != null) {
            mainPopupAdFragment.dismiss();
            mainPopupAdFragment = null;
        }

        MainPopupADData mainPopupADData = new MainPopupADData();

        mainPopupADData.set_AD_IDX(2);
        mainPopupADData.set_TITLE("샘플트레이너 캐시업 2배 이벤트");
        mainPopupADData.set_AD_IMG("http://data.sample.example/trainer/POPUPBANNER/2018/BANNER_1529340766.png?1529340768");
        mainPopupADData.set_TARGET_MOVE("O");
        mainPopupADData.set_LINK_URL("https://play.google.com/store/apps/details?id=com.exercise.trainer15");
        mainPopupADData.set_VIEW_NUM(0);
        mainPopupADData.set_VIEW_CLOSE(1);
        // The sample data is stored in the static App field before the fragment is created;
        // newInstance itself is given no arguments.
        App.mainPopupADData =mainPopupADData;

        mainPopupAdFragment = MainPopupAdFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // setCancelable below runs before the commit, so this popup can't be dismissed by back or
        // outside touch either.
        transaction.add(mainPopupAdFragment, MainPopupAdFragment.TAG);
        mainPopupAdFragment.setCancelable(false);
        transaction.commit();
    }

    public void loggingEncryptID() {
        String id = encryptID.getText().toString();
        // Empty input is skipped. The return value of getEncrypt is not kept here.
        if (!TextUtils.isEmpty(id)) {
            App.getEncrypt(id);
        }
    }


    /**
     * Being static, the task holds no reference to the activity. It reads params 0 through 4
     * directly, the URL and then four file paths, so fewer than five params throws
     * ArrayIndexOutOfBoundsException.
     */
    private static class CSVSending extends AsyncTask<String, Void, String>
    {

        public CSVSending() {
            super();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + strings[0]);
            //준비.
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + strings[1]);
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + strings[2]);
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + strings[3]);
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + strings[4]);
            // These values are read from App on the background thread and sent as form fields
            // together with os_name "A".
            String adid = App.getAdvertisingID();
            String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
            String user_type = App.getUserData().get_userData_Dt2_User_Type();

            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + adid);
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + dt_nick_idx);
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "doInBackground::=" + user_type);

            //멀티파트업로드.
            String url = strings[0];
            File csv1 = new File(strings[1]);
            File csv2 = new File(strings[2]);
            File csv3 = new File(strings[3]);
            File csv4 = new File(strings[4]);
            String returnString = null;
            try {
                // The form fields are added before the four file parts, and each part is named
                // csvfile1 to csvfile4 to match its path index.
                MultipartUtility2 multipart = new MultipartUtility2(url, "utf-8", null, false);

                multipart.addFormField("adid", adid);
                multipart.addFormField("os_name", "A");
                multipart.addFormField("dt_nick_idx", dt_nick_idx);
                multipart.addFormField("user_type", user_type);

                // csv파일추가
                multipart.addFilePart("csvfile1", csv1);
                multipart.addFilePart("csvfile2", csv2);
                multipart.addFilePart("csvfile3", csv3);
                multipart.addFilePart("csvfile4", csv4);

                // Execute returns the response text. After an IOException, returnString stays null
                // and onPostExecute receives null.
                returnString = multipart.Execute();

            } catch (IOException e) {
                if (BuildConfig.LOGING)
                    e.printStackTrace();
            }
            return returnString;
        }

        @Override
        protected void onPostExecute(String s)
        {
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "onPostExecute::result=" + s);
            try
            {
                ArrayList<SyncWaitBannerData> syncWaitBannerDataList = new ArrayList<>();
                if (s != null) {
                    JSONObject job = new JSONObject(s);
                    String sMSG = job.getString("MSG");
                    String sRESULT = job.getString("RESULT");
                    // Banners are read only when RESULT equals "Y", ignoring case. Any other value
                    // leaves the list empty.
                    if (sRESULT.equalsIgnoreCase("Y"))
                    {
                        JSONArray jarr = job.getJSONArray("BANNER_DATA");
                        // The length is read once into size. For example, an array of 3 gives i
                        // from 0 to 2, which adds three entries.
                        for (int i = 0, size = jarr.length(); size > i; i++)
                        {
                            SyncWaitBannerData data = new SyncWaitBannerData();
                            data.set_BANNER_IMG(jarr.getJSONObject(i).getString("BANNER_IMG"));
                            data.set_BANNER_TITLE(jarr.getJSONObject(i).getString("BANNER_TITLE"));
                            syncWaitBannerDataList.add(data);
                        }
                    }
                }
            } catch (JSONException e)
            {
                if (BuildConfig.LOGING)
                    e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    private void requestCSVSending()
    {
        // All four paths share the prefix external storage, app_folder_name and db2, and differ
        // only in the file name joined at the end.
        String file1Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + File.separator + "db2" + File.separator + FILE_NAME_EXERCISE_LOG;
        String file2Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + File.separator + "db2" + File.separator + FILE_NAME_DIARY;
        String file3Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + File.separator + "db2" + File.separator + FILE_NAME_30CHALLENGE;
        String file4Path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_folder_name) + File.separator + "db2" + File.separator + FILE_NAME_MY_RECENT;

        String url = getResources().getString(R.string.api_migration_csv_send);
        String filePath1 = file1Path;
        String filePath2 = file2Path;
        String filePath3 = file3Path;
        String filePath4 = file4Path;
        // execute receives six params. The trailing null sits at index 5, which doInBackground
        // never reads.
        new CSVSending().execute(url, filePath1, filePath2, filePath3, filePath4, null);
    }

    /**
     * 회원가입 화면으로 이동 하는 부분
     */
    private void startJoinActivity() {
        Intent intent = new Intent(this, LoginJoinActivity.class);
        // The extra "mode" is 3. With FLAG_ACTIVITY_SINGLE_TOP, a LoginJoinActivity already on top
        // receives onNewIntent instead of a new instance being created.
        intent.putExtra("mode", 3);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds it, which
     * is the main thread when the activity is constructed. Holding the activity through a
     * WeakReference means pending messages do not keep it alive.
     */
    private static class CallBackHandler extends Handler {
        private final WeakReference<DT2QAActivity> memberActivity;

        private CallBackHandler(DT2QAActivity activity) {
            memberActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            DT2QAActivity activity = memberActivity.get();
            // When the activity has been collected, the message is dropped without any work.
            if (activity != null) {
                LogUtil.d("CallBackHandler::handleMessage::message.what=" + message.what);
                // Unlike the onClick threads, these maps have no text_type key, and only the three
                // view ids below send anything; any other what value is ignored.
                Map<String, String> data = new HashMap<>();
                data.put("linkUrl", "https://shop.sample.example/goods/goods_new.asp");
                data.put("linkType", "pageLink");
                switch (message.what)
                {
                    case R.id.qa_show_noti_normal:
                        data.put("title", "노멀형:title");
                        data.put("body", "노멀형:body");
                        MyFirebaseMessagingService.sendNotification(data, activity);
                        break;
                    case R.id.qa_show_noti_big_image:
                        data.put("title", "빅이미지형:title");
                        data.put("body", "빅이미지형:body");
                        data.put("bigImgUrl", "http://data.sample.example/gcmpush/fcm_banner_10008.jpg");
                        data.put("smallTitle", "빅이미지형:smallTitle");
                        data.put("smallBody", "빅이미지형:smallBody");
                        MyFirebaseMessagingService.sendNotification(data, activity);//notification 보여주기
                        break;
                    case R.id.qa_show_noti_big_text:
                        data.put("title", "빅텍스트형:title");
                        data.put("body", "빅텍스트형:body:123456789012345678901234567890123456789-END");
                        data.put("smallTitle", "빅텍스트:smallTitle");
                        data.put("smallBody", "빅텍스트형:smallBody");
                        MyFirebaseMessagingService.sendNotification(data, activity);
                        break;

                    default:
                        break;
                }
            }
        }
    }

}
