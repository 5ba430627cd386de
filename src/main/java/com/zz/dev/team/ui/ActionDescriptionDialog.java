/*
 * Full-screen translucent dialog that lists ExerciseListData entries through
 * ActionDescriptionAdapter, hands the caller's Handler on to that adapter, and closes from its own
 * close button.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.exercise.trainer15.R;
import com.zz.dev.team.adapter.ActionDescriptionAdapter;
import com.zz.dev.team.data.ExerciseListData;

import java.util.ArrayList;

public class ActionDescriptionDialog extends Dialog{

    private final String TAG = ActionDescriptionDialog.class.getSimpleName();
    private Context context;
    private Handler handler;
    private ArrayList<ExerciseListData> exerciseListData;
    private ListView descriptionList;
    private Button closeButton;
    private ActionDescriptionAdapter mAdapter;

    public ActionDescriptionDialog(Context context, Handler handler, ArrayList<ExerciseListData> exerciseListData) {
        // The translucent, title-less theme lets the activity show through around the dialog
        // layout.
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.handler = handler;
        this.exerciseListData=exerciseListData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window attributes so FLAG_DIM_BEHIND with dimAmount
        // 0.8 strongly darkens whatever is behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_action_description);
        descriptionList=(ListView)findViewById(R.id.description_list);
        // The list is bound only here in onCreate, so the data given to the constructor must be
        // ready before the dialog is first shown.
        mAdapter= new ActionDescriptionAdapter(context,exerciseListData,handler);
        descriptionList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        closeButton=(Button)findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
