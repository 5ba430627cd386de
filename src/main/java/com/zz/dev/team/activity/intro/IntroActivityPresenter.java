package com.zz.dev.team.activity.intro;

import android.content.Context;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.mvp.AbstractPresenter;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * IntroActivity와 IntroActivityModel과 데이터를 주고받기위한 Presenter<br>
 * @see com.zz.dev.team.activity.intro.IntroActivity   .<br>
 * @see com.zz.dev.team.activity.intro.IntroActivityView   .<br>
 * @see com.zz.dev.team.activity.intro.IntroActivityModel   .<br>
 */
public class IntroActivityPresenter extends AbstractPresenter<IntroActivityView, IntroActivityModel> {

    /**
     * Static, so every instance shares it; each constructor call overwrites it with the tag last
     * passed in.
     */
    public static String TAG;

    /**
     *
     * 생성자에서는 최초 모델과 View를 세팅한다.<br>
     *
     * @param context context in Activity.<br>
     * @param view view of Activity.<br>
     */
    public IntroActivityPresenter(Context context, IntroActivityView view, String TAG) {


        // The model gets the same context and tag, but it has no presenter until
        // setPresenterAtModel runs below.
        super(context, view, new IntroActivityModel(context, TAG));
        IntroActivityPresenter.TAG = TAG;
        // Must follow super() so that `model` is assigned; until this runs, the model has no
        // presenter to report results to.
        setPresenterAtModel();

    } //IntroActivityPresenter()


    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    } //setPresenterAtModel()

    /**
     * For flag 9900 the view logs out first, and the general error handling below still runs
     * afterwards; both calls happen, in that order.
     */
    public void errorProcess(int _flag, int _error_code, Object _ment_id) {

        // 9900: 로그아웃 처리가 필요한 오류
        if(_flag == 9900){

            // Runs before view.errorProcess, so logout starts before any error message is shown.
            view.logoutProcess();

        } //end of if

        view.errorProcess(_flag, _error_code, _ment_id);
    }

    public void showSpinner(boolean _flag){
        view.showSpinner(_flag);
    } //showSpinner()

    public void hideSpinner(){
        view.hideSpinner();
    } //hideSpinner()

    /**
     * The handler is passed through unchanged; the model decides when to call it.
     */
    public void requestTotalApiQuery(IntroActivity.CallBackHandler _handler){
        model.requestTotalApiQuery(_handler);
    }   //requestTotalApiQuery()

    public void requestIntro(){
        model.requestIntro();
    } //requestIntro()

    public void requestIntroAfter(){
        view.requestIntroAfter();
    } //requestIntroAfter()

    /**
     * Kept because IntroActivityView still declares updateCash.
     */
    @Deprecated
    public void updateCash(String _api_url, String _status){
        view.updateCash(_api_url, _status);
    } //updateCash()

    //DT1 DB 체크 요청
    public void checkDT1DB(Context _context){
        model.checkDT1DB(_context);
    } //checkDT1DB()

    //DB 마이그레이션 체크 요청
    public void requestDBMigrationCheck(){

        if(BuildConfig.LOGING){LogUtil.d(TAG, "requestDBMigrationCheck::서버에 DB Migration 상태를 확인한다");}

        model.requestDBMigrationCheck();

    } //requestDBMigrationCheck()

    //DB 마이그레이션 체크 (업로드 필요)
    public void dbMigrationCheckAfterNeedUpLoad(){
        view.dbMigrationCheckAfterNeedUpLoad();
    } //dbMigrationCheckAfterNeedUpLoad()

    //DB 마이그레이션 체크 (동기화 대기중)
    public void dbMigrationCheckAfterSyncWaiting(ArrayList<SyncWaitBannerData> _list){
        view.dbMigrationCheckAfterSyncWaiting(_list);
    } //dbMigrationCheckAfterSyncWaiting()

    //DB 마이그레이션 체크 (복원 필요함)
    public void dbMigrationCheckAfterRepair(){
        view.dbMigrationCheckAfterRepair();
    } //dbMigrationCheckAfterRepair()

    //DB 마이그레이션을 완료한 상태임
    public void dbMigrationCheckAfterCompleted(){
        view.dbMigrationCheckAfterCompleted();
    } //dbMigrationCheckAfterCompleted()

    //서버로 보낼 DB 데이터가 없음을 전송한다.
    public void requestDBEmptyProcess(){

        if(BuildConfig.LOGING){LogUtil.d(TAG, "requestDBEmptyProcess::서버로 보낼 DB 데이터가 없음을 전송한다 (완료 되면 로컬 DB에 마이그레이션 완료 정보를 저장한다)");}

        model.requestDBEmptyProcess();

    } //requestDBEmptyProcess()

    /**
     * This no-argument overload is separate from the three-argument one and never checks for the
     * logout flag.
     */
    public void errorProcess(){
        view.errorProcess();
    } //errorProcess()

    //DB 마이그레이션 완료 정보를 로컬에 저장한다.
    public void insertDBMigrationCompleteInfo(){
        if(BuildConfig.LOGING){LogUtil.d(TAG, "insertDBMigrationCompleteInfo::현재 사용자가 DB 마이그레이션이 끝났음을 로컬에 저장한다.");}
        model.insertDBMigrationCompleteInfo();
    } //insertDBMigrationCompleteInfo()
}
