/*
 * Holds the network request object for saving an exercise log and serves as its callback. The
 * presenter calls requestExerciseDBInsert, the request object reports back through
 * responseExerciseDBInsert, errorProcess or levelUp, and each of these is relayed unchanged to the
 * presenter. The presenter field must be set through setPresenter before any response arrives.
 */
package com.zz.dev.team.activity.challenge;

import android.content.Context;

import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.RequestExerciseDBInsert;

public class DT2TimerActivityModel extends AbstractModel<DT2TimerActivityPresenter> implements RequestExerciseDBInsert.Presenter{
    public static final String TAG = DT2TimerActivityModel.class.getSimpleName();

    private RequestExerciseDBInsert requestExerciseDBInsert;

    public DT2TimerActivityModel(Context context) {
        super(context);
        // The request object receives this model as its callback, so its results come back through
        // the overrides below.
        requestExerciseDBInsert = new RequestExerciseDBInsert(context, this);
    }

    @Override
    protected void setPresenter(DT2TimerActivityPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestExerciseDBInsert(DT2ExerciseLogData dt2ExerciseLogData, String mode){
        requestExerciseDBInsert.requestExerciseDBInsert(dt2ExerciseLogData, mode);
    }

    @Override
    public void responseExerciseDBInsert(boolean error, String mode, int insertResult, String resultDate) {
        // Relays to the presenter, which hides the spinner and picks success or failure from the
        // error flag.
        presenter.responseExerciseDBInsert(error, mode, insertResult, resultDate);
    }

    @Override
    public void errorProcess(int errorCode, int requestCode, Object value) {
        presenter.errorProcess(errorCode, requestCode, value);
    }

    @Override
    public void levelUp(LevelUpData levelUpData) {
        // Level-up data arrives from the request object and is passed on for the view to display.
        presenter.levelUp(levelUpData);
    }
}
