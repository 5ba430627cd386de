/*
 * Lists video names for a player screen, highlighting each entry whose isPlay flag is set with
 * green text and a play icon. Tapping a row never plays anything here; it posts a message with the
 * row's position to the handler supplied by the activity, which decides what to do. The row count
 * and every binding come from the moviePlayUrlInfo field, which the setter can swap.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.MoviePlayUrlInfo;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;

public class MoviePlayListAdapter extends ArrayAdapter<MoviePlayUrlInfo> {
    public static final String TAG = "MoviePlayListAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * getView and getCount both read this field rather than the list handed to the superclass, so
     * a list set through setMoviePlayUrlInfo drives the rows.
     */
    private ArrayList<MoviePlayUrlInfo> moviePlayUrlInfo;

    private static final int viewResourceId = R.layout.row_movie_name_list;

    /**
     * Only stored and returned; the highlight in getView comes from each item's isPlay flag, not
     * from this index.
     */
    private int playIndex;

    private Handler activityHandler;
    /**
     * Message code the activity's handler receives for a row tap, with the tapped position in
     * arg1.
     */
    public static final int MSG_WHAT_VIDEO_LIST_CLICK = 5001;

    public MoviePlayListAdapter(Context context, ArrayList<MoviePlayUrlInfo> moviePlayUrlInfo, Handler handler) {
        super(context, viewResourceId, moviePlayUrlInfo);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.moviePlayUrlInfo = moviePlayUrlInfo;
        this.activityHandler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoviePlayUrlInfo playInfo = moviePlayUrlInfo.get(position);

        // A null item is returned as the passed view, without inflating or binding anything.
        if(playInfo == null) {
            return convertView;
        }

        if(convertView == null) {
            convertView = inflater.inflate(viewResourceId, parent, false);
        }

        RelativeLayout rowLayout = ViewHolder.get(convertView, R.id.row_layout);
        // The position is kept in the tag so the shared click listener knows which row was tapped.
        rowLayout.setTag(position);
        rowLayout.setOnClickListener(mRowClickListener);

        ImageView playImage = ViewHolder.get(convertView, R.id.play_image);
        TextView playNameText = ViewHolder.get(convertView, R.id.exercise_name_text);
        View bottomLine = ViewHolder.get(convertView, R.id.bottom_line);

        playNameText.setText(playInfo.getExerciseName());

        RelativeLayout.LayoutParams exerciseNameParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        exerciseNameParam.addRule(RelativeLayout.CENTER_VERTICAL);

        // A playing item shows the icon and sits 6dp right of it; other items hide the icon and
        // get a 14dp margin instead.
        if (playInfo.isPlay()) {
            playNameText.setTextColor(Color.parseColor("#00ff58"));
            playImage.setVisibility(View.VISIBLE);
            exerciseNameParam.setMargins((int) StringUtil.dpToPx(6f, context), 0, 0, 0);
            exerciseNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.play_image);
        } else {
            playNameText.setTextColor(Color.parseColor("#ffffff"));
            playImage.setVisibility(View.GONE);
            exerciseNameParam.setMargins((int) StringUtil.dpToPx(14f, context), 0, 0, 0);
            exerciseNameParam.addRule(RelativeLayout.RIGHT_OF, R.id.play_image);
        }

        playNameText.setLayoutParams(exerciseNameParam);

        // 마지막 리스트는 하단 라인을 제거해준다.
        if(moviePlayUrlInfo.size() == position+1) {
            // Only the last row hides its divider, e.g. with 4 items, position 3 hides it and
            // positions 0 to 2 show it.
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private View.OnClickListener mRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every row; for example, tapping the third row sends what 5001
            // with arg1 2.
            int vTag = (int) v.getTag();

            Message msg = activityHandler.obtainMessage();
            msg.what = MSG_WHAT_VIDEO_LIST_CLICK;
            msg.arg1 = vTag;

            activityHandler.sendMessage(msg);
        }
    };

    public void setMoviePlayUrlInfo(ArrayList<MoviePlayUrlInfo> moviePlayUrlInfo) {
        // Only swaps the reference; the list is not redrawn until the adapter is notified of the
        // change.
        this.moviePlayUrlInfo = moviePlayUrlInfo;
    }

    @Override
    public int getCount() {
        // Counts the current field, so it follows any list set later rather than the one given to
        // the constructor.
        return moviePlayUrlInfo.size();
    }

    public ArrayList<MoviePlayUrlInfo> getMoviePlayUrlInfo() {
        return moviePlayUrlInfo;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public int getPlayIndex() {
        return playIndex;
    }
}
