/*
 * Feeds an expandable list whose groups are exercise programs and whose children are exercises,
 * taken from two caller-supplied lists that are indexed in parallel by group position. Group rows
 * show the program name, its count in parentheses, and an arrow and text color that follow the
 * expanded state. Child rows show a thumbnail, a badge, the name, the with-challenge text and a
 * completion counter. Each child binding attaches two listeners: tapping the row opens the 30-day
 * challenge screen, and tapping the thumbnail opens the video popup for a result. Both listeners
 * send the same extras and differ in target and in how they get the exercise data.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.activity.exercise.DT2ExerciseListActivity;
import com.zz.dev.team.activity.exercise.MoviePopupPlayActivity;
import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;

public class ExpandableExerciseAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ExpandableExerciseAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private Context context;

    /**
     * Row layouts inflated for group headers and for child rows respectively.
     */
    private static final int viewResourceGroupId = R.layout.row_program_group;
    private static final int viewResourceChildId = R.layout.row_program_child;

    private ArrayList<DT2ProgramGroupData> exerciseGroupList;
    /**
     * Group i's children are exerciseChildList.get(i), so this list needs an entry for every group
     * index or getChildrenCount and getChildView throw.
     */
    private ArrayList<ArrayList<DT2RecentNMyExerciseData>> exerciseChildList;

    public ExpandableExerciseAdapter(Context context, ArrayList<DT2ProgramGroupData> exerciseGroupList, ArrayList<ArrayList<DT2RecentNMyExerciseData>> exerciseChildList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.exerciseGroupList = exerciseGroupList;
        this.exerciseChildList = exerciseChildList;
    }

    @Override
    public int getGroupCount() {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getGroupCount::exerciseGroupList.size() - " + exerciseGroupList.size());
        }

        return exerciseGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getChildrenCount::exerciseChildList.get(groupPosition).size() - " + exerciseChildList.get(groupPosition).size());
        }

        return exerciseChildList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return exerciseGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return exerciseChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getGroupId::groupPosition - " + groupPosition);
        }

        // The group position itself serves as the id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getChildId::childPosition - " + childPosition);
        }

        // Only the child position is returned, so the first child of every group gets id 0;
        // hasStableIds reports false, telling the list not to treat these ids as lasting.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "hasStableIds");
        }

        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getGroupView::groupPosition - " + groupPosition);
        }

        // A null group entry still gets a row, inflated if needed, but nothing is bound to it and
        // it is returned as is.
        if(exerciseGroupList.get(groupPosition) == null) {
            if(convertView == null) {
                convertView = inflater.inflate(viewResourceGroupId, parent, false);
            }
            return convertView;
        }

        if(convertView == null) {
            convertView = inflater.inflate(viewResourceGroupId, parent, false);
        }

        TextView exerciseName = (TextView)ViewHolder.get(convertView, R.id.group_exercise_name);
        TextView exerciseCount = (TextView)ViewHolder.get(convertView, R.id.group_exercise_count);
        ImageView arrowImage = (ImageView)ViewHolder.get(convertView, R.id.body_arrow_image);

        exerciseName.setText(exerciseGroupList.get(groupPosition).getPmName());
        // The count is wrapped in parentheses, e.g. a pmCnt of 12 shows as "(12)".
        exerciseCount.setText("(" + String.valueOf(exerciseGroupList.get(groupPosition).getPmCnt()) + ")");

        // 그룹이 펼쳐져 있으면
        if (isExpanded) {
            arrowImage.setImageResource(R.drawable.list_arrow_up);

            // Expanded headers dim their text to light gray and collapsed headers use dark gray;
            // both branches set the arrow and both colors, so a recycled header never keeps the
            // other state's look.
            exerciseName.setTextColor(Color.parseColor("#a2a2a2"));
            exerciseCount.setTextColor(Color.parseColor("#a2a2a2"));
        } else { //  그룹이 접혀있으면
            arrowImage.setImageResource(R.drawable.list_arrow_down);

            exerciseName.setTextColor(Color.parseColor("#3a3a3a"));
            exerciseCount.setTextColor(Color.parseColor("#3a3a3a"));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getChildView::groupPosition - " + groupPosition);
        }

        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "getChildView::childPosition - " + childPosition);
        }

        DT2RecentNMyExerciseData recentNMyExerciseData = exerciseChildList.get(groupPosition).get(childPosition);

        // As with groups, a null child still yields an inflated row that is returned without any
        // data bound.
        if(recentNMyExerciseData == null) {
            if(convertView == null) {
                convertView = inflater.inflate(viewResourceChildId, parent, false);
            }
            return convertView;
        }

        if(convertView == null) {
            convertView = inflater.inflate(viewResourceChildId, parent, false);
        }

        RelativeLayout exerciseLayout = (RelativeLayout) ViewHolder.get(convertView, R.id.exercise_layout);
        // The row carries its data in its tag because ExerciseClickListener reads the exercise
        // from the clicked view on each click instead of holding it.
        exerciseLayout.setTag(recentNMyExerciseData);

        // A new listener is set on every bind and replaces the one a recycled row had before.
        exerciseLayout.setOnClickListener(new ExerciseClickListener());
        exerciseLayout.setBackgroundColor(Color.parseColor("#eaeaea"));

        View shadowLine = ViewHolder.get(convertView, R.id.shadow_line);

        // The shadow line shows only above the first child of each group: child 0 shows it and
        // children 1 and later hide it.
        if (childPosition == 0) {
            shadowLine.setVisibility(View.VISIBLE);
        } else {
            shadowLine.setVisibility(View.GONE);
        }

        ImageView exerciseThumbnail = (ImageView) ViewHolder.get(convertView, R.id.exercise_thumbnail);
        exerciseThumbnail.setTag(recentNMyExerciseData.get_img_url());

        // This listener captures the data at bind time, unlike the row listener, which reads the
        // row's tag when clicked.
        exerciseThumbnail.setOnClickListener(new ThumbnailClickListener(recentNMyExerciseData));

        // 썸네일은 레이지로딩으로 처리한다.
        GlideApp.with(context).load(recentNMyExerciseData.get_img_url()).into(exerciseThumbnail);

        TextView dashinChallengeText = (TextView) ViewHolder.get(convertView, R.id.dashin_challenge_text);
        ImageView badgeImageView = (ImageView) ViewHolder.get(convertView, R.id.badge_image);

        TextView exerciseText = (TextView) ViewHolder.get(convertView, R.id.exercise_text);
        TextView exerciseNumber = (TextView) ViewHolder.get(convertView, R.id.exercise_number);
        ImageView numImage = (ImageView) ViewHolder.get(convertView, R.id.num_image);

        // 일대일이 있는 경우 일대일의 도전과제 문구를 넣어줌
        if (recentNMyExerciseData.getWith_yn().equals("Y")) {
            dashinChallengeText.setVisibility(View.VISIBLE);
        } else {
            dashinChallengeText.setVisibility(View.GONE);
        }

        // 운동 텍스트 위치 설정
        RelativeLayout.LayoutParams exerciseTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Fresh params are built on every bind so the LEFT_OF rule chosen for an earlier item
        // never carries over to a recycled row; the text is centered vertically with 13.5dp start
        // and 11dp end margins converted to pixels.
        exerciseTextParam.addRule(RelativeLayout.CENTER_VERTICAL);
        exerciseTextParam.setMargins((int) StringUtil.dpToPx(13.5f, context), 0, (int) StringUtil.dpToPx(11f, context), 0);

        // A positive finish count shows the loaded badge and anchors the name to the badge's left;
        // a count of 0 or below hides the badge and anchors the name to the number image instead.
        if (recentNMyExerciseData.getFinishCnt() > 0) {
            badgeImageView.setVisibility(View.VISIBLE);
            GlideApp.with(context).load(recentNMyExerciseData.getBadgeImg()).into(badgeImageView);

            // 뱃지가 있으면
            exerciseTextParam.addRule(RelativeLayout.LEFT_OF, R.id.badge_image);
        } else {
            badgeImageView.setVisibility(View.GONE);

            // 뱃지가 없으면
            exerciseTextParam.addRule(RelativeLayout.LEFT_OF, R.id.num_image);
        }

        exerciseText.setLayoutParams(exerciseTextParam);
        exerciseText.setText(recentNMyExerciseData.get_name());

        // 운동 종목별 완료 횟수가 0, 1~29, 30 인지에 따라 숫자 배경을 바꾼다.
        if (recentNMyExerciseData.get_complete_count() == 0) {
            // For example, a count of 0 gives num_bg1 with "0", and a count of 15 gives num_bg2
            // with "15".
            numImage.setBackgroundResource(R.drawable.num_bg1);
            exerciseNumber.setText(String.valueOf(recentNMyExerciseData.get_complete_count()));
        } else if (recentNMyExerciseData.get_complete_count() > 0 && recentNMyExerciseData.get_complete_count() < 30) {
            numImage.setBackgroundResource(R.drawable.num_bg2);
            exerciseNumber.setText(String.valueOf(recentNMyExerciseData.get_complete_count()));
        } else if (recentNMyExerciseData.get_complete_count() == 30) {
            // At exactly 30 the number text is cleared so only the third background shows; counts
            // below 0 or above 30 match no branch and keep whatever background and text the view
            // already had.
            numImage.setBackgroundResource(R.drawable.num_bg3);
            exerciseNumber.setText("");
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "isChildSelectable");
        }

        // Children report not selectable, so taps reach only the listeners attached in
        // getChildView.
        return false;
    }

    /**
     * Opens DT2Challenge30Activity for the exercise stored in the clicked view's tag; the field is
     * overwritten on every click.
     */
    public class ExerciseClickListener implements View.OnClickListener {
        private final String TAG = ExerciseClickListener.class.getSimpleName();

        private DT2RecentNMyExerciseData recentNMyExerciseData;

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, DT2Challenge30Activity.class);
            recentNMyExerciseData = (DT2RecentNMyExerciseData) view.getTag();
            intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
            intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
            intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
            intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

            // A positive pidx sends the name as PNAME and anything else sends it as ENAME, e.g.
            // pidx 4 gives PNAME and pidx 0 gives ENAME, so the receiver gets exactly one of the
            // two keys.
            if (recentNMyExerciseData.get_pidx() > 0) {
                intent.putExtra("PNAME", recentNMyExerciseData.get_name());
            } else {
                intent.putExtra("ENAME", recentNMyExerciseData.get_name());
            }

            intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
            intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
            intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());

            if (LogUtil.DEBUG) {
                LogUtil.d(TAG, "ExerciseClickListener::recentNMyExerciseData - " + recentNMyExerciseData);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Sends the same extras as ExerciseClickListener, but to MoviePopupPlayActivity and from the
     * data its constructor captured.
     */
    public class ThumbnailClickListener implements View.OnClickListener {
        private final String TAG = ThumbnailClickListener.class.getSimpleName();

        private DT2RecentNMyExerciseData recentNMyExerciseData;

        public ThumbnailClickListener(DT2RecentNMyExerciseData recentNMyExerciseData) {
            this.recentNMyExerciseData = recentNMyExerciseData;
        }

        @Override
        public void onClick(View view) {
            // The result is requested through DT2ExerciseListActivity, so the adapter must be
            // built with that activity as its context or the final cast fails; MOVIEPLAY is the
            // request code that activity gets back with the result.
            Intent intent = new Intent(context, MoviePopupPlayActivity.class);
            intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
            intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
            intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
            intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

            if (recentNMyExerciseData.get_pidx() > 0) {
                intent.putExtra("PNAME", recentNMyExerciseData.get_name());
            } else {
                intent.putExtra("ENAME", recentNMyExerciseData.get_name());
            }

            intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
            intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
            intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());

            if (LogUtil.DEBUG) {
                LogUtil.d(TAG, "ThumbnailClickListener::recentNMyExerciseData - " + recentNMyExerciseData);
            }

            ((DT2ExerciseListActivity) context).startActivityForResult(intent, MoviePopupPlayActivity.MOVIEPLAY);
        }
    }
}
