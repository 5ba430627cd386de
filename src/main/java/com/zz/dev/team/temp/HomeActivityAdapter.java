/*
 * Turns HomeActivityData entries into list rows that show a numbered activity name and two
 * description lines. Every row comes from one layout resource, which is passed to the base class
 * and inflated here when no recycled view is offered.
 */
package com.zz.dev.team.temp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.adapter.AbstractArrayAdapter;
import com.zz.dev.team.adapter.ViewHolder;
import com.zz.dev.team.mvp.BasePresenter;

public class HomeActivityAdapter extends AbstractArrayAdapter<HomeActivityData> {


	/**
	 * Static so it can be passed to super before any instance field is set.
	 */
	private static int rowLayoutResourceId = R.layout.temp_item_home_list;

	private LayoutInflater inflater = null;

	public HomeActivityAdapter(Context context, BasePresenter presenter) {
		super(context, presenter, rowLayoutResourceId);

		inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeActivityData data = getItem(position);
		// With no item, the incoming view is returned unchanged, and it may be null.
		if (data == null) {
			return convertView;
		}

		if(convertView == null) {
			// Passing parent with false applies its layout parameters without attaching the row;
			// the list adds the row itself.
			convertView = inflater.inflate(rowLayoutResourceId, parent, false);
		}

		TextView name = ViewHolder.get(convertView, R.id.tv_activity_name);
		// Prefixes the zero-based position, so position 2 shows "2. LoginJoinActivity".
		name.setText(position + ". " + data.get_activity_name());

		TextView comment = ViewHolder.get(convertView, R.id.tv_activity_comment);
		comment.setText(data.get_activity_comment());

		TextView comment2 = ViewHolder.get(convertView, R.id.tv_activity_comment2);
		// TextUtils.isEmpty covers both null and "". VISIBLE is set again because a recycled row
		// may still be GONE from an earlier item.
		if(TextUtils.isEmpty(data.get_activity_comment2())) {
			comment2.setVisibility(View.GONE);
		} else {
			comment2.setVisibility(View.VISIBLE);
			comment2.setText(data.get_activity_comment2());
		}

		return convertView;
	}

}
