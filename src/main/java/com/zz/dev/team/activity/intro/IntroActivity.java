/*
 * Runs the app's launch screen: it saves any push-link extra, starts the install/launch statistics
 * query, sets up the ad SDK, and then takes the user through popup handling, storage permission,
 * login and local database migration before opening the home or lock screen. The statistics result
 * comes back through CallBackHandler, whose move-next case calls presenter.requestIntro; returning
 * from a popup link opened for a result does the same. requestIntroAfter starts checkPermission,
 * and any granted-permission path posts MSG_WHAT_START_CHECK_LOGIN to mHandler so that checkLogin
 * runs on the main thread. checkLogin either opens login selection or checks migration state, and
 * the migration outcome leads to MigrationActivity, the lock screen or home.
 */
package com.zz.dev.team.activity.intro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.android.gms.ads.MobileAds;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mocoplex.adlib.AdlibConfig;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.migration.MigrationActivity;
import com.zz.dev.team.activity.setup.LockActivity;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.db.DT2AppDBMigrationInfo;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.totalapi.TotalPopupDataQueryResponse;
import com.zz.dev.team.totalapi.TotalPopupString;
import com.zz.dev.team.totalapi.TotalPopupUtil;
import com.zz.dev.team.util.ForegroundDetector;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the view half of an MVP pair: the presenter created in initPresenter calls back into the
 * IntroActivityView methods below, and this class turns those calls into dialogs, spinner messages
 * and activity launches.
 */
public class IntroActivity extends AppCompatActivity implements IntroActivityView, View.OnClickListener
{
    public static final String TAG = "IntroActivity";

    /**
     * Request code used when the full-screen popup link is opened for a result; onActivityResult
     * matches it to restart the intro request once the user comes back.
     */
    public static final int    ACTIVITY_REQUESTCODE                    = 1000;

    public static final int    AQUERY_RESPONSE_SUCCESS                 = 0;

    private final int          DURATION_UPDATE_CASH                    = 2000;
    private final int          DURATION_UPDATE_CASH_WAITING            = 3000;

    /**
     * Message codes for mHandler; only the spinner show/hide and start-check-login codes are
     * handled there, and any other value falls to the default branch and does nothing.
     */
    public static final int    MSG_WHAT_SPINNER_SHOW                   = 1203;
    public static final int    MSG_WHAT_SPINNER_HIDE                   = 1204;
    public static final int    MSG_WHAT_START_CHECK_LOGIN              = 3010;
    public static final int    MSG_WHAT_START_LOGIN                    = 3011;
    public static final int    MSG_WHAT_START_SELECT_LOGIN             = 3012;
    //---------------------------------------------------------------------------
    private IntroActivityPresenter presenter;

    private Context            context;

    private TextView           cumulTotal;
    private TextView           cumulYesterday;

    /**
     * Created in onCreate and driven by the lifecycle callbacks below, each of which checks it for
     * null before use.
     */
    private AdlibManager adlibManager;

    /**
     * Value of the INTENT_GCM_PAGE_LINK_TYPE extra; it is null when the activity is launched
     * without that extra, and onCreate compares it with the migration status tags.
     */
    private String                linkUrl;

    private TotalPopupDataQueryResponse popupResponse                  = null;
    private TotalPopupUtil              totalPopupUtil                 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The ForegroundDetector flag set next stays false while the intro runs and is switched to
        // true only in startActivityDT2Home, once the home or lock screen has been launched.
        super.onCreate(savedInstanceState);

        context = this;
        ForegroundDetector.doDetecte(false);//가장 처음 실행시에는 false

        //----------------------------------------------------------------------------
        //1. 기본 설정 등 초기화 작업
        //----------------------------------------------------------------------------
        initDefaultData();
        // initDefaultData must run before step 4 below, because it is what fills linkUrl from the
        // launching intent.
        setContentView(R.layout.activity_intro);
        //----------------------------------------------------------------------------
        //2. MVP 설정
        //----------------------------------------------------------------------------
        initPresenter();
        //----------------------------------------------------------------------------
        //3. MVP 에서 사용될 layout 연동
        //----------------------------------------------------------------------------
        initView();
        //----------------------------------------------------------------------------
        //4. DB Migration 완료 태그( Web Migration )
        //----------------------------------------------------------------------------
        if(!TextUtils.isEmpty(linkUrl)){
            if(linkUrl.equals("DB_UPDATE_COMPLETION")){
                // A launch carrying the completion tag records migration as finished right away,
                // so a later checkLocalDBMigration for the same user can find it complete and skip
                // the old-database check.
                presenter.insertDBMigrationCompleteInfo();
            }else if(linkUrl.equals("DB_UPDATE_FAIL")) {
                //DB 업데이트 실패 시 별도 처리 없음
            }
        }
        //----------------------------------------------------------------------------
        //5. 설치/실행 통계 API Call
        //----------------------------------------------------------------------------
        presenter.requestTotalApiQuery( callbackHandler );
        //----------------------------------------------------------------------------
        //6. Ad 설정
        //----------------------------------------------------------------------------
        if(BuildConfig.LOGING) LogUtil.d("onCreate::광고 최초 설정 -START");
        // callbackHandler is a field initializer, so it already exists when the statistics query
        // above is handed it, even though it is declared at the bottom of the class.
        adlibManager = new AdlibManager( App.ADLIB_API_KEY );
        adlibManager.onCreate( this );
        // Binds the ad platform view classes and starts Google Mobile Ads after the ad manager has
        // been created and given this activity.
        bindPlatform();
        if(BuildConfig.LOGING) LogUtil.d("onCreate::광고 최초 설정 -END");
    }

    @Override
    protected void onResume()
    {
        // Each lifecycle forward to the ad manager happens before the matching super call, and the
        // null check keeps these callbacks from failing if onCreate never reached the ad setup.
        if ( adlibManager != null )
        {
            adlibManager.onResume( this );
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if ( adlibManager != null )
        {
            adlibManager.onPause( this );
        }

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if ( adlibManager != null )
        {
            adlibManager.onDestroy( this );
        }
        super.onDestroy();
    }

    @Override
    public void initDefaultData() {

        // getStringExtra returns null when the extra is absent; TextUtils.isEmpty covers both null
        // and "", so nothing is stored in that case.
        linkUrl = getIntent().getStringExtra("INTENT_GCM_PAGE_LINK_TYPE");
        if(BuildConfig.LOGING) LogUtil.d("linkUrl = "+linkUrl);

        if(!TextUtils.isEmpty(linkUrl)){
            // Keeps the link type in app preferences so that code outside this activity can read
            // it after the intro has finished.
            App.setAppPreferences(this,"PREFERENCE_KEY_GCM_PAGE_LINK",linkUrl);
        }
    }

    @Override
    public void initPresenter() {
        presenter = new IntroActivityPresenter(this,this,TAG);
    }

    @Override
    public void initView() {
        // Only the permission panel's OK button has a listener; it is visible only when
        // checkPermission found storage write permission missing.
        findViewById(R.id.btn_permmision_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_permmision_ok:
                PermissionListener permissionListener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Once the user grants permission, the same permission-dependent
                        // initialization runs as in checkPermission's granted branch, and then the
                        // login check is queued on mHandler.
                        App.initDefaultDataPermissionGranted(IntroActivity.this );
                        mHandler.sendEmptyMessage( MSG_WHAT_START_CHECK_LOGIN );
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // Denying either storage permission closes the intro, so the app cannot go
                        // past this screen without them.
                        finish(); //권한 거부
                    }
                };

                // Requests both read and write external storage; on denial the library shows the
                // configured denial texts and a button that opens system settings, and reports
                // back through permissionListener.
                new TedPermission(context)
                        .setPermissionListener(permissionListener)
                        .setDeniedTitle(R.string.tedpermission_denial_title)
                        .setDeniedMessage(getString(R.string.message_permission_denied_storage))
                        .setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_storage_never_ask_again))
                        .setDeniedCloseButtonText(R.string.tedpermission_finish)
                        .setGotoSettingButton(true)
                        .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
                break;
            default:
                break;
        }
    }

    @Override
    public void errorProcess() {}

    /**
     * Code 9800 always shows the fixed network message; any other code shows obj's string form,
     * and if obj is null nothing is shown at all. In both dialogs, pressing OK closes the intro.
     */
    @Override
    public void errorProcess(int resCode, int subCode /* Sub Code*/ , Object obj) {
        //9800 : 네트워크 연결 오류
        if( resCode == 9800 ) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.network_connect_error);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        } else if( obj != null ) {
            String msg = String.valueOf(obj);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.show();
        }
    }

    @Override
    public void showSpinner(boolean isFullOpaque) {
        // The isFullOpaque argument is ignored; showing and hiding go through mHandler so that
        // LoadingDialog is touched only on the main thread, whichever thread the presenter calls
        // from.
        mHandler.sendEmptyMessage( MSG_WHAT_SPINNER_SHOW );
    }

    @Override
    public void hideSpinner() {

        mHandler.sendEmptyMessage( MSG_WHAT_SPINNER_HIDE );
    }

    @Override
    @Deprecated
    public void updateCash(String cumul_total, String cumul_yesterday) {
        //Do Nothing
    }

    @Override
    public void logoutProcess() {
        // After the alert is confirmed, App.logout is run with this activity.
        DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.logout(IntroActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the popup's link (89003): go on as the popup's cancel (89001) does.
        if (requestCode == ACTIVITY_REQUESTCODE) {
            // resultCode and data are ignored: any return under this request code restarts the
            // intro request, which leads on to requestIntroAfter and the permission check.
            presenter.requestIntro();
        }
    }

    @Override
    public void requestIntroAfter() {
        //인트로 통신 끝난후
        //권한 체크 하고
        checkPermission();
    }

    @Override
    public void dbMigrationCheckAfterNeedUpLoad() {
        //Local DB Data -> Server로 Migration 필요
        Intent intent = new Intent( IntroActivity.this, MigrationActivity.class );
        // The three migration callbacks send MigrationActivity a state value of "Y", "0" or "N" to
        // select its mode; none of them finish this activity, so it stays in the back stack.
        intent.putExtra("state_server_db_migration","Y");
        startActivity(intent);
    }

    @Override
    public void dbMigrationCheckAfterRepair() {

        //server DB Status Repair
        Intent intent = new Intent( IntroActivity.this, MigrationActivity.class );
        intent.putExtra("state_server_db_migration","0");
        startActivity(intent);
    }

    @Override
    public void dbMigrationCheckAfterSyncWaiting(ArrayList<SyncWaitBannerData> array) {

        Intent intent = new Intent( IntroActivity.this, MigrationActivity.class );
        intent.putExtra("state_server_db_migration","N");
        // Only the sync-waiting case also passes the list of pending banner data to
        // MigrationActivity.
        intent.putParcelableArrayListExtra(MigrationActivity.INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA, array);
        startActivity(intent);
    }

    @Override
    public void dbMigrationCheckAfterCompleted() {
        //DB Status 메인으로 이동
        presenter.insertDBMigrationCompleteInfo();
        // The completion info is recorded before home is opened, so the next launch takes the
        // completed branch in checkLocalDBMigration.
        startActivityDT2Home();
    }

    /**
     * Non-static handler built with the no-argument constructor: since the activity is created on
     * the main thread, it handles its messages on the main looper, and it holds an implicit
     * reference to this activity while messages are pending.
     */
    private final Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if( LogUtil.DEBUG )
                LogUtil.d(TAG, "Handler::msg.what=" + msg.what );

            switch (msg.what)
            {
                case MSG_WHAT_SPINNER_SHOW:
                    LoadingDialog.show( IntroActivity.this, false );
                    break;
                case MSG_WHAT_SPINNER_HIDE:
                    LoadingDialog.hide();
                    break;
                case MSG_WHAT_START_CHECK_LOGIN:
                    checkLogin();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 저장소 권한 확인 후 로그인 체크 시작
     * */
    public void checkPermission() {

        if(BuildConfig.LOGING) LogUtil.d(TAG, "checkPermission::START" );

        //가장 우선으로 권한 CHECK 를 한다
        if( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ){
            //퍼미션 있을때 init 작업
            App.initDefaultDataPermissionGranted(this);

            // With permission granted, the permission panel is swapped for the base intro layout
            // before the login check is queued; only WRITE_EXTERNAL_STORAGE is tested here,
            // although the button requests both read and write.
            findViewById(R.id.intro_permission).setVisibility(View.GONE);
            findViewById(R.id.intro_base).setVisibility(View.VISIBLE);
            //권한 부여 한 경우 작동
            mHandler.sendEmptyMessage( MSG_WHAT_START_CHECK_LOGIN );

        }else{
            // Without permission, the flow stops here until the user presses the panel's OK
            // button.
            findViewById(R.id.intro_permission).setVisibility(View.VISIBLE);
            findViewById(R.id.intro_base).setVisibility(View.GONE);
        }
    }

    private void checkLogin(){

        if(LogUtil.DEBUG) LogUtil.d("checkLogin::START!!!");

        // A non-empty nick index is treated as a signed-in user; an empty one sends the user to
        // login selection without finishing this activity.
        if( !TextUtils.isEmpty(App.getUserData().get_userData_Dt_NickIdx())  ){

            //유저 타입과 성별이 모두 비어 있으면 DT1 정보로 DT2 유저 데이터를 갱신한다
            String userString = App.getUserData().get_userData_Dt2_User_Type();
            String get_userData_Dt2_User_Sex = App.getUserData().get_userData_Dt2_User_Sex();
            // The DT2 data is filled from DT1 only when both type and sex are empty; if only one
            // of them is set, nothing is copied.
            if(TextUtils.isEmpty(userString) && TextUtils.isEmpty(get_userData_Dt2_User_Sex)){
                App.updateUserDataDt1ToDt2();
            }

            //Dt_NickIdx 가 있다면 일단은 이미 로그인 한 상황이 되니 DB마이그레이션 체크
            checkLocalDBMigration();
        }
        else {
            //Dt_NickIdx가 없는경우 로그인 안한 경우로 로그인
            App.startActivitySelectLogin(this);
        }
    }

    //DT1와 DT2DB(SQLite) Migration 처리//
    private void checkLocalDBMigration(){

        if(LogUtil.DEBUG) LogUtil.d("checkLocalDBMigration::START!!!");

        String mWebAuth = App.getUserData().get_userData_Dt_NickIdx();
        // The completion check is keyed by the current user's nick index, so another account on
        // the same device does not share its result.
        if(DT2AppDBMigrationInfo.getInstance(this).isCompletedDBMigration(mWebAuth)){ // DB 검사 하여 Migration 완료 확인//
            if(BuildConfig.LOGING)
                LogUtil.d(TAG, "checkLocalDBMigration::로컬에는 DB Migration 완료라고 되어 있다."  );

            startActivityDT2Home();
            // In the no-lock case startActivityDT2Home has already called finish, so finishing
            // again here has no further effect.
            finish();
        }else{
            if(BuildConfig.LOGING)
                LogUtil.d(TAG, "checkLocalDBMigration::로컬에는 DB Migration 미완료라고 되어 있다::현재 일반 유저 상태 = "+App.getUserData().isUserTypeNormal());
            //DT1 DB 상태 체크//
            presenter.checkDT1DB( this );
        }
    }

    private void startActivityDT2Home(){

        // A non-empty lock password opens LockActivity instead of home; this activity is then left
        // unfinished, and LockActivity is told via CALLED_ACTIVITY_SIMPLE_NAME which screen
        // launched it.
        String password = App.getLockPassword(context);

        if(BuildConfig.LOGING) LogUtil.d( TAG, "listenerForegroundDetector::password="+password);

        if(!TextUtils.isEmpty(password)){
            Intent intent = new Intent(this, LockActivity.class);
            intent.putExtra("CALLED_ACTIVITY_SIMPLE_NAME", IntroActivity.class.getSimpleName());
            // FLAG_ACTIVITY_NEW_TASK is set on both the lock and the home intent.
            intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity( intent );
        }else{
            Intent intent = new Intent(this, DT2HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity( intent );
            finish();
        }
        //ForegroundDetector.isDetecte 사용하기 위하여 값 변경//
        ForegroundDetector.doDetecte(true);
    }

    /**
     * Static nested class with a WeakReference, so messages still queued from the statistics query
     * do not keep a destroyed intro alive; if the activity has already been collected, the message
     * is dropped.
     */
    public static class CallBackHandler extends Handler {
        private final WeakReference<IntroActivity> memberActivity;

        private CallBackHandler(IntroActivity activity) {
            this.memberActivity = new WeakReference<IntroActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final IntroActivity activity = memberActivity.get();
            if(activity != null){
                if(LogUtil.DEBUG){
                    LogUtil.d(TAG, "CallBackHandler::handleMessage::message.what=" + msg.what );
                }
                switch(msg.what){
                    case TotalPopupString.MESSAGE_ACTIVITY_MOVENEXT: {
                        // Move-next continues the normal flow by starting the intro request, which
                        // leads through requestIntroAfter to the permission check.
                        activity.presenter.requestIntro();
                        break;
                    }
                    case TotalPopupString.MESSAGE_ACTIVITY_FINISH: { //UnBanner - User 차단 처리
                        activity.finish();
                        break;
                    }
                    case TotalPopupString.MESSAGE_ACTIVITY_FINISH_NEXT: { //Intro 링크 이동
                        // msg.obj must be a String URL for both link cases; anything else fails at
                        // the cast, and a null value fails in Uri.parse.
                        String linkUrl = (String) msg.obj;
                        // Opens the link with a generic VIEW intent and closes the intro, so the
                        // user does not come back to this screen.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(linkUrl)));
                        activity.finish();
                        break;
                    }
                    case TotalPopupString.MESSAGE_ACTIVITY_MOVE_NEXT: { //전면팝업 광고
                        String DEFAULT_URL = (String) msg.obj;

                        if(LogUtil.DEBUG) LogUtil.d("url = " + DEFAULT_URL);

                        //전면 팝업 광고 Bidx 통계 수집
                        if(App.getResponse().getIntroBidx()>0) {
                            // The popup's content index is logged only when it is positive, so
                            // zero or negative values send no statistics.
                            App.contentsLogQuery(activity,App.getResponse().getIntroBidx());
                        }

                        // Unlike the finish-next case, the intro stays open here and waits in
                        // onActivityResult under ACTIVITY_REQUESTCODE, so the flow resumes once
                        // the user returns from the link.
                        activity.startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(DEFAULT_URL)), ACTIVITY_REQUESTCODE);
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }

    private void bindPlatform() {
        // Each call ties a platform name to a view class given by its fully qualified name as a
        // string, so a rename of one of those classes would only fail at run time.
        AdlibConfig.getInstance().bindPlatform( "ADAM", "test.adlib.project.ads.SubAdlibAdViewAdam" );
        AdlibConfig.getInstance().bindPlatform( "TAD", "test.adlib.project.ads.SubAdlibAdViewTAD" );
        AdlibConfig.getInstance().bindPlatform( "ADMOB", "test.adlib.project.ads.SubAdlibAdViewAdmob" );
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }

    /**
     * Declared last, but field initializers run before onCreate, so the handler already exists
     * when onCreate uses it.
     */
    private CallBackHandler callbackHandler = new CallBackHandler( this );
}
