/*
 * Binds exercise description rows, each showing one entry's name. A tap on the name text sends a
 * message with code 100 and the row position to the handler given at construction, so the owning
 * screen decides what a tap does. The adapter reads rows from the same list it hands to
 * ArrayAdapter, so positions line up with getCount.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class ActionDescriptionAdapter extends ArrayAdapter<ExerciseListData> {
    public static final String TAG = ActionDescriptionAdapter.class.getSimpleName();
    private static final int viewResourceId = R.layout.row_action_description;
    private ArrayList<ExerciseListData> listData = new ArrayList<ExerciseListData>();
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener listenerClick = null;
    private Handler callBackHandler = null;

    public ActionDescriptionAdapter(Context context, ArrayList<ExerciseListData> listData,
                                    Handler handler) {
        // The same list goes to the superclass and to listData, so get(position) here indexes the
        // list ArrayAdapter counts.
        super(context, viewResourceId, listData);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.listData = listData;
        callBackHandler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry yields the recycled view unchanged, which may itself be null if nothing was
        // recycled.
        final ExerciseListData data = listData.get(position);
        if (data == null) {
            return convertView;
        }

        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(viewResourceId, parent, false);
        }

        TextView nameTxt = ViewHolder.get(rowView, R.id.description_text);
        nameTxt.setText(data.get_ename());
        nameTxt.setTag(position);
        // A new listener is set on each bind, so a recycled row always reports its current
        // position and never a stale one; callBackHandler must be non-null by the time of a tap.
        nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LogUtil.DEBUG) LogUtil.d(TAG, "position - " + position);
                Message msg = callBackHandler.obtainMessage();
                msg.what = 100;
                msg.obj = position;
                callBackHandler.sendMessage(msg);
            }
        });
        return rowView;
    }
}
