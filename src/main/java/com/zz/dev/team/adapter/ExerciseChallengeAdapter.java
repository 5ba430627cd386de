/*
 * Binds one row per challenge day, showing the day number and up to six per-exercise counts. A
 * slot with a count of 0 shows the rest text. setCompleteCount divides the rows: those at
 * positions below the count are drawn as done, with a grey background, a success mark and a round
 * date, and the rest as pending on white. pidx chooses the mode: above 0 treats the day as a
 * multi-exercise program and makes it a rest day only when every count is 0, otherwise only the
 * first count decides. setRowHeight can force a fixed height on every row.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.ExerciseNumberData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class ExerciseChallengeAdapter extends ArrayAdapter<ExerciseNumberData> {

    private final String TAG = ExerciseChallengeAdapter.class.getSimpleName();

    private static final int viewResourceId = R.layout.challenge_day;
    private LayoutInflater inflater;
    private Context context;

    private Handler mHandler;
    /**
     * Zero means rows keep the height from their layout; any positive value is applied to every
     * row on bind.
     */
    private int rowHeight = 0;
    private int eidx, pidx, midx;
    /**
     * Starts at 0, so until setCompleteCount is called every row is drawn as pending.
     */
    private int completeCount;

    public ExerciseChallengeAdapter(Context context, ArrayList<ExerciseNumberData> exerciseNumberDatas, Handler handler, int eidx, int pidx, int midx) {
        super(context, viewResourceId, exerciseNumberDatas);
        this.inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.mHandler = handler;
        this.eidx = eidx;
        this.pidx = pidx;
        this.midx = midx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null item returns the recycled view as it is, possibly null.
        final ExerciseNumberData data = getItem(position);
        if (data == null) {
            return convertView;
        }

        View v = convertView;
        if (v == null) {
            v = inflater.inflate(viewResourceId, parent, false);
        }

        // Applied on each bind, so a height set later reaches recycled rows too once they are
        // rebound.
        if (rowHeight > 0)
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));


        /////////////////////
        // initail rowview
        /////////////////////
        RelativeLayout ll_exercise_layout = ViewHolder.get(v, R.id.exercise_layout);
        RelativeLayout rl_success_layout_rest = ViewHolder.get(v, R.id.success_layout_rest);
        TextView exercise_1_number = ViewHolder.get(v, R.id.exercise1_number);
        TextView exercise_2_number = ViewHolder.get(v, R.id.exercise2_number);
        TextView exercise_3_number = ViewHolder.get(v, R.id.exercise3_number);
        TextView exercise_4_number = ViewHolder.get(v, R.id.exercise4_number);
        TextView exercise_5_number = ViewHolder.get(v, R.id.exercise5_number);
        TextView exercise_6_number = ViewHolder.get(v, R.id.exercise6_number);
        ImageView success_image = ViewHolder.get(v, R.id.success_image);
        ImageView rest_image = ViewHolder.get(v, R.id.rest_image);
        TextView rest_text = ViewHolder.get(v, R.id.rest_text);
        TextView roundStatusDateText = ViewHolder.get(v, R.id.challenge_day_roundStatus_date);

        ///////////////////////////////////////
        // make row view
        ///////////////////////////////////////
        // Exercise Today
        TextView exercise_today = ViewHolder.get(v, R.id.exercise_today);
        // The day number shown is the one stored in the data, not one derived from the position.
        exercise_today.setText(String.valueOf(data.getExerciseDay()));

        // Each slot is filled only while the day has that many counts, so at most six are shown;
        // slots past getTotalCount keep whatever text a recycled row held.
        if (data.getTotalCount() > 0) {
            exercise_1_number.setText(String.valueOf(data.getExerciseCount(0) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(0)));
        }
        if (data.getTotalCount() > 1) {
            exercise_2_number.setText(String.valueOf(data.getExerciseCount(1) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(1)));
        }
        if (data.getTotalCount() > 2) {
            exercise_3_number.setText(String.valueOf(data.getExerciseCount(2) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(2)));
        }
        if (data.getTotalCount() > 3) {
            exercise_4_number.setText(String.valueOf(data.getExerciseCount(3) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(3)));
        }
        if (data.getTotalCount() > 4) {
            exercise_5_number.setText(String.valueOf(data.getExerciseCount(4) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(4)));
        }
        if (data.getTotalCount() > 5) {
            exercise_6_number.setText(String.valueOf(data.getExerciseCount(5) == 0 ? context.getString(R.string.timer_rest) : data.getExerciseCount(5)));
        }

        // 아직 진행시키지 않은 로우
        if (LogUtil.DEBUG) LogUtil.d(TAG, "getView::" + position + "//completeCount = " + completeCount);
        // A row counts as done when its position is below completeCount, e.g. with completeCount 3
        // positions 0 to 2 are done and position 3 onward are pending.
        if (completeCount < position + 1) {
            success_image.setVisibility(View.GONE);
            rl_success_layout_rest.setVisibility(View.GONE);
            // In program mode a day is a rest day only if every count is 0; one non-zero count
            // makes it an exercise day.
            if (pidx > 0) { // 전신 프로그래일때
                boolean isRestDay = true;
                for (int i = 0; i < data.getTotalCount(); i++)
                    if (data.getExerciseCount(i) != 0) {
                        isRestDay = false;
                    }

                // A pending rest day shows the rest layout without the rest image, which is kept
                // for completed rest days.
                if (isRestDay) { // 각 운동일자에 전부 횟수가 0이면 휴식이라고 보고 해당 레이아웃을 보이게 하기
                    rest_text.setTextColor(Color.parseColor("#a3a3a3"));
                    rest_image.setVisibility(View.GONE);
                    ll_exercise_layout.setVisibility(View.GONE);
                    rl_success_layout_rest.setVisibility(View.VISIBLE);
                } else {
                    ll_exercise_layout.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            } else { // 개별 운동 하나일때
                // In single-exercise mode only the first count is checked to decide rest or
                // exercise.
                if (data.getExerciseCount(0) == 0) {
                    rest_text.setTextColor(Color.parseColor("#a3a3a3"));
                    rest_image.setVisibility(View.GONE);
                    ll_exercise_layout.setVisibility(View.GONE);
                    rl_success_layout_rest.setVisibility(View.VISIBLE);
                } else {
                    // The single count is drawn larger and centred, since it is the only number in
                    // the row.
                    exercise_1_number.setTextColor(Color.parseColor("#a3a3a3"));
                    exercise_1_number.setTextSize(15);
                    exercise_1_number.setGravity(Gravity.CENTER);
                    ll_exercise_layout.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            // Pending rows never show a round date.
            roundStatusDateText.setVisibility(View.GONE);
        } else {
            // Same rest test as above, but completed rows show the success mark on exercise days
            // and the rest image on rest days, on a grey background.
            if (pidx > 0) { // 전신 프로그래일때
                boolean isRestDay = true;
                for (int i = 0; i < data.getTotalCount(); i++)
                    if (data.getExerciseCount(i) != 0) {
                        isRestDay = false;
                    }

                if (isRestDay) { // 각 운동일자에 전부 횟수가 0이면 휴식이라고 보고 해당 레이아웃을 보이게 하기
                    rest_text.setTextColor(Color.parseColor("#a3a3a3"));
                    rest_image.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setVisibility(View.GONE);
                    success_image.setVisibility(View.GONE);
                    rl_success_layout_rest.setVisibility(View.VISIBLE);
                } else {
                    ll_exercise_layout.setVisibility(View.VISIBLE);
                    rl_success_layout_rest.setVisibility(View.GONE);
                    success_image.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setBackgroundColor(Color.parseColor("#e0dee2"));
                }
            } else { // 개별 운동 하나일때
                if (data.getExerciseCount(0) == 0) {
                    rest_text.setTextColor(Color.parseColor("#a3a3a3"));
                    rest_image.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setVisibility(View.GONE);
                    success_image.setVisibility(View.GONE);
                    rl_success_layout_rest.setVisibility(View.VISIBLE);
                } else {
                    exercise_1_number.setTextColor(Color.parseColor("#a3a3a3"));
                    exercise_1_number.setTextSize(15);
                    exercise_1_number.setGravity(Gravity.CENTER);
                    ll_exercise_layout.setVisibility(View.VISIBLE);
                    rl_success_layout_rest.setVisibility(View.GONE);
                    success_image.setVisibility(View.VISIBLE);
                    ll_exercise_layout.setBackgroundColor(Color.parseColor("#e0dee2"));
                }
            }

            String roundStatusDate = data.getRecentRoundStatus();
            if (LogUtil.DEBUG) LogUtil.d(TAG, "getView::" + position + "//roundDate = " + roundStatusDate);
            // Characters 4 to 5 are read as the month and 6 to 7 as the day, joined with a slash;
            // a non-empty string shorter than 8 characters throws StringIndexOutOfBoundsException.
            if (!TextUtils.isEmpty(roundStatusDate)) {
                roundStatusDateText.setVisibility(View.VISIBLE);
                String month = roundStatusDate.substring(4, 6);
                String day = roundStatusDate.substring(6, 8);
                roundStatusDateText.setText(month + "/" + day); // 예 : 12/12
            } else {
                roundStatusDateText.setVisibility(View.GONE);
            }

        }

        return v;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Takes effect on rows as they are next bound; rows already drawn keep their old height.
     */
    public void setRowHeight(int h) {
        rowHeight = h;
    }

    /**
     * Only stores the value, so rows on screen change from pending to done only when getView runs
     * for them again.
     */
    public void setCompleteCount(int i) {
        this.completeCount = i;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    private void initImageLoader() {}
}
