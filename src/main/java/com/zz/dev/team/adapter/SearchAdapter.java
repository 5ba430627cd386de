/*
 * Binds search results into the same row layout used for the user's exercise list, showing a
 * thumbnail, the name, a title line, a completion-count badge, a challenge label and an optional
 * finish badge. A thumbnail tap opens the video popup activity with the item's details. There is
 * no selection or drag state; the only outside hook is a handler that gets a message when the last
 * row is drawn.
 */
package com.zz.dev.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.exercise.DT2ExerciseListActivity;
import com.zz.dev.team.activity.exercise.MoviePopupPlayActivity;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<DT2RecentNMyExerciseData> {
	public static final String TAG = SearchAdapter.class.getSimpleName();

	/**
	 * Sent in the message's what field when the last row is bound.
	 */
	public static final int SCROLL_LAST = 15;

	private final static int viewResourceId = R.layout.row_my_exercise_list;

	private LayoutInflater inflater;
	private Context context;
	/**
	 * This is the same list instance given to ArrayAdapter, so getCount counts these items.
	 */
	private ArrayList<DT2RecentNMyExerciseData> listData = new ArrayList<>();

	private LinearLayout exerciseLayout;
	private RelativeLayout exerciseTextLayout;
	private TextView exerciseSelectText;
	private ImageView exerciseThumbnail;
	
	private TextView dashin_challenge_text;
	private ImageView badge_image;

	// Exercise number part
	private TextView exerciseNumber;
	private ImageView numImage;
	private RelativeLayout textLayout;
    
    private Handler callBackHandler = null;

	public SearchAdapter(Context context, ArrayList<DT2RecentNMyExerciseData> listData) {
		super(context, viewResourceId, listData);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
		this.listData = listData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DT2RecentNMyExerciseData listData = this.listData.get(position);
		// A null item still yields a row, inflated if needed, so the list never receives a null
		// view; that row is left unbound.
		if (listData == null) {
			if (convertView == null) {
				convertView = this.inflater.inflate(viewResourceId, parent, false);
			}
			return convertView;
		}

		if (convertView == null) {
            convertView = this.inflater.inflate(viewResourceId, parent, false);
        }

		/* my exercise */
		exerciseLayout = (LinearLayout) ViewHolder.get(convertView, R.id.exercise_layout);
		exerciseLayout.setTag(listData);
		exerciseTextLayout = (RelativeLayout) ViewHolder.get(convertView, R.id.exercise_text_layout);


		dashin_challenge_text = (TextView) ViewHolder.get(convertView, R.id.dashin_challenge_text);
		badge_image = (ImageView) ViewHolder.get(convertView, R.id.badge_image);
		exerciseThumbnail = (ImageView) ViewHolder.get(convertView, R.id.exercise_thumbnail);
		exerciseThumbnail.setTag(listData.get_img_url());
		exerciseThumbnail.setOnClickListener(new ThumbnailClickListener(listData));
        GlideApp.with(getContext()).load(listData.get_img_url()).into(exerciseThumbnail);

		TextView exerciseText = (TextView) ViewHolder.get(convertView, R.id.exercise_text);
		exerciseNumber = (TextView) ViewHolder.get(convertView, R.id.exercise_number);
		numImage = (ImageView) ViewHolder.get(convertView, R.id.num_image);

		textLayout = (RelativeLayout) ViewHolder.get(convertView, R.id.text_layout);
		exerciseSelectText = (TextView) ViewHolder.get(convertView, R.id.exercise_select_text);

		textLayout.setVisibility(View.VISIBLE);

		// "Y".equals tolerates a null with_yn, which hides the label just like any value other
		// than "Y".
		if("Y".equals(listData.getWith_yn())){
			dashin_challenge_text.setVisibility(View.VISIBLE);
		}else
			dashin_challenge_text.setVisibility(View.GONE);

		// Exercise name
		exerciseText.setText(listData.get_name());
		// The subtitle comes from the item's title rather than from a midx category label.
		exerciseSelectText.setText(listData.getTitle());
		exerciseText.setGravity(Gravity.TOP);

		// The number is set before the branch below, so counts outside 0 to 30 still show their
		// digits, while the background stays as it was.
		exerciseNumber.setText(String.valueOf(listData.get_complete_count()));

		// Same thresholds as the user's list: 0 uses num_bg1, 1 to 29 use num_bg2, and exactly 30
		// uses num_bg3 with blank text.
		if (listData.get_complete_count() == 0) {
			numImage.setBackgroundResource(R.drawable.num_bg1);
			exerciseNumber.setText(String.valueOf(listData.get_complete_count()));
		} else if (listData.get_complete_count() > 0 && listData.get_complete_count() < 30) {
			numImage.setBackgroundResource(R.drawable.num_bg2);
			exerciseNumber.setText(String.valueOf(listData.get_complete_count()));
		} else if (listData.get_complete_count() == 30) {
			numImage.setBackgroundResource(R.drawable.num_bg3);
			exerciseNumber.setText("");
		}

		// The text block is centred vertically with an 11dp right margin, and it is anchored left
		// of the finish badge when one shows and left of the count image otherwise.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT
		);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, (int) StringUtil.dpToPx(11, this.context), 0);
		if (listData.getFinishCnt() > 0) {
			badge_image.setVisibility(View.VISIBLE);
			GlideApp.with(getContext())
					.load(listData.getBadgeImg())
					.into(badge_image);

			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.badge_image);
		} else {
			badge_image.setVisibility(View.GONE);
			layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.num_image);
		}
		exerciseTextLayout.setLayoutParams(layoutParams);

		// With 8 results this fires whenever position 7 is bound, and obj carries TAG so the
		// handler can tell which adapter sent it.
		if ((position >= this.getCount() - 1) && (this.callBackHandler != null)) {
			Message msg = new Message();
			msg.what = SCROLL_LAST;
			msg.obj = SearchAdapter.TAG;
			this.callBackHandler.sendMessage(msg);
		}
        
        return convertView;
	}

	/**
	 * Holds the item the row showed when it was bound, so a click opens that item.
	 */
	public class ThumbnailClickListener implements View.OnClickListener {
		private final String TAG = ThumbnailClickListener.class.getSimpleName();
		private DT2RecentNMyExerciseData recentNMyExerciseData;

		public ThumbnailClickListener(DT2RecentNMyExerciseData recentNMyExerciseData) {
			this.recentNMyExerciseData = recentNMyExerciseData;
		}

		@Override
		public void onClick(View v) {
			// The cast below requires the adapter's context to be a DT2ExerciseListActivity, and
			// the result returns to it under MOVIEPLAY.
			Intent intent = new Intent(context, MoviePopupPlayActivity.class);
			intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
			intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
			intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
			intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

			// A positive pidx sends the name as PNAME, and any other value sends it as ENAME.
			if (recentNMyExerciseData.get_pidx() > 0) {
				intent.putExtra("PNAME", recentNMyExerciseData.get_name());
			} else {
				intent.putExtra("ENAME", recentNMyExerciseData.get_name());
			}

			intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
			intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
			intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());

			if (LogUtil.DEBUG)	LogUtil.d(TAG, "ThumbnailClickListener::recentNMyExerciseData - " + recentNMyExerciseData);

			((DT2ExerciseListActivity) context).startActivityForResult(intent, MoviePopupPlayActivity.MOVIEPLAY);
		}
	}

	/**
	 * Optional; when no handler is set, no end-of-list message is sent.
	 */
	public void setCallBackHandler(Handler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}
}
