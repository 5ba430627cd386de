/*
 * Contract for the diary screen: a network-error callback and spinner show and hide. The activity
 * leaves all three empty.
 */
package com.zz.dev.team.activity.diary;

import com.zz.dev.team.mvp.BaseView;

/**
 * <pre>
 * 1. 개요 : DT2DiaryActivityView
 * 2. 처리내용 : DT2DiaryActivityView
 * </pre>
 *
 */
public interface DT2DiaryActivityView extends BaseView {
    void errorNetWork(int resultCode, int requestCode, Object result);

    void hideSpinner();

    void showSpinner(boolean setCancelable);
}
