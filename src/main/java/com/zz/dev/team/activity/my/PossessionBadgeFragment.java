/*
 * Shows the badges held by the signed-in user in a five-column grid. When the view is created, the
 * adapter starts with empty data and a span lookup, and the badge request is sent right away. A
 * "Y" reply is parsed into NetMyPossessionBadgeData and passed to the adapter through setListView.
 * A logout result shows an alert that logs the user out, and any other result shows the server
 * message as a toast. Users who are not of the normal type send no request, and the hosting
 * activity is finished.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.PossessionBadgeRecyclerViewAdapter;
import com.zz.dev.team.data.NetMyPossessionBadgeData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PossessionBadgeFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "PossessionBadgeFragment";

	private RecyclerView recyclerview;
	/**
	 * Starts with empty data so the grid has an adapter before the reply; the span lookup reads
	 * its row-type list.
	 */
	private PossessionBadgeRecyclerViewAdapter recyclerViewAdapter;

	private int mPosition;

    public static PossessionBadgeFragment newInstance(int position) {
        PossessionBadgeFragment fragment = new PossessionBadgeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_possession_badge, container, false);

		recyclerview = view.findViewById(R.id.recyclerview);
		recyclerViewAdapter = new PossessionBadgeRecyclerViewAdapter(getActivity(), new NetMyPossessionBadgeData());
		recyclerview.setAdapter(recyclerViewAdapter);

		// Row type 3 takes one of five spans, and every other row fills the width. Example: a
		// header row followed by seven type-3 items gives one full row, then a row of five, then a
		// row of two.
		GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
		manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				try {
					RowTypeData rowTypeData = (RowTypeData) recyclerViewAdapter.getRowTypeList().get(position);

					if (rowTypeData.getRowType() == 3) {
						return 1;
					}
					// default
					return 5;
				}
				catch (Exception e) {
					LogUtil.e(e);

					// Any lookup failure, such as an index outside the row list or a failed cast,
					// falls back to one span.
					return 1; // default
				}
			}
		});
		recyclerview.setLayoutManager(manager);
		recyclerview.setItemAnimator(new DefaultItemAnimator());

		// The request is sent each time the view is created, so the list reloads whenever the view
		// is rebuilt.
		netReqMyPossessionBadge();

		return view;
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * 나의 보유뱃지 가져오기
	 */
	private void netReqMyPossessionBadge() {
		try {
			// The dialog is hidden by setListView, by the logout and error branches, by the
			// parse-failure catch, on request failure, or before the activity is finished.
			LoadingDialog.show(this.getActivity(), true);

			// Only normal-type users fetch badges; any other user skips to finishing the activity.
			if (App.getUserData().isUserTypeNormal() == true) {

				String apiUrl = getString(R.string.api_my_badge);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("dt_nick_idx", App.getUserNickIdx());
				params.put("adid", App.getAdvertisingID());

				if (BuildConfig.LOGING == true) {
					LogUtil.d(TAG, "params:: - " + params.toString());
				}

				final APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);

				Call<Object> call = apiService.requestFieldMap(apiUrl, new HashMap<String, Object>(params));
				call.enqueue(new Callback<Object>() {
					@Override
					public void onResponse(Call<Object> call, Response<Object> response) {
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
						}
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());
						}

						try {
							// The body goes through Gson to JSON text and a JSONObject, then back
							// to a string that Gson maps onto NetMyPossessionBadgeData.
							JSONObject userData = new JSONObject( new Gson().toJson(response.body()) );

							NetMyPossessionBadgeData netMyBadgeData = new Gson().fromJson(userData.toString(), NetMyPossessionBadgeData.class);
							if (BuildConfig.LOGING == true) {
								LogUtil.d(TAG, "netMyBadgeData = " + netMyBadgeData.toString());
							}

							if (netMyBadgeData.getResult().equalsIgnoreCase("Y") == true) {
								setListView(netMyBadgeData);
							} else if (netMyBadgeData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
								LoadingDialog.hide();

								DefaultAlertDialog.show(getActivity(),
										getString(R.string.comm_alert_title),
										getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												//로그아웃
												App.logout(getActivity());
											}
										});
							} else {

								Toast.makeText(getActivity(), netMyBadgeData.getMsg(), Toast.LENGTH_SHORT).show();

								LoadingDialog.hide();
							}

						} catch (JSONException e) {
							if (BuildConfig.LOGING) {
								LogUtil.e(e);
							}

							LoadingDialog.hide();
						}
					}

					@Override
					public void onFailure(Call<Object> call, Throwable t) {
						// A failed request only hides the dialog and logs; the user gets no
						// message.
						call.cancel();
						LoadingDialog.hide();
						if (BuildConfig.LOGING) {
							LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
						}
					}
				});

			} else {
				LoadingDialog.hide();
				// Checked because the fragment may no longer be attached to an activity.
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}


	/**
	 * 뱃지목록 보여주기
	 * @param data
	 */
	private void setListView(NetMyPossessionBadgeData data) {
		// A null data object returns early, and the finally block still hides the loading dialog.
		try {
			if (data == null) {
				return;
			}

			recyclerViewAdapter.setMyBadgeData(data);
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			LoadingDialog.hide();
		}
	}

}
