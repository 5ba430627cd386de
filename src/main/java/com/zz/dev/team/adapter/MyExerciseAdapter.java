/*
 * Fills each row of an exercise list from DT2RecentNMyExerciseData items, showing the name, a
 * category label, a thumbnail, a completion-count badge and an optional challenge badge, and opens
 * a video popup when a thumbnail is tapped. Selection state lives in a boolean array indexed by
 * list position. getView reads that array, and each row's check box listener writes to it through
 * setChecked. setInitCheckList must run again whenever the list size changes, so the array length
 * matches the list. Edit mode and the drag position are set from outside: edit mode swaps the
 * count badge for a move handle, and the row at the drag position is hidden. When the last row is
 * drawn, the adapter posts a message to an optional callback handler.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class MyExerciseAdapter extends ArrayAdapter<DT2RecentNMyExerciseData> {
	public static final String TAG = MyExerciseAdapter.class.getSimpleName();

	/**
	 * Value placed in the message sent to callBackHandler when the last row is bound, so the
	 * receiver can recognise that the list has scrolled to its end.
	 */
	public static final int SCROLL_LAST = 15;

	private final static int viewResourceId = R.layout.row_my_exercise_list;

	private LayoutInflater inflater;
	private Context context;
	/**
	 * This is the same list instance handed to ArrayAdapter, so getCount and this field see the
	 * same items.
	 */
	private ArrayList<DT2RecentNMyExerciseData> listData = new ArrayList<>();

	private boolean visibleCheckBox = false;

	/**
	 * One flag per list position, sized by setInitCheckList from the list size at the time it
	 * runs.
	 */
	private boolean[] isCheckedConfirm;
	private boolean totalSelect = false;

	/**
	 * These fields are filled again on every getView call, so they only hold the views of the row
	 * bound most recently.
	 */
	private LinearLayout exerciseLayout;
	private RelativeLayout exerciseTextLayout;
	private CheckBox exerciseCheck;
	private TextView exerciseSelectText;
	private ImageView exerciseThumbnail;

	private TextView dashin_challenge_text;
	private ImageView badge_image;

	// Exercise number part
	private TextView exerciseNumber;
	private ImageView numImage;
	private RelativeLayout textLayout;
    
    private Handler callBackHandler = null;
    private View.OnTouchListener mListenerTouch = null;
    
    /**
     * Position of the row being dragged, or -1 when there is none; the row at this position is
     * drawn invisible.
     */
    private int mDragPos = -1;
    private boolean isEditMode = false;

	public MyExerciseAdapter(Context context, ArrayList<DT2RecentNMyExerciseData> listData) {
		super(context, viewResourceId, listData);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
		this.listData = listData;
		this.setInitCheckList();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null item still yields a row, inflated if needed, so the list never receives a null
		// view; that row is left unbound.
		final DT2RecentNMyExerciseData listData = this.listData.get(position);
        if (listData == null) {
            if (convertView == null) {
                convertView = this.inflater.inflate(viewResourceId, parent, false);
            }
            return convertView;
        }

		View rowView = convertView;
		if (rowView == null) {
			rowView = this.inflater.inflate(viewResourceId, parent, false);
		}

		/* my exercise */
		exerciseLayout = (LinearLayout) ViewHolder.get(rowView, R.id.exercise_layout);
		exerciseLayout.setTag(listData);
		exerciseTextLayout = (RelativeLayout) ViewHolder.get(rowView, R.id.exercise_text_layout);
		exerciseCheck = (CheckBox) ViewHolder.get(rowView, R.id.exercise_check);

		// Hiding the check boxes also clears the stored flag of each row as it is drawn, so
		// leaving selection mode drops the selection of every row that gets redrawn.
		if (this.visibleCheckBox) {
			exerciseCheck.setVisibility(View.VISIBLE);
		} else {
			exerciseCheck.setVisibility(View.GONE);
			isCheckedConfirm[position] = false;
		}
		if (this.visibleCheckBox && this.listData.size() != 0) {
			// The old listener is removed first because a recycled row still carries the listener
			// of its previous position, and setChecked would otherwise write the restored state
			// into that other position.
			exerciseCheck.setOnCheckedChangeListener(null);
			exerciseCheck.setChecked(isCheckedConfirm[position]);

			exerciseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (LogUtil.DEBUG)	LogUtil.d(TAG, "onCheckedChanged::onCheckedChanged - " + position);
					if (LogUtil.DEBUG)	LogUtil.d(TAG, "onCheckedChanged::isChecked - " + isChecked);

					setChecked(position, isChecked);
				}
			});
		}

		dashin_challenge_text = (TextView) ViewHolder.get(rowView, R.id.dashin_challenge_text);
		badge_image = (ImageView) ViewHolder.get(rowView, R.id.badge_image);
		exerciseThumbnail = (ImageView) ViewHolder.get(rowView, R.id.exercise_thumbnail);
        exerciseThumbnail.setTag(listData.get_img_url());
        exerciseThumbnail.setOnClickListener(new ThumbnailClickListener(listData));
        GlideApp.with(getContext()).load(listData.get_img_url()).into(exerciseThumbnail);

		TextView exerciseText = (TextView) ViewHolder.get(rowView, R.id.exercise_text);
		exerciseNumber = (TextView) ViewHolder.get(rowView, R.id.exercise_number);
		numImage = (ImageView) ViewHolder.get(rowView, R.id.num_image);

		textLayout = (RelativeLayout) ViewHolder.get(rowView, R.id.text_layout);
		exerciseSelectText = (TextView) ViewHolder.get(rowView, R.id.exercise_select_text);

		textLayout.setVisibility(View.VISIBLE);
		// The category label depends on midx: 1, 2, 4, 6 and 7 each pick a string, and any other
		// value leaves the label text unchanged.
		if (listData.get_midx() == 1) {
			exerciseSelectText.setText(this.context.getString(R.string.comm_exercise_body));
		}
		if (listData.get_midx() == 2) {
			exerciseSelectText.setText(this.context.getString(R.string.comm_exercise_up));
		}
		if (listData.get_midx() == 4) {
			exerciseSelectText.setText(this.context.getString(R.string.comm_exercise_abs));
		}
		if (listData.get_midx() == 6) {
			exerciseSelectText.setText(this.context.getString(R.string.comm_exercise_lo));
		}
		if (listData.get_midx() == 7) {
			exerciseSelectText.setText(this.context.getString(R.string.comm_exercise_program_full));
		}

		// The challenge label shows only when with_yn is exactly "Y"; null or any other value
		// hides it.
		if (listData.getWith_yn() != null) {
			if (listData.getWith_yn().equals("Y")) {
				dashin_challenge_text.setVisibility(View.VISIBLE);
			} else {
				dashin_challenge_text.setVisibility(View.GONE);
			}
		} else {
			dashin_challenge_text.setVisibility(View.GONE);
		}

		// The text block is centred vertically with an 11dp right margin. It is anchored left of
		// the badge when one shows and left of the count image otherwise, so it does not run under
		// either.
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

		// Exercise name
		exerciseText.setText(listData.get_name());

		// Count badge: 0 uses num_bg1 and shows "0"; 1 to 29 use num_bg2 and show the number;
		// exactly 30 uses num_bg3 with no text. Any other value leaves the badge and number as
		// they were.
		if (listData.get_complete_count() == 0) {
			numImage.setBackgroundResource(R.drawable.num_bg1);
			exerciseNumber.setText(String.valueOf(listData.get_complete_count()));
		} else if (
                listData.get_complete_count() > 0 &&
                listData.get_complete_count() < 30
        ) {
			numImage.setBackgroundResource(R.drawable.num_bg2);
			exerciseNumber.setText(String.valueOf(listData.get_complete_count()));
		} else if (listData.get_complete_count() == 30) {
			numImage.setBackgroundResource(R.drawable.num_bg3);
			exerciseNumber.setText("");
		}

		// 스크롤이 마지막일 경우
		if ((position >= this.getCount() - 1) && (this.callBackHandler != null)) {
			Message msg = new Message();
			msg.arg1 = SCROLL_LAST;
			msg.obj = TAG;
			this.callBackHandler.sendMessage(msg);
		}
		
        // The move handle gets the outside touch listener only if one was set through
        // setTouchListener.
        if (this.mListenerTouch != null)
        	ViewHolder.get(rowView, R.id.icon_move_layout).setOnTouchListener(this.mListenerTouch);
		
        // Edit mode shows the move handle and hides the count image and number. INVISIBLE keeps
        // their space, so the row layout does not shift between the two modes.
        if (this.isEditMode) {
        	ViewHolder.get(rowView, R.id.icon_move_layout).setVisibility(View.VISIBLE);
        	ViewHolder.get(rowView, R.id.num_image).setVisibility(View.INVISIBLE);
        	ViewHolder.get(rowView, R.id.exercise_number).setVisibility(View.INVISIBLE);        	
        } else {
        	ViewHolder.get(rowView, R.id.icon_move_layout).setVisibility(View.INVISIBLE);
        	ViewHolder.get(rowView, R.id.num_image).setVisibility(View.VISIBLE);
        	ViewHolder.get(rowView, R.id.exercise_number).setVisibility(View.VISIBLE);        	
        }
        
        // Clears any background the recycled row may carry before it is shown again.
        rowView.findViewById(R.id.exercise_layout).setBackgroundDrawable(null);  
        // Hides the row at the stored drag position; for example, after setmDragPos(3) row 3 is
        // drawn blank.
        if (this.mDragPos == position)
			rowView.setVisibility(View.INVISIBLE);
		
		return rowView;
	}

	/**
	 * Sets every flag to the same value. The loop runs over the list size, so the array must
	 * already match that size, which setInitCheckList ensures. Views change only when rows are
	 * next drawn.
	 */
	public void setAllChecked(boolean totalSelect){

		this.totalSelect = totalSelect;
		for(int i = 0; i < listData.size(); i ++){
			this.isCheckedConfirm[i] = totalSelect;
			if (LogUtil.DEBUG)	LogUtil.d(TAG, "setAllChecked - " + this.isCheckedConfirm[i]);
		}
	}

    /**
     * Called by each row's check box listener with that row's position; the position must lie
     * within the array.
     */
    public void setChecked(int position, boolean isChecked) {
    	
        this.isCheckedConfirm[position] = isChecked;
        if (LogUtil.DEBUG)	LogUtil.d(TAG, "position - "+ position);
        if (LogUtil.DEBUG)	LogUtil.d(TAG, "isCheckedConfirm[position] - " + this.isCheckedConfirm[position]);
    }

	/**
	 * Takes effect only when rows are next drawn through getView.
	 */
	public void visibilityCheckBox(boolean visibility) {

		this.visibleCheckBox = visibility;
	}

	/**
	 * Returns the live array rather than a copy. Index i holds the selection of list position i,
	 * and writes made by the caller change the adapter's state.
	 */
	public boolean[] getCheckList(){

		return this.isCheckedConfirm;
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
			// The cast below requires the adapter's context to be a DT2ExerciseListActivity,
			// because any other context throws ClassCastException on click. The result returns to
			// that activity under MOVIEPLAY.
			Intent intent = new Intent(context, MoviePopupPlayActivity.class);
			intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
			intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
			intent.putExtra("MIDX", recentNMyExerciseData.get_midx());
			intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

			// A positive pidx sends the name as PNAME, and any other value sends it as ENAME; e.g.
			// pidx 5 gives PNAME and pidx 0 gives ENAME.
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
	 * Rebuilds the selection array at the current list size with every entry false. Call it after
	 * items are added or removed and before rows are drawn.
	 */
	public void setInitCheckList(){
		this.isCheckedConfirm = new boolean[this.listData.size()];
		
        for(int i = 0; i < this.listData.size(); i++)
        	this.isCheckedConfirm[i] = false;
	}

	public void setCallBackHandler(Handler callBackHandler) {
		this.callBackHandler = callBackHandler;
	}
	
	public void setTouchListener(View.OnTouchListener listener) {
		this.mListenerTouch = listener;
	}

	public int getmDragPos() {
		return this.mDragPos;
	}

	public void setmDragPos(int mDragPos) {
		this.mDragPos = mDragPos;
	}
	
	public boolean isEditMode() {
		return this.isEditMode;
	}
	
	/**
	 * The flag is only stored here; each row switches between move handle and count on its next
	 * getView.
	 */
	public void setEditMode(boolean mDragMode) {
		if (LogUtil.DEBUG)	LogUtil.d(TAG, "isEditMode = " + mDragMode);
		this.isEditMode = mDragMode;
	}
}
