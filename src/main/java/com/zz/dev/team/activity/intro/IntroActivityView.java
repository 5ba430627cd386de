package com.zz.dev.team.activity.intro;

import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

/**
 * The four dbMigrationCheckAfter* callbacks are the possible outcomes of requestDBMigrationCheck;
 * the presenter forwards exactly one per check.
 */
public interface IntroActivityView extends BaseView {

    void errorProcess(int _flag, int _error_code, Object _ment_id);
    void showSpinner(boolean _flag);
    void hideSpinner();
    void requestIntroAfter();
    @Deprecated
    void updateCash(String _api_url, String _status);
    /**
     * For error flag 9900 this is called before errorProcess(int, int, Object).
     */
    void logoutProcess();

    //DB 마이그레이션 체크가 끝났고 업로드가 필요
    void dbMigrationCheckAfterNeedUpLoad();

    //DB 마이그레이션 체크가 끝났고 동기화 대기 상태임
    void dbMigrationCheckAfterSyncWaiting(ArrayList<SyncWaitBannerData> _list);

    //DB 마이그레이션 체크가 끝났고 DB 복원이 필요함
    void dbMigrationCheckAfterRepair();

    //DB 마이그레이션 체크가 끝났고 DB 마이그레이션을 완료한 상태임
    void dbMigrationCheckAfterCompleted();

    void errorProcess();

}
