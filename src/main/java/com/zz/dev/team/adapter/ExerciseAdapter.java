/*
 * Binds rows for a list of exercises or whole-body programs, each showing a thumbnail, a title, an
 * optional with-challenge label, a badge and a completion count. Tapping the row opens the 30-day
 * challenge screen; tapping the thumbnail opens a movie popup for a result. Both pass the same set
 * of extras, taking ids, name, image, count and challenge flag from the row's data. When the last
 * row is bound and a handler has been set, a SCROLL_LAST message tagged with TAG tells the owner
 * the list end is in view, for example to load more.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.activity.exercise.DT2ExerciseListActivity;
import com.zz.dev.team.activity.exercise.MoviePopupPlayActivity;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;

public class ExerciseAdapter extends ArrayAdapter<DT2RecentNMyExerciseData> {
    /**
     * Message what-code sent to callBackHandler when the last row is bound.
     */
    public static final int SCROLL_LAST = 15;
    public static final String TAG = ExerciseAdapter.class.getSimpleName();
    private static final int viewResourceId = R.layout.row_exercise;
    /**
     * Replaced in the constructor by the list given to the superclass, so indexes here agree with
     * getCount.
     */
    private ArrayList<DT2RecentNMyExerciseData> listData = new ArrayList<DT2RecentNMyExerciseData>();
    private Context context;
    private LayoutInflater inflater;
    private Handler callBackHandler = null;

    public ExerciseAdapter(Context con, ArrayList<DT2RecentNMyExerciseData> listData) {
        super(con, viewResourceId, listData);
        this.inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = con;
        this.listData = listData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DT2RecentNMyExerciseData data = listData.get(position);
        // A null entry still gets an inflated row so the list never receives a null view, but that
        // row is left unbound.
        if (data == null) {
            if (convertView == null) {
                convertView = inflater.inflate(viewResourceId, parent, false);
            }
            return convertView;
        }

        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(viewResourceId, parent, false);
        }

        LinearLayout layout = ViewHolder.get(rowView, R.id.exercise_layout);
        // The data goes on the layout's tag because ExerciseClickListener reads it back from the
        // clicked view, so a recycled row always opens its current item.
        layout.setTag(data);
        layout.setOnClickListener(new ExerciseClickListener());

        ImageView exercise_thumbnail = ViewHolder.get(rowView, R.id.exercise_thumbnail);    // 운동 썸네일 이미지
        exercise_thumbnail.setTag(data.get_img_url());
        // Unlike the row listener, this one captures the data when built; it is replaced on every
        // bind, so it stays current.
        exercise_thumbnail.setOnClickListener(new ThumbnailClickListener(data));
        GlideApp.with(getContext()).load(data.get_img_url()).into(exercise_thumbnail);

        TextView dashin_challenge_text = ViewHolder.get(rowView, R.id.dashin_challenge_text);    // 대신챌린지
        ImageView badge_image = ViewHolder.get(rowView, R.id.badge_image);    // 챌린지 배지
        TextView exercise_text = ViewHolder.get(rowView, R.id.exercise_text);    // 운동 제목, name
        TextView exercise_number = ViewHolder.get(rowView, R.id.exercise_number);    // 운동 완료 횟수
        ImageView num_image = ViewHolder.get(rowView, R.id.num_image);    // 횟수

        // 대신챌린지
        if (data.getWith_yn().equals("Y")) {
            dashin_challenge_text.setVisibility(View.VISIBLE);
        } else {
            dashin_challenge_text.setVisibility(View.GONE);
        }

        // Fresh parameters are built on each bind, so the LEFT_OF rule from a row's earlier use
        // cannot remain beside the new one.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins((int) StringUtil.dpToPx(13.5f, context), 0, (int) StringUtil.dpToPx(11, context), 0);


        // 챨린지후 배지
        if (data.getFinishCnt() > 0) {
            badge_image.setVisibility(View.VISIBLE);
            GlideApp.with(getContext()).load(data.getBadgeImg()).into(badge_image);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.badge_image);
        } else {
            badge_image.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.num_image);
        }
        exercise_text.setLayoutParams(layoutParams);
        exercise_text.setText(data.get_name());

        // 운동 횟수
        if (data.get_complete_count() == 0) {
            num_image.setBackgroundResource(R.drawable.num_bg1);
            exercise_number.setText(String.valueOf(data.get_complete_count()));
        } else if (data.get_complete_count() > 0 && data.get_complete_count() < 30) {
            num_image.setBackgroundResource(R.drawable.num_bg2);
            exercise_number.setText(String.valueOf(data.get_complete_count()));
        } else if (data.get_complete_count() == 30) {
            num_image.setBackgroundResource(R.drawable.num_bg3);
            exercise_number.setText(("")); // 30회 완료일 때는 숫자가 보이지 않게
        }

        if (LogUtil.DEBUG) LogUtil.d(TAG, "getView::position - " + position);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "getView::getCount() - " + getCount());

        // position >= getCount() - 1 is true only for the final row, e.g. with 20 items at
        // position 19; it runs on every bind of that row, so the owner may get the message more
        // than once.
        if (position >= getCount() - 1 && callBackHandler != null) { // scroll listener!
            Message msg = new Message();
            msg.what = SCROLL_LAST;
            msg.obj = TAG;
            callBackHandler.sendMessage(msg);
        }

        return rowView;
    }

    /**
     * Until this is called no end-of-list message is sent.
     */
    public void setCallBackHandler(Handler handler) {
        callBackHandler = handler;
    }


    /**
     * Opens the movie popup for a result; the id, name, image, count and challenge extras match
     * those of ExerciseClickListener.
     */
    public class ThumbnailClickListener implements View.OnClickListener {
        private final String TAG = ThumbnailClickListener.class.getSimpleName();

        private DT2RecentNMyExerciseData recentNMyExerciseData;

        public ThumbnailClickListener(DT2RecentNMyExerciseData data) {
            this.recentNMyExerciseData = data;
        }

        @Override
        public void onClick(View v) {
            if (LogUtil.DEBUG) LogUtil.d(TAG, "ThumbnailClickListener::START!!!");

            Intent intent = new Intent(context, MoviePopupPlayActivity.class);

            intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
            intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
            intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
            intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

            // A pidx above 0 marks a whole-body program, so the name goes under PNAME; otherwise
            // it is a single exercise and goes under ENAME.
            if (recentNMyExerciseData.get_pidx() > 0) { // 전신 프로그램일 경우
                intent.putExtra("PNAME", recentNMyExerciseData.get_name());
            } else { // 전신 프로그램이 아닌 개별 각각의 운동일 경우
                intent.putExtra("ENAME", recentNMyExerciseData.get_name());
            }
            intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
            intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
            intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());

            // The adapter's context must be a DT2ExerciseListActivity; any other context makes the
            // cast at the startActivityForResult call throw ClassCastException.
            if (LogUtil.DEBUG)
                LogUtil.d(TAG, "ThumbnailClickListener::recentNMyExerciseData - " + recentNMyExerciseData);

            ((DT2ExerciseListActivity) context).startActivityForResult(intent, MoviePopupPlayActivity.MOVIEPLAY);
        }
    }

    /**
     * Opens the 30-day challenge screen with the row's data, using a plain startActivity with no
     * result.
     */
    public class ExerciseClickListener implements View.OnClickListener {
        private final String TAG = ExerciseClickListener.class.getSimpleName();

        private DT2RecentNMyExerciseData recentNMyExerciseData;

        @Override
        public void onClick(View v) {
            if (LogUtil.DEBUG) LogUtil.d(TAG, "ExerciseClickListener::START!!!");

            Intent intent = new Intent(context, DT2Challenge30Activity.class);
            // Reads the data from the tag that getView set on the clicked layout, so this field
            // only holds the last clicked item.
            recentNMyExerciseData = (DT2RecentNMyExerciseData) v.getTag();

            intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
            intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
            intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
            intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

            // Same PNAME or ENAME choice as in the thumbnail listener, keyed on pidx being above
            // 0.
            if (recentNMyExerciseData.get_pidx() > 0) { // 전신 프로그램일 경우
                intent.putExtra("PNAME", recentNMyExerciseData.get_name());
            } else { // 전신 프로그램이 아닌 개별 각각의 운동일 경우
                intent.putExtra("ENAME", recentNMyExerciseData.get_name());
            }
            intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
            intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
            intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());

            if (LogUtil.DEBUG)
                LogUtil.d(TAG, "ExerciseClickListener::recentNMyExerciseData - " + recentNMyExerciseData.toString());

            context.startActivity(intent);
        }
    }
}
