/*
 * Shows the user's level badges of one type in a three-column grid under a title row. onCreate
 * reads the type from the arguments, and onCreateView picks the title and sub-title for that type,
 * builds the grid and fetches the badge data. setListView then passes the user's own badges and
 * the full badge set to the adapter. The request is sent only for normal members; for any other
 * user the host activity is closed.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.LevelBadgeRecyclerViewAdapter;
import com.zz.dev.team.data.ItemTitleData;
import com.zz.dev.team.data.LevelBadgeData;
import com.zz.dev.team.data.NetLevelData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 레벨 배지 Fragment 입니다.
 *
 */
public class LevelFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "LevelFragment";

	private int mPosition;
	private LevelBadgeRecyclerViewAdapter recyclerViewAdapter;
	private RecyclerView recyclerview;

	/**
	 * Level type sent as level_type. "E" selects the sports title and any other value the
	 * pedometer title; onCreate replaces this default.
	 */
	private String ewType = "E";

	// newInstance constructor for creating fragment with arguments
	public static LevelFragment newInstance(int position, String ewType) {
		LevelFragment fragment = new LevelFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("FRAGMENT_LEVEL_TYPE", ewType);
		fragment.setArguments(args);
		return fragment;
	}

	// Store instance variables based on arguments passed
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
		// Without arguments the type falls back to "E". The keys read here must match those
		// written in newInstance.
		ewType 		= getArguments() != null ? getArguments().getString("FRAGMENT_LEVEL_TYPE") : "E";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View mainView = inflater.inflate(R.layout.fragment_level, container, false);

		ItemTitleData itemTitleData;
		// equalsIgnoreCase makes "e" count as the sports type too.
		if( ewType.equalsIgnoreCase("E") ){
			itemTitleData = new ItemTitleData( getString(R.string.my_level_sports_tab), getString(R.string.my_level_sports_sub_title) );
		}else{
			itemTitleData = new ItemTitleData( getString(R.string.my_level_pedometer_tab), getString(R.string.my_level_pedometer_sub_title) );
		}

		recyclerview = mainView.findViewById( R.id.recyclerview );

		// RecyclerView - Item Adapter
		recyclerViewAdapter = new LevelBadgeRecyclerViewAdapter(ewType, itemTitleData, new LevelBadgeData(), new ArrayList<>() );

		// The adapter starts empty, and setListView fills it once the badge response arrives.
		recyclerview.setAdapter( recyclerViewAdapter );

		// Layout settings
		GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
		// Rows of type 2 take one of the three columns, so three of them share a line, while every
		// other row type spans the full width. If the lookup fails, the row falls back to a single
		// column.
		glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int size = 3;
				try{
					if( ((RowTypeData) recyclerViewAdapter.getRowTypeList().get( position )).getRowType() == 2){
						size = 1;
					}
				}catch(Exception e){
					LogUtil.e(e);
					size = 1;
				}

				return size;
			}
		});
		recyclerview.setLayoutManager( glm );
		recyclerview.setItemAnimator(new DefaultItemAnimator());

		// Network Init
		netReqLevelBageData();

		// Finish
		return mainView;
	}



	// 레벨 배지 Data Call
	private void netReqLevelBageData(){

		try{

			// This dialog is hidden by setListView's finally block, by the logout and other-result
			// branches, by the JSONException catch, by onFailure and by the non-member branch.
			LoadingDialog.show(getActivity(), true);

			if( App.getUserData().isUserTypeNormal() ){		// 일반 가입자만

				String url = getString(R.string.api_level_badge);
				// URL Parameter settings

				HashMap<String, String> reqMap 	= new HashMap<>();

				reqMap.put("adid", 				App.getAdvertisingID() );
				reqMap.put("dt_nick_idx", 		App.getUserNickIdx() );
				reqMap.put("level_type", 		ewType );


				if( BuildConfig.LOGING ) LogUtil.d(TAG, "params:: - " + reqMap.toString());

				Retrofit retrofit = RetrofitCreator.createRetrofit();
				APIInterface service = retrofit.create(APIInterface.class);
				Call<Object> call1 = service.requestFieldMap(url, new HashMap<String, Object>(reqMap));
				call1.enqueue(new Callback<Object>() {
					@Override
					public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
						if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqLevelBageData::onResponse::url = " + response.raw().request().url());
						if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqLevelBageData::onResponse::code = " + response.code());
						try {
							Gson gson = new Gson();
							JSONObject jsonData = new JSONObject(gson.toJson(response.body()));
							// Gson serializes the untyped body back to JSON and reads it again as
							// NetLevelData. Only a JSONException from this step is caught below.
							NetLevelData netLevelData = gson.fromJson(jsonData.toString(), NetLevelData.class);
							if(BuildConfig.LOGING) LogUtil.d(TAG, "netLevelData = " + netLevelData.toString());

							if( netLevelData.getResult().equalsIgnoreCase("Y") ){

								setListView( netLevelData );

							}else{

								if( netLevelData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout) ) ){

									LoadingDialog.hide();

									DefaultAlertDialog.show(getActivity(),
											getString(R.string.comm_alert_title),
											getString(R.string.alert_msg_23),
											getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													App.logout( getActivity() );
												}
											});

								}else{
									// Any other result code shows the server's message as a short
									// toast and leaves the grid as it is.
									Toast.makeText(getActivity(), netLevelData.getMsg(), Toast.LENGTH_SHORT).show();
									LoadingDialog.hide();
								}
							}

						} catch (JSONException e) {
							if(BuildConfig.LOGING) LogUtil.e(e);
							LoadingDialog.hide();
						}
					}

					@Override
					public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
						call.cancel();
						if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqLevelBageData::onFailure::" + call.toString());
						LoadingDialog.hide();
					}
				});

			}else{

				// Users who are not normal members get no request: the dialog closes and the host
				// activity is finished if it is still attached.
				LoadingDialog.hide();

				if( getActivity() != null ){
					getActivity().finish();
				}

			}

		}catch (Exception e){
			LogUtil.e(e);
		}
	}



	private void setListView( NetLevelData netLevelData ){

		try {

			// A null response object skips the update, and the finally block still hides the
			// dialog, including when setListData throws.
			if( netLevelData != null ){
				recyclerViewAdapter.setListData(
								netLevelData.getMyLevelBadgeData(), netLevelData.getAllLevelBadgeData());
			}

		}catch (Exception e){
			LogUtil.e(e);
		}finally{
			LoadingDialog.hide();
		}
	}


	@Override
	public void onClick(View view) {

	}

}
