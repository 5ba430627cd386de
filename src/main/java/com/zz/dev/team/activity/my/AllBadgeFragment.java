/*
 * Shows the user's badges in a four-column grid. newInstance stores a position argument that
 * onCreate reads into mPosition. onCreateView builds the adapter with an empty NetMyAllBadgeData,
 * sets the span sizes from the adapter's row types and starts the badge request. The reply is
 * converted through Gson into NetMyAllBadgeData: "Y" passes it to setListView for the adapter, the
 * logout code shows an alert that leads to logout, and other results show the server message. The
 * loading dialog shown before the call is hidden on each of these paths and on failure.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.adapter.recyclerview.AllBadgeRecyclerViewAdapter;
import com.zz.dev.team.data.NetMyAllBadgeData;
import com.zz.dev.team.data.RowTypeData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBadgeFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = AllBadgeFragment.class.getSimpleName();

    private AllBadgeRecyclerViewAdapter recyclerViewAdapter;

    private int mPosition;

    /**
     * The position goes into the fragment arguments, which Android restores when it recreates the
     * fragment.
     */
    public static AllBadgeFragment newInstance(int position){
        AllBadgeFragment fragment = new AllBadgeFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the fragment was created without arguments.
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_all_badge, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        // The adapter starts from an empty data object until setListView supplies the server
        // reply.
        recyclerViewAdapter = new AllBadgeRecyclerViewAdapter(getActivity(), new NetMyAllBadgeData());
        recyclerView.setAdapter(recyclerViewAdapter);
        // The grid has four spans; the lookup below decides whether a row fills one span or all
        // four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int rowType;
                try{
                    // If the adapter's row list has no RowTypeData at this position, the exception
                    // is logged and the row spans the full width.
                    rowType = ((RowTypeData) recyclerViewAdapter.getRowTypeList().get(position)).getRowType();
                }catch (Exception e) {
                    LogUtil.e(e);
                    return 4;
                }
                // list rows take a single column, all other rows span the full width
                if(rowType == 1){
                    return 1;
                }else{
                    return 4;
                }

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The request runs each time the view is created, so the badges are fetched again whenever
        // the view is rebuilt.
        netReqMyAllBadge();

        return rootView;
    }

    private void netReqMyAllBadge(){
        try {

            LoadingDialog.show(getActivity(), true);

            String url = getString(R.string.api_all_badge);
            if (BuildConfig.LOGING){ LogUtil.d(TAG, "url:: - " + url); }

            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);

            // The badge endpoint is called with the URL alone and no form fields.
            Call<Object> call = apiInterface.requestUrlOnly(url);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqMyAllBadge::onResponse::url = " + response.raw().request().url()); }
                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqMyAllBadge::onResponse::code = " + response.code()); }

                    try{
                        // The reply can arrive after the user has left the screen.
                        if (getActivity() == null) return;

                        // A null body serialises to "null", which JSONObject rejects; the
                        // JSONException branch then only hides the dialog.
                        JSONObject respObj = new JSONObject(new Gson().toJson(response.body()));
                        NetMyAllBadgeData netMyAllBadgeData = new Gson().fromJson(respObj.toString(), NetMyAllBadgeData.class);

                        if (BuildConfig.LOGING) LogUtil.d(TAG, "netMyAllBadgeData = " + netMyAllBadgeData.toString());

                        // On "Y", setListView hides the dialog in its finally block, so this
                        // branch does not hide it here.
                        if(netMyAllBadgeData.getResult().equalsIgnoreCase("Y")) {

                            setListView(netMyAllBadgeData);

                        }else if(netMyAllBadgeData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))){
                            LoadingDialog.hide();
                            DefaultAlertDialog.show(getActivity(),
                                    getString(R.string.comm_alert_title),
                                    getString(R.string.alert_msg_23),
                                    getString(R.string.comm_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            App.logout(getActivity());
                                        }
                                    });
                        } else {

                            // Any other result shows the server message first, then hides the
                            // dialog.
                            Toast.makeText(getActivity(), netMyAllBadgeData.getMsg(), Toast.LENGTH_SHORT).show();

                            LoadingDialog.hide();

                        }


                    } catch (JSONException e) {

                        if (BuildConfig.LOGING) LogUtil.e(e);

                        LoadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On failure only the dialog is hidden; the user sees no message.
                    call.cancel();
                    if(BuildConfig.LOGING) { LogUtil.d(TAG, "netReqMyAllBadge::onFailure::" + call.toString()); }
                    LoadingDialog.hide();
                }
            });

        } catch(Exception e){

            LogUtil.e(e);

        }

    }

    /**
     * Null data leaves the adapter unchanged. The finally block hides the loading dialog even if
     * setMyBadgeData throws.
     */
    private void setListView(NetMyAllBadgeData netMyAllBadgeData){

        try {
            if (netMyAllBadgeData != null) {
                recyclerViewAdapter.setMyBadgeData(netMyAllBadgeData);
            }
        } catch(Exception e) {

            LogUtil.e(e);

        } finally {

            LoadingDialog.hide();

        }

    }

    @Override
    public void onClick(View view) {
    }
}
