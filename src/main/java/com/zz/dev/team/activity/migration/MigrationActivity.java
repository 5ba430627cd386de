/*
 * Moves a user's older local training data to the server as a step machine driven by Handler
 * messages. onCreate reads a state extra and opens with a member or guest guide dialog, a
 * maintenance notice, or a sync-wait screen. CallBackHandler.handleMessage records each step code
 * in migrationStep, shows that step's dialog and runs its work on the main thread, and the work
 * posts the next code or STEP_FAIL_SHOW_DIALOG. Steps 1–4 write four CSV files and store their
 * paths on the activity; step 5 uploads them in CSVSending, a successful reply leads to a sync
 * wait, and a later broadcast ends the wait with an app restart. The failure path zips the old db
 * folder and uploads it through ZipSending, and deleting guest data instead ends on the home
 * screen.
 */
package com.zz.dev.team.activity.migration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.opencsv.CSVWriter;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.data.DT230ChallegeLogData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.data.dt1.RecentNMyExerciseData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.db.DT2AppDBMigrationInfo;
import com.zz.dev.team.db.dt1.AppDBDimensions;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.db.dt1.AppDBTrainingHistory;
import com.zz.dev.team.dialog.DialogSyncWaitBanner;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.MultipartUtility2;
import com.zz.dev.team.util.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * At most one ProgressDialog is tracked in mDialog; AlertDialogs are shown and never stored, so
 * each show method only has to clear mDialog and, where relevant, the banner fragment.
 */
public class MigrationActivity extends AppCompatActivity {

    public static final String TAG = MigrationActivity.class.getSimpleName();
    /**
     * The same key names the intent extra read in onCreate and the Bundle entry built by
     * CSVSending, so both ways into the sync wait read the banner list identically.
     */
    public static final String INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA = DialogSyncWaitBanner.class.getSimpleName();

    // 인텐트 키 STATE 값
    public static final String INTENT_KEY_STR_STATE_SERVER_DB_MIGRATION = "state_server_db_migration";

    /**
     * Passed to every CSVWriter below, so all four CSV files are comma separated.
     */
    public static final char DEFAULT_SEPARATOR = ',';

    /**
     * Step codes travel as Message.what values and are also copied into migrationStep; guide steps
     * are 1000s, local work 2000s, upload and sync 3000–4001, completion 5000 and failure handling
     * 6000s.
     */
    private static final int STEP_GUIDE_NORMAL_USER = 1000;
    private static final int STEP_GUIDE_GUEST_USER = 1010;
    private static final int STEP_DB_PREPARE_GUEST = 2000;
    private static final int STEP_DB_DELETE_GUEST = 2001;
    /**
     * STEP_DB_PREPARE has the same value, 2000, as STEP_DB_PREPARE_GUEST; the switch can hold only
     * one label for a value, so a STEP_DB_PREPARE message runs the guest preparation case (row
     * reassignment, then step 1).
     */
    private static final int STEP_DB_PREPARE = 2000;
    private static final int STEP_DB_MIGRATION_STEP_1 = 2010;
    private static final int STEP_DB_MIGRATION_STEP_2 = 2020;
    private static final int STEP_DB_MIGRATION_STEP_3 = 2030;
    private static final int STEP_DB_MIGRATION_STEP_4 = 2040;
    /**
     * Shown as the fifth of five stages, after the four local steps, while the CSV files upload.
     */
    private static final int STEP_SERVER_SENDING = 3000;
    private static final int STEP_SERVER_SYNC_WAIT = 4000;
    private static final int STEP_SERVER_SYNC_WAIT_COMPLETE = 4001;

    /**
     * 6000 shows the failure dialog, 6010 zips and uploads the old db folder, and 6020/6030 report
     * how that upload ended.
     */
    private static final int STEP_FAIL_SHOW_DIALOG = 6000;
    private static final int STEP_FAIL_SEND_FILE = 6010;
    private static final int STEP_FAIL_SEND_FILE_FAIL = 6020;
	private static final int STEP_FAIL_SEND_FILE_COMPLETE = 6030;
    private static final int STEP_COMPLETE = 5000;

    private static final int STEP_TEST = 49000;

    /**
     * Every show method dismisses and nulls the previous progress dialog before building a new
     * one, so an older dialog is never left on screen behind the current step.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the banner fragment during sync wait so that a new banner list or the completion
     * dialog can dismiss it first.
     */
    private DialogSyncWaitBanner dialogSyncWaitBanner;

    /**
     * Created in onCreate on the main thread, so it uses the main looper and every step's work,
     * including DB reads and file writes, runs on that thread.
     */
    private CallBackHandler handler;
    /**
     * Set by handleMessage to msg.what before dispatch, including codes no case handles; it stays
     * 0 until the first message.
     */
    private int migrationStep = 0;

    /**
     * Every CSV file and the zip are written to the db2 subfolder of the app folder on external
     * storage.
     */
    private static final String FILE_NAME_EXERCISE_LOG = "csvfile1.csv";
    private static final String FILE_NAME_DIARY = "csvfile2.csv";
    private static final String FILE_NAME_30CHALLENGE = "csvfile3.csv";
    private static final String FILE_NAME_MY_RECENT = "csvfile4.csv";
    private static final String FILE_NAME_ZIP = "zipfile.zip";
    /**
     * Each csvfile path is null until its migration step runs; zipfile is set by zipOutDt1 and put
     * back to null when zipping fails.
     */
    public String csvfile1 = null;
    public String csvfile2 = null;
    public String csvfile3 = null;
    public String csvfile4 = null;
    public String zipfile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logging here and below runs only when BuildConfig.LOGING is set.
        if (BuildConfig.LOGING)
            LogUtil.d(TAG, "onCreate::" + "START!!!");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_migration);
        // The handler has to exist before the branching below, which posts the first step to it.
        handler = new CallBackHandler(this);

        // INTENT_KEY_STR_STATE_SERVER_DB_MIGRATION 값을 가지고 시나리오 진행
        // Y : 이관실행, 0 : 점검 안내, 그 외 : Sync Wait

        Intent intent = getIntent();
        // The extra must be present, since the next line calls equalsIgnoreCase on it.
        String state_server_db_migration = intent.getStringExtra(INTENT_KEY_STR_STATE_SERVER_DB_MIGRATION);
        if (state_server_db_migration.equalsIgnoreCase("Y")) {
            String userType = App.getUserData().get_userData_Dt2_User_Type();
            // Only a case-insensitive "MEMBER" takes the member guide; every other user type gets
            // the guest guide.
            if(userType.equalsIgnoreCase("MEMBER")) { // 회원 유저
                // Posting rather than calling directly means the guide dialog appears after
                // onCreate returns, on the next pass of the main loop.
                handler.sendEmptyMessage(STEP_GUIDE_NORMAL_USER);
            }else { // 게스트 유저
                handler.sendEmptyMessage(STEP_GUIDE_GUEST_USER);
            }
        }else if (state_server_db_migration.equalsIgnoreCase("0")) {
            // The maintenance notice is shown directly, without a step message, and its only exit
            // closes the app.
            showDialogDBMaintenance();
        }else { // Sync Wait 진입
            // A banner list in the intent selects the banner fragment; without one, the plain
            // indeterminate sync-wait dialog is shown.
            ArrayList<SyncWaitBannerData> dataArray = intent.getParcelableArrayListExtra(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA);
			if(dataArray != null) {
				showProgressDialogSyncWaitBanner(dataArray);
			}else {
				showProgressDialogSyncWait();
			}
        }
        // Registered in every entry state, so a completion broadcast ends the sync wait whether it
        // began here or in a later step; onDestroy unregisters it.
        registerReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }


    /**
     * @desc		: NORMAL 유저 가이드 다이얼로그
     * @param 		:
     * @return 		: void
     **/
    private void showDialogGuideNormalUser() {
        // Send goes straight to step 1 and skips the guest row reassignment; app end closes every
        // activity in the task through finishAffinity.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_guide_normal_user_dialog_title);
        builder.setMessage(R.string.migration_guide_normal_user_dialog_message);
        builder.setNegativeButton(R.string.comm_app_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        builder.setPositiveButton(R.string.comm_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                handler.sendEmptyMessage(STEP_DB_MIGRATION_STEP_1);
            }
        });
        builder.show();

    }

    /**
     * @desc		: GUEST 유저 가이드 다이얼로그
     * @param 		:
     * @return 		: void
     **/
    private void showDialogGuideGuestUser() {
        // Guests get three choices: close the app, migrate (reassign local rows, then the same
        // steps as members) or delete local data and report an empty database.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_guide_guest_user_dialog_title);
        builder.setMessage(R.string.migration_guide_guest_user_dialog_message);
        builder.setNeutralButton(R.string.comm_app_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        builder.setPositiveButton(R.string.comm_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // STEP_DB_PREPARE equals STEP_DB_PREPARE_GUEST, so this reaches the guest
                // preparation case in handleMessage.
                handler.sendEmptyMessage(STEP_DB_PREPARE);
            }
        });
        builder.setNegativeButton(R.string.comm_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Starts the delete path, which skips the CSV steps and finishes at the home
                // screen once the server accepts it.
                handler.sendEmptyMessage(STEP_DB_DELETE_GUEST);
            }
        });
        builder.show();

    }

    /**
     * @desc		: DB 작업 준비중 Progress
     * @param 		:
     * @return 		: void
     **/
    private void showDialogDBPrepare() {
        // Same pattern as the other progress builders: drop the old dialog, choose Holo before
        // Lollipop and Material otherwise, then show a non-cancelable indeterminate bar.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mDialog = new ProgressDialog(new ContextThemeWrapper(this,
                    android.R.style.Theme_Material_Light_Dialog));
        }
        mDialog.setTitle(R.string.migration_db_prepare_dialog_title);
        mDialog.setMessage(getResources().getString(R.string.migration_db_prepare_dialog_message));
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        // Nulling both formats hides the percent and count text, so only the animated bar appears.
        mDialog.setProgressPercentFormat(null);
        mDialog.setProgressNumberFormat(null);

        mDialog.show();
    }

    /**
     * @desc		: 게스트 유저 데이터 삭제중 Progress
     * @param 		:
     * @return 		: void
     **/
    private void showProgressDialogDBDelete() {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        String title = "";
        title = getResources().getString(R.string.migration_db_delete_dialog_title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Material_Light_Dialog));
        }
        mDialog.setTitle(title);
        mDialog.setMessage(getResources().getString(R.string.migration_db_delete_dialog_message));
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        mDialog.setProgressPercentFormat(null);
        mDialog.setProgressNumberFormat(null);

        mDialog.show();
    }


    /**
     * @desc		: DB 이관 작업중 Progress
     * @param 		:
     * @return 		: void
     **/
    private void showProgressDialogDBMigration(int step) {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        String title = "";
        // For example, step 3 yields the title string followed by "(3/5)"; STEP_SERVER_SENDING
        // passes 5.
        title = getResources().getString(R.string.migration_db_migration_dialog_title) + "(" + step + "/5)";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Material_Light_Dialog));
        }
        mDialog.setTitle(title);
        mDialog.setMessage(getResources().getString(R.string.migration_db_migration_dialog_message));
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        mDialog.setProgressPercentFormat(null);
        mDialog.setProgressNumberFormat(null);

        mDialog.show();
    }


    /**
     * @desc		: 이관 실패 회신용 ZIP 파일 서버 전송
     * @param 		:
     * @return 		: void
     **/
    private static class ZipSending extends AsyncTask<String , Void ,String> {
        /**
         * A strong reference to the handler is safe to hold because the handler reaches the
         * activity only through a WeakReference.
         */
        private CallBackHandler handler;

        public ZipSending(CallBackHandler handler) {
            this.handler = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::doInBackground::="+params[0]);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::doInBackground::="+params[1]);

            String adid = App.getAdvertisingID();
            String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
            String user_type = App.getUserData().get_userData_Dt2_User_Type();

            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::doInBackground::="+adid);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::doInBackground::="+dt_nick_idx);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::doInBackground::="+user_type);

            String requestURL = params[0];
            String resultCont = null;
            if(params[1] != null){
                File uploadFile1 = new File(params[1]);

                try {
                    // The request carries the advertising id, a fixed "A" for os_name, the nick
                    // index and the user type as form fields, plus the archive under the part name
                    // "zipfile".
                    MultipartUtility2 multipart = new MultipartUtility2(requestURL, "utf-8", null, false);

                    multipart.addFormField("adid", adid );
                    multipart.addFormField("os_name", "A" );
                    multipart.addFormField("dt_nick_idx", dt_nick_idx );
                    multipart.addFormField("user_type", user_type );

                    multipart.addFilePart("zipfile", uploadFile1);

                    resultCont = multipart.Execute();
                } catch (IOException ex) {
                    if(BuildConfig.LOGING) ex.printStackTrace();
                }
            }
            return resultCont;
        }

        @Override
        protected void onPostExecute(String result) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "ZipSending::onPostExecute::result="+result);


            // bResult true means failure; it stays true for a null reply, and only RESULT equal to
            // "Y" (any case) clears it. A reply missing MSG or RESULT throws and goes to the
            // catch.
            boolean bResult = true;
            try {
                if (result != null) {
                    JSONObject dto = new JSONObject(result);
                    String msg = dto.getString("MSG");
                    String result_code = dto.getString("RESULT");
                    bResult = !result_code.equalsIgnoreCase("Y");
                }

                if(handler != null) {
                    if(bResult) {
                        // Both outcomes are posted 500 ms late, while a JSON parse error below
                        // posts its failure at once.
                        handler.sendEmptyMessageDelayed(STEP_FAIL_SEND_FILE_FAIL, 500);
                    }else {
                        handler.sendEmptyMessageDelayed(STEP_FAIL_SEND_FILE_COMPLETE, 500);
                    }
                }

            } catch (JSONException e) {
                if (BuildConfig.LOGING) e.printStackTrace();
                if (handler != null) handler.sendEmptyMessage(STEP_FAIL_SEND_FILE_FAIL);
            }
            super.onPostExecute(result);

        }
    }

    /**
     * @desc		: 서바에 DB 이관한 자료 서버 전송
     * @param 		:
     * @return 		: void
     **/
    private static class CSVSending extends AsyncTask<String , Void ,String> {
        /**
         * params[0] is the upload URL and params[1]..params[4] are the four CSV paths in step
         * order.
         */
        private CallBackHandler handler;

        public CSVSending(CallBackHandler handler) {
            this.handler = handler;
        }

        @Override
        protected String doInBackground(String... params) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+params[0]);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+params[1]);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+params[2]);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+params[3]);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+params[4]);

            String adid = App.getAdvertisingID();
            String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
            String user_type = App.getUserData().get_userData_Dt2_User_Type();

            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+adid);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+dt_nick_idx);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "doInBackground::="+user_type);

            String requestURL = params[0];
            File uploadFile1 = new File(params[1]);
            File uploadFile2 = new File(params[2]);
            File uploadFile3 = new File(params[3]);
            File uploadFile4 = new File(params[4]);

            String resultCont = null;
            try {
                MultipartUtility2 multipart = new MultipartUtility2(requestURL, "utf-8", null, false);

                multipart.addFormField("adid", adid );
                multipart.addFormField("os_name", "A" );
                multipart.addFormField("dt_nick_idx", dt_nick_idx );
                multipart.addFormField("user_type", user_type );

                // The part names csvfile1..csvfile4 follow the same order as migration steps 1–4.
                multipart.addFilePart("csvfile1", uploadFile1);
                multipart.addFilePart("csvfile2", uploadFile2);
                multipart.addFilePart("csvfile3", uploadFile3);
                multipart.addFilePart("csvfile4", uploadFile4);

                resultCont = multipart.Execute();
            } catch (IOException ex) {
                // The null result is reported as a failure in onPostExecute.
                if(BuildConfig.LOGING) ex.printStackTrace();
            }
            return resultCont;
        }

        @Override
        protected void onPostExecute(String result) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "onPostExecute::result="+result);

            try {
                // bResult stays true unless RESULT is "Y"; on success every BANNER_DATA entry
                // becomes a SyncWaitBannerData with its image and title. Two entries give a
                // two-item list, and an empty array gives an empty but non-null list, which still
                // leads to the banner fragment rather than the plain wait dialog.
                boolean bResult = true;
                ArrayList<SyncWaitBannerData> dataArray = new ArrayList<>();


                if (result != null) {
                    JSONObject dto = new JSONObject(result);
                    String msg = dto.getString("MSG");
                    String result_code = dto.getString("RESULT");
                    if (result_code.equalsIgnoreCase("Y")) {

                        bResult = false;
                        // A missing BANNER_DATA array or a missing field in one entry throws
                        // JSONException, and the catch below shows the failure dialog even though
                        // RESULT was "Y".
                        JSONArray bannerData = dto.getJSONArray("BANNER_DATA");
                        int size = bannerData.length();
                        for(int i=0 ; size > i ; i++){
                            SyncWaitBannerData data = new SyncWaitBannerData();
                            data.set_BANNER_IMG(bannerData.getJSONObject(i).getString("BANNER_IMG"));
                            data.set_BANNER_TITLE(bannerData.getJSONObject(i).getString("BANNER_TITLE"));
                            dataArray.add(data);
                        }
                    }else {
                        bResult = true;
                    }
                }

                if(handler != null) {
                    if(bResult) {
                        handler.sendEmptyMessageDelayed(STEP_FAIL_SHOW_DIALOG, 500);
                    }else {
                        // A plain Message with a Bundle is used because an empty message cannot
                        // carry the banner list to STEP_SERVER_SYNC_WAIT.
                        Message msg = new Message();
                        msg.what = STEP_SERVER_SYNC_WAIT;
                        Bundle dataBundle = new Bundle();
                        dataBundle.putParcelableArrayList(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA, dataArray);
                        msg.setData(dataBundle);

                        handler.sendMessageDelayed(msg, 500);
                    }
                }

            } catch (JSONException e) {
                if (BuildConfig.LOGING) e.printStackTrace();
                if (handler != null) handler.sendEmptyMessage(STEP_FAIL_SHOW_DIALOG);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * @desc		: 서버 동기화 대기 Progress
     * @param 	    :
     * @return 		: void
     **/
    private void showProgressDialogSyncWait() {
        // Used when no banner list is available; its one button closes the whole task, and
        // otherwise it stays until the completion broadcast replaces it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(this,
                    android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mDialog = new ProgressDialog(new ContextThemeWrapper(this,
                    android.R.style.Theme_Material_Light_Dialog));
        }
        mDialog.setTitle(R.string.migration_sync_wait_dialog_title);
        mDialog.setMessage(getResources().getString(R.string.migration_sync_wait_dialog_message));
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        mDialog.setProgressPercentFormat(null);
        mDialog.setProgressNumberFormat(null);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.comm_app_end), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
            	
           		ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        
        mDialog.show();
    }

    /**
     * @desc		: 서버 동기화 대기 배너 다이얼로그 노출
     * @param 		:
     * @return 		: void
     **/
    private void showProgressDialogSyncWaitBanner(ArrayList<SyncWaitBannerData> syncBannerArray) {
        // A null list returns before anything is dismissed, leaving whatever dialog is showing in
        // place.
        if(syncBannerArray == null){
            return;
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if(dialogSyncWaitBanner != null) {
            dialogSyncWaitBanner.dismiss();
            dialogSyncWaitBanner = null;
        }

        // Any earlier banner fragment is dismissed first so that only one is ever added under the
        // "fragment_dialog" tag.
        dialogSyncWaitBanner = DialogSyncWaitBanner.newInstance(syncBannerArray);
        //프래그먼트 매니저 시작
        FragmentManager fm = getSupportFragmentManager();

        //트랜잭션 시작
        FragmentTransaction ft = fm.beginTransaction();
        //다이얼로그 프래그먼트를 tag와 함께 추가
        ft.add(dialogSyncWaitBanner, "fragment_dialog" );

        //프래그먼트 다이얼로그 Back키로 Cancel이 안되도록 설정
        dialogSyncWaitBanner.setCancelable(false);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, for example when a delayed step arrives while it is stopped; such an add can be
        // lost if the activity is later restored.
        ft.commitAllowingStateLoss();//트랜젝션 종료

    }

    /**
     * @desc		: 브로드캐스트 리시버 등록
     * @param 		:
     * @return 		: void
     **/
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        // The receiver listens to this single action and is registered not exported, so it
        // receives broadcasts only from this app.
        filter.addAction("com.exercise.trainer15.GcmIntentService");
        ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * @desc		: 브로드캐스트 리시버 해제
     * @param 		:
     * @return 		: void
     **/
    private void unregisterReceiver(){
        unregisterReceiver(mReceiver);
    }

    /**
     * @desc		: 브로드캐스트 리시버
     * @param 		:
     * @return 		: void
     **/
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast with the matching action posts the completion step with no
            // arguments, whatever extras it carries; null or empty actions are ignored.
            String action = intent.getAction();
            if(BuildConfig.LOGING) LogUtil.d(TAG, "BroadcastReceiver.onReceive::" + action);

            if(TextUtils.isEmpty(action) ) {
                return;
            }

            if(action.equals("com.exercise.trainer15.GcmIntentService")) {
                boolean bResult = intent.getBooleanExtra("DB_UPDATE_COMPLETION", true);
                handler.sendMessage(handler.obtainMessage(STEP_SERVER_SYNC_WAIT_COMPLETE, 0, 0, null));
            }

        }
    };



    /**
     * @desc		: Setting the progress bar to max.
     */
    private void setProgressDialogMax(int max) {
        // Both setters do nothing when no progress dialog is tracked.
        if(mDialog == null) return;
        mDialog.setMax(max);
    }

    /**
     * @desc		: updateProgressDialogValue
     */
    private void updateProgressDialogValue(int value) {
        if(mDialog == null) return;
        mDialog.setProgress(value);
    }
    /**
     * Updating progress bar
     * */
    private void onProgressUpdate(int progress) {
        // Unlike the setters above, this calls mDialog without a null check, so it may only run
        // while a progress dialog exists.
        mDialog.setProgress(progress);
    }

    /**
     * @desc		: 서버 동기화 완료 다이얼로그
     * @param 	    :
     * @return 		: void
     **/
    private void showProgressDialogSyncWaitComplete() {
        // Completion clears both the progress dialog and the banner fragment, then its OK button
        // restarts the app through AppRestartActivity.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if(dialogSyncWaitBanner != null) {
            dialogSyncWaitBanner.dismiss();
            dialogSyncWaitBanner = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_sync_wait_complete_dialog_title);
        builder.setMessage(R.string.migration_sync_wait_complete_dialog_message);
        builder.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppRestartActivity.doRestart(MigrationActivity.this);
            }
        });
        builder.show();
    }
    /**
     * @desc		: 서바에 DB 이관한 자료 서버 전송 실패 메시지
     * @param 		:
     * @return 		: void
     **/
    private void showDialogDBMigraionFail() {
        // Cannot be dismissed by back or outside touch, so the user must close the app, send the
        // old data for review, or restart. Standard AlertDialog buttons dismiss the dialog on
        // click, including the request button.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_fail_dialog_title);
        builder.setMessage(R.string.migration_fail_dialog_message);
        builder.setNeutralButton(R.string.comm_app_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        builder.setNegativeButton(R.string.migration_fail_dialog_btn_request, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 회신용 데이터 파일 전송
                handler.sendEmptyMessage(STEP_FAIL_SEND_FILE);

            }
        });
        builder.setPositiveButton(R.string.migration_fail_dialog_btn_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppRestartActivity.doRestart(MigrationActivity.this);

            }
        });
        builder.setCancelable(false);
        builder.show();

    }

    /**
     * @desc		: 이관 실패시 다시 회신용 데이터 전송중 Progress
     * @param 		:
     * @return 		: void
     **/
    private void showProgressDialogFailDBFileSending() {
        // Shown while zipOutDt1 runs on the main thread and while ZipSending uploads in the
        // background.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        String title = "";
        title = getResources().getString(R.string.migration_file_sending_dialog_title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Holo_Light_Dialog));
        } else {
            mDialog = new ProgressDialog(new ContextThemeWrapper(
                    this, android.R.style.Theme_Material_Light_Dialog));
        }
        mDialog.setTitle(title);
        mDialog.setMessage(getResources().getString(R.string.migration_file_sending_dialog_message));
        mDialog.setCancelable(false);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setIndeterminate(true);
        mDialog.setProgressPercentFormat(null);
        mDialog.setProgressNumberFormat(null);

        mDialog.show();
    }

    /**
     * @desc		: 회신용 데이터 전송 실패 다이얼로그
     * @param 		:
     * @return 		: void
     **/
    private void showDialogDBMigrationFailSendFileFail() {
        // Shown when zipping fails, when the zip upload errors, or when its reply is not a
        // success.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_file_send_fail_dialog_title);
        builder.setMessage(R.string.migration_file_send_fail_dialog_message);
        builder.setNegativeButton(R.string.comm_app_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        builder.setPositiveButton(R.string.migration_fail_dialog_btn_restart, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AppRestartActivity.doRestart(MigrationActivity.this);
            }
        });
        builder.show();

    }


	/**
	 * @desc		: 서바에 DB 이관 실패 회신 자료 서버 전송 성공
	 * @param 		:
	 * @return 		: void
	 **/
	private void showDialogDBMigraionFailSendComplete() {
		// Acknowledging the successful upload leads to the maintenance notice, whose only button
		// closes the app.
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
				android.R.style.Theme_Material_Light_Dialog));
		builder.setTitle(R.string.migration_file_send_complete_dialog_title);
		builder.setMessage(R.string.migration_file_send_complete_dialog_message);
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDialogDBMaintenance();
			}
		});
		builder.show();

	}

    /**
     * @desc		: 점검 안내 메시지
     * @param 		:
     * @return 		: void
     **/
    private void showDialogDBMaintenance() {
        // The localized message is formatted with the user's nickname; the notice cannot be
        // cancelled, so closing the app is the only way out.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Material_Light_Dialog));
        builder.setTitle(R.string.migration_db_maintenance_dialog_title);
        String msg;
        if(App.getUserData().isUserTypeNormal()) {
            msg = String.format(getString(R.string.migration_db_maintenance_dialog_message), App.getUserData().getNickName());
        }else {
            msg = String.format(getString(R.string.migration_db_maintenance_dialog_message), App.getUserData().getNickName());
        }
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.comm_app_end, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.finishAffinity(MigrationActivity.this);
            }
        });
        builder.setCancelable(false);
        builder.show();

    }


    /**
     * @desc		: 핸들러 클래스
     **/

    private static class CallBackHandler extends Handler {
        /**
         * The WeakReference keeps delayed step messages from holding a destroyed activity; once it
         * has been collected, handleMessage drops each message.
         */
        private final WeakReference<MigrationActivity> memberActivity;

        private CallBackHandler(MigrationActivity activity) {
            memberActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MigrationActivity activity = memberActivity.get();
            if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);
            if(activity == null) {
                if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + "activity is null!!!");
                return;
            }

            // Recorded before the switch, so even a code with no matching case updates
            // migrationStep.
            activity.migrationStep = msg.what;
            switch (msg.what) {
                case STEP_GUIDE_NORMAL_USER:
                    activity.showDialogGuideNormalUser();
                    break;
                case STEP_GUIDE_GUEST_USER:
                    activity.showDialogGuideGuestUser();
                    break;
                case STEP_DB_PREPARE_GUEST:
                    activity.showProgressDialogDBMigration(1);
                    // Shows stage 1 of 5 because preparation flows straight into migration step 1.
                    sendGuestData();
                    break;
                case STEP_DB_DELETE_GUEST:
                    activity.showProgressDialogDBDelete();
                    deleteGuestData(activity);
                    break;
                case STEP_DB_MIGRATION_STEP_1:
                    activity.showProgressDialogDBMigration(1);
                    migrationStep1(activity);
                    break;
                case STEP_DB_MIGRATION_STEP_2:
                    activity.showProgressDialogDBMigration(2);
                    migrationStep2(activity);
                    break;
                case STEP_DB_MIGRATION_STEP_3:
                    activity.showProgressDialogDBMigration(3);
                    migrationStep3(activity);
                    break;
                case STEP_DB_MIGRATION_STEP_4:
                    activity.showProgressDialogDBMigration(4);
                    migrationStep4(activity);
                    break;
                case STEP_SERVER_SENDING:
                    activity.showProgressDialogDBMigration(5);
                    requestCSVSending(activity);
                    break;
                case STEP_SERVER_SYNC_WAIT:
                    // Message.getData creates an empty Bundle when none was set, so messages
                    // posted without data fall through to the plain wait dialog.
                    if(msg.getData() != null && msg.getData().getParcelableArrayList(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA) != null) {
                        activity.showProgressDialogSyncWaitBanner(msg.getData().getParcelableArrayList(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA));
                    }else {
                        activity.showProgressDialogSyncWait();
                    }
                    break;
                case STEP_SERVER_SYNC_WAIT_COMPLETE:
                    activity.showProgressDialogSyncWaitComplete();
                    break;
                case STEP_FAIL_SHOW_DIALOG:
                    activity.showDialogDBMigraionFail();
                    break;
                case STEP_FAIL_SEND_FILE:
                    activity.showProgressDialogFailDBFileSending();
                    // Zipping runs synchronously here; on failure zipOutDt1 nulls zipfile and
                    // posts the send-fail step, so the upload is skipped.
                    zipOutDt1(activity);
                    if (activity.zipfile != null) requestZipSending(activity);
                    break;
                case STEP_FAIL_SEND_FILE_FAIL:
                    activity.showDialogDBMigrationFailSendFileFail();
                    break;
                case STEP_FAIL_SEND_FILE_COMPLETE:
	                activity.showDialogDBMigraionFailSendComplete();
	                break;
                case STEP_TEST:
					migrationTest(activity);
                    break;

                default:
                    break;
            }
        }

        /**
         * @desc		: 회원 작업 완료 후 메인화면 이동
         * @param 		:
         * @return 		:
         **/
        private void startActivityDT2Home() {
            // CLEAR_TOP with SINGLE_TOP reuses a home activity already on the stack, and finish
            // removes this screen; the activity must still exist when this runs.
            MigrationActivity activity = memberActivity.get();
            Intent intent = new Intent(activity, DT2HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        }

        /**
         * @desc		: DB 이관 완료 여부 삽입
         * @param 		:
         * @return 		:
         **/
        public void insertDBMigrationCompleteInfo(MigrationActivity activity){
            // Stores the nick index with the current time in milliseconds as a string; in this
            // class only the guest delete path reaches it.
            String nickIdx = App.getUserData().get_userData_Dt_NickIdx();
            String completedTime = String.valueOf(System.currentTimeMillis());

            DT2AppDBMigrationInfo.getInstance(activity).insertCompletedInfo(nickIdx, completedTime);

            startActivityDT2Home();
        }

        /**
         * @desc		: 게스트 유저 데이터 이관 준비
         * @param 		:
         * @return 		: void
         **/
        private void sendGuestData() {
            MigrationActivity activity = memberActivity.get();

            // Reassigns the guest's rows in the three old tables, then posts step 1 immediately,
            // with no delay.
            AppDBTrainingHistory.getInstance( activity ).updateUserIdxDT1NoIDX();
            AppDBExerciseInfo.getInstance( activity ).updateUserIdxDT1NoIDX();
            AppDBDimensions.getInstance( activity ).updateUserIdxDT1NoIDX();

            sendEmptyMessage(STEP_DB_MIGRATION_STEP_1);
        }


        /**
         * @desc		: 게스트 유저 데이터 로컬 DB 삭제
         * @param 		: MigrationActivity
         * @return 		:
         **/
        private void deleteGuestData(MigrationActivity activity) {
            // The progress dialog from the delete step stays up until the server call below
            // answers or fails.
            AppDBTrainingHistory.getInstance( activity ).deleteGuestData();
            AppDBExerciseInfo.getInstance( activity ).deleteGuestData();
            AppDBDimensions.getInstance( activity ).deleteGuestData();

			requestDBEmptyProcess(activity);

        }

		/**
		 * @desc		: 게스트 유저 데이터 로컬 DB 삭제후 서버 통신
		 * @param 		:
		 * @return 		: void
		 **/
		public void requestDBEmptyProcess(MigrationActivity activity) {

			String dt_nickidx = App.getUserData().get_userData_Dt_NickIdx();
			String url = activity.getString(R.string.api_empty_db_process);

			HashMap<String, String> map = new HashMap<>();
			map.put("dt_nick_idx", dt_nickidx);
			map.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
			map.put("adid", App.getAdvertisingID());

			if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::url = " + url);
			if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDBEmptyProcess::params = " + map.toString());
			try {
				// On Android, Retrofit runs these callbacks on the main thread, so they can post
				// steps directly. Exceptions thrown while building or enqueuing the call are only
				// logged, and no step is posted for them.
				APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
				Call<Object> call = apiInterface.requestFieldMap(url, new HashMap<String, Object>(map));
				call.enqueue(new retrofit2.Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> response) {
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestDBEmptyProcess::onResponse::url = " + response.raw().request().url());
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestDBEmptyProcess::onResponse::code = " + response.code());

						try {
							// The untyped body is turned back into JSON with Gson so JSONObject
							// can read RESULT; a null body serializes to "null", which JSONObject
							// rejects, leading to the failure dialog.
							JSONObject jsonObj = new JSONObject(new Gson().toJson(response.body()));
							responseDBEmptyProcess(response.raw().request().url().url().toString(), jsonObj, response.code());
						} catch (JSONException e) {
							if (BuildConfig.LOGING) LogUtil.e(e);
							sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						call.cancel();
						if (BuildConfig.LOGING)
							LogUtil.d(TAG, "requestDBEmptyProcess::onFailure::" + call.toString());
						sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
					}
				});
			} catch (Exception e){
				if(BuildConfig.LOGING) LogUtil.e(e);
			}

		}

		/**
		 * @desc		: 응답 - 게스트 유저 데이터 로컬 DB 삭제후 서버 통신
		 * @param 		:
		 * @return 		: void
		 **/
		public void responseDBEmptyProcess(String urlResult, JSONObject jsonResult, int statusResult){

			if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::url Result : " + urlResult);
			if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::Json Result : " + jsonResult);
			if(BuildConfig.LOGING) LogUtil.d(TAG, "responseDBEmptyProcess::status Result : " + statusResult);

			try {
				// Only HTTP 200 with RESULT "Y" records completion; any other status, any other
				// RESULT or a missing key shows the failure dialog.
				if (statusResult == 200) {
					String resultYN = jsonResult.getString("RESULT");
					if (resultYN.equalsIgnoreCase( "Y" ) == true) {
						MigrationActivity activity = memberActivity.get();
						insertDBMigrationCompleteInfo( activity );
					} else {
						sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
					}
				} else {
					sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
				}
			} catch (Exception e) {
				if(BuildConfig.LOGING) LogUtil.e(e);
				sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
			}
		}


        /**
         * @desc		: 단계 1 DT1 DB 사용자 로그 데이터 DT2 DB 이관 및 CSV 파일 생성
         * @param 		:
         * @return 		: void
         **/
        ArrayList<DT2ExerciseLogData> dt1HistoryList = null;
        /**
         * Replaces the new log table's contents with every old history row, then writes csvfile1
         * as a header plus one row per record. The db2 folder must already exist, because
         * FileWriter does not create directories; a missing folder throws, and the catch shows the
         * failure dialog.
         */
        private void migrationStep1(MigrationActivity activity) {
            try {
                dt1HistoryList = AppDBTrainingHistory.getInstance( activity ).getAllData();

                //DT2 DB 사용자 로그 데이터 삭제
                DT2AppDB.getInstance( activity ).procDBUseTran( new DT2AppDB.DBProcess<Void>() {
                    @Override
                    public Void process(DT2AppDB db) {
                        String sqlDelete = db.deleteAllDT2ExerciseLogData();
                        if(BuildConfig.LOGING) LogUtil.d(TAG, "migrationStep1::sqlDelete = " + sqlDelete);
                        db.delete(sqlDelete);
                        return null;
                    }
                } );

                //DT2 DB 사용자 로그 데이터 삽입
                DT2AppDB.getInstance( activity ).write( new DT2AppDB.DBProcess<Void>() {
                    @Override
                    public Void process(DT2AppDB db) {
                        db.insertAllDT2ExerciseLogData(dt1HistoryList);
                        return null;
                    }
                } );


                String filedir = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db2";
                String filepath = filedir + File.separator + FILE_NAME_EXERCISE_LOG;
                activity.csvfile1 = filepath;
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }

                // The finally block closes the file writer even when a row fails, before the
                // exception reaches the outer catch.
                FileWriter mFileWriter = new FileWriter(filepath);

                CSVWriter writer = new CSVWriter(mFileWriter, DEFAULT_SEPARATOR, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);
                try {
                    writer.writeNext(DT2ExerciseLogData.getHeader());

                    for(DT2ExerciseLogData dt2LoginData : dt1HistoryList) {
                        writer.writeNext(dt2LoginData.toArray());
                    }
                } finally {
                    //close the writer
                    mFileWriter.close();
                }

                // Posting with a 500 ms delay lets this call return, so the main thread can draw
                // the next dialog title before step 2 blocks it again.
                sendEmptyMessageDelayed(STEP_DB_MIGRATION_STEP_2, 500);
            }catch (Exception ex) {
                if(BuildConfig.LOGING) ex.printStackTrace();
                sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
            }
        }

        /**
         * @desc		: 단계 2 DT1 DB 다이어리 데이터 CSV 파일 생성
         * @param 		:
         * @return 		: void
         **/
        ArrayList<DimensionsData> dt1Dimensions = null;
        /**
         * Reads all old dimension rows into csvfile2 without touching the new database; any
         * failure shows the failure dialog.
         */
        private void migrationStep2(MigrationActivity activity) {
            try {
                dt1Dimensions = AppDBDimensions.getInstance( activity ).getAllData();

                String filedir = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db2";
                String filepath = filedir + File.separator + FILE_NAME_DIARY;
                activity.csvfile2 = filepath;
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }

                FileWriter mFileWriter = new FileWriter(filepath);

                CSVWriter writer = new CSVWriter(mFileWriter, DEFAULT_SEPARATOR, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);
                writer.writeNext(DimensionsData.getHeader());

                for(DimensionsData dt2Diary : dt1Dimensions) {
                    writer.writeNext(dt2Diary.toArray());
                }
                //close the writer
                mFileWriter.close();

                sendEmptyMessageDelayed(STEP_DB_MIGRATION_STEP_3, 500);
            }catch (Exception ex) {
                if(BuildConfig.LOGING) ex.printStackTrace();
                sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
            }
        }

        /**
         * @desc		: 단계 3 DT1 DB 30 챌린지 데이터 CSV 파일 생성
         * @param 		:
         * @return 		: void
         **/
        ArrayList<Integer> dt130challengeNormal = null;
        /**
         * Exercise indices for normal entries, program indices, and the combined rows written to
         * csvfile3.
         */
        ArrayList<Integer> dt130challengeProgram = null;
        ArrayList<DT230ChallegeLogData> dt130challenge = null;
        /**
         * Builds one row per normal exercise and per program, each holding its completed round
         * times. Rounds are read by key 1..size, and only the first 8 characters of each time are
         * kept; a missing key or a string shorter than 8 characters throws and shows the failure
         * dialog.
         */
        private void migrationStep3(MigrationActivity activity) {
            dt130challenge = new ArrayList<>();
            StringBuilder strBuf = new StringBuilder();
            try {
                // 로그 출력 간격용 카운터 (일반/프로그램 공용)
                int forCount = 0;

                //엑스썸(일반)
                {
                    dt130challengeNormal = new ArrayList<>();
                    AppDBTrainingHistory.getInstance( activity ).commSelectNormalExerciseIdx( dt130challengeNormal );

                    for(Integer eidx : dt130challengeNormal ) {
                        int lastStep = AppDBTrainingHistory.getInstance( activity ).getCompleteLastStep( eidx, 0 );
                        SparseArray<String> completedata = AppDBTrainingHistory.getInstance( activity ).getCompletedTimeAtRound( eidx, 0, lastStep );

                        DT230ChallegeLogData dt30 = new DT230ChallegeLogData();
                        // The buffer is shared by both loops and cleared before each row.
                        strBuf.delete(0, strBuf.length());
                        int len = completedata.size();
                        for(int i = 0; i < len; ++i) {
                            String time = completedata.get(i + 1);
                            if (i >= 1) strBuf.append(",");
                            // Times "12345678xxxx" and "87654321yyyy" in rounds 1 and 2 give the
                            // log "12345678,87654321".
                            strBuf.append(time.substring(0, 8));
                        }

                        dt30.set_eidx(eidx);
                        // A pidx of 0 marks a normal exercise row; the program loop below sets
                        // eidx to 0 instead.
                        dt30.set_pidx(0);
                        dt30.set_challengeLog( strBuf.toString() );

                        dt130challenge.add(dt30);

                        if(BuildConfig.LOGING) {
                            // forCount runs across both loops, so one line is logged for every
                            // fifth row overall; with 3 normal and 4 program rows, only the second
                            // program row is logged.
                            if( ++forCount % 5 == 0) LogUtil.d(TAG, "migrationStep3::" + dt30);
                        }
                    }
                }


                //프로그램
                {
                    dt130challengeProgram = new ArrayList<>();
                    AppDBTrainingHistory.getInstance( activity ).commSelectProgramExerciseIdx( dt130challengeProgram );
                    for(Integer pidx : dt130challengeProgram ) {
                        int lastStep2 = AppDBTrainingHistory.getInstance( activity ).getCompleteLastStep( 0, pidx );
                        SparseArray<String> completedata2 = AppDBTrainingHistory.getInstance( activity ).getCompletedTimeAtRound( 0, pidx, lastStep2 );

                        DT230ChallegeLogData dt30 = new DT230ChallegeLogData();
                        strBuf.delete(0, strBuf.length());
                        int len = completedata2.size();
                        for(int i = 0; i < len; ++i) {
                            String time = completedata2.get(i + 1);
                            if (i >= 1) strBuf.append(",");
                            strBuf.append(time.substring(0, 8));
                        }

                        dt30.set_eidx(0);
                        dt30.set_pidx(pidx);
                        dt30.set_challengeLog( strBuf.toString() );

                        dt130challenge.add(dt30);
                        if(BuildConfig.LOGING) {
                            if( ++forCount % 5 == 0) LogUtil.d(TAG, "migrationStep3::" + dt30);
                        }
                    }
                }

                String filedir = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db2";
                String filepath = filedir + File.separator + FILE_NAME_30CHALLENGE;
                activity.csvfile3 = filepath;
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }

                FileWriter mFileWriter = new FileWriter(filepath);

                CSVWriter writer = new CSVWriter(mFileWriter, DEFAULT_SEPARATOR, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);
                // Normal rows come first in the file, followed by program rows, in the order the
                // index queries returned them.
                writer.writeNext(DT230ChallegeLogData.getHeader());

                for(DT230ChallegeLogData dt2LoginData : dt130challenge) {
                    writer.writeNext(dt2LoginData.toArray());
                }
                //close the writer
                mFileWriter.close();

                sendEmptyMessageDelayed(STEP_DB_MIGRATION_STEP_4, 500);
            }catch (Exception ex) {
                if(BuildConfig.LOGING) ex.printStackTrace();
                sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
            }
        }

        /**
         * @desc		: 단계 4 DT1 DB MY / Recent 데이터 CSV 파일 생성
         * @param 		:
         * @return 		: void
         **/
        ArrayList<RecentNMyExerciseData> dt1My = null;
        ArrayList<RecentNMyExerciseData> dt1Recent = null;
        /**
         * My rows and recent rows go into the single csvfile4 under one header, with the My rows
         * first.
         */
        private void migrationStep4(MigrationActivity activity) {
            try {
                dt1My = AppDBExerciseInfo.getInstance( activity ).getAllMyData();
                dt1Recent = AppDBExerciseInfo.getInstance( activity ).getAllRecentData();

                String filedir = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db2";
                String filepath = filedir + File.separator + FILE_NAME_MY_RECENT;
                activity.csvfile4 = filepath;
                File file = new File(filepath);
                if (file.exists()) {
                    file.delete();
                }

                FileWriter mFileWriter = new FileWriter(filepath);

                CSVWriter writer = new CSVWriter(mFileWriter, DEFAULT_SEPARATOR, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END);
                writer.writeNext(RecentNMyExerciseData.getHeader());
                for(RecentNMyExerciseData dt2LoginData : dt1My) {
                    writer.writeNext(dt2LoginData.toArray());
                }
                for(RecentNMyExerciseData dt2LoginData : dt1Recent) {
                    writer.writeNext(dt2LoginData.toArray());
                }


                //close the writer
                mFileWriter.close();

                // After the fourth file, the next step uploads all four files.
                sendEmptyMessageDelayed(STEP_SERVER_SENDING, 500);
            }catch (Exception ex) {
                if(BuildConfig.LOGING) ex.printStackTrace();
                sendEmptyMessage( STEP_FAIL_SHOW_DIALOG );
            }
        }

        /**
         * @desc		: DT1 로컬 앱DB 데이터 서버 전송
         * @param 		:
         * @return 		: void
         **/
        private void requestCSVSending(MigrationActivity activity){
            // The CSV paths come from the activity fields that steps 1–4 filled; the upload runs
            // off the main thread, and its reply comes back through this handler.
            String sendUrl = activity.getResources().getString( R.string.api_migration_csv_send);

            new CSVSending(this).execute(sendUrl, activity.csvfile1, activity.csvfile2, activity.csvfile3, activity.csvfile4, activity.zipfile);
        }

        /**
         * @desc		: DT1 로컬 앱DB 폴더 ZIP 압축
         * @param 		: MigrationActivity
         * @return 		: void
         **/
        private void zipOutDt1(MigrationActivity activity) {
            // Archives the old db folder into db2/zipfile.zip, outside the folder being zipped,
            // after removing any archive left from an earlier attempt.
            try {
                String filedir = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db";
                activity.zipfile = Environment.getExternalStorageDirectory() + File.separator + activity.getString( R.string.app_folder_name ) + File.separator + "db2" + File.separator + FILE_NAME_ZIP;
                File file = new File(activity.zipfile);
                if (file.exists()) {
                    file.delete();
                }
                ZipUtils.zip(filedir, activity.zipfile);

            } catch (Exception ex) {
                if (BuildConfig.LOGING) ex.printStackTrace();
                // Nulling zipfile stops the caller in handleMessage from starting the upload after
                // this failure step.
                activity.zipfile = null;
                sendEmptyMessage(STEP_FAIL_SEND_FILE_FAIL);
            }
        }

        /**
         * @desc		: ZIP 파일 서버 전송
         * @param 	    :
         * @return 		: void
         **/
        private void requestZipSending(MigrationActivity activity){
            String sendUrl = activity.getResources().getString( R.string.api_migration_zip_send);

            // The reply decides between STEP_FAIL_SEND_FILE_FAIL and STEP_FAIL_SEND_FILE_COMPLETE,
            // each posted 500 ms late.
            new ZipSending(this).execute(sendUrl, activity.zipfile);
        }

        /**
         * @desc		: 테스트
         * @param 		:
         * @return 		:
         **/
        private void migrationTest(MigrationActivity activity) {
        }
    }
}
