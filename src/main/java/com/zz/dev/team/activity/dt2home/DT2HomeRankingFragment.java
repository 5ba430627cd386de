/*
 * Shows the home ranking list in a pull-to-refresh RecyclerView and loads it from the server. A
 * full home ranking request runs when the view is created, on resume while the page is visible,
 * when the page becomes visible and on swipe refresh, and its reply replaces the adapter's data.
 * Otto bus events from other screens switch the sports or pedometer ranking type. That triggers a
 * narrower request through GetRankingData, whose reply comes back through responseRankingData. The
 * chosen types are kept in fields so later full requests send the same choices, and a second bus
 * event opens a reused web dialog.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zz.dev.team.adapter.recyclerview.DT2HomeRankingRecyclerViewAdapter;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.NetHomeRankingData;
import com.zz.dev.team.data.NetRankingData;
import com.zz.dev.team.data.RankingData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.GetRankingData;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.ui.WebViewDialogFragment;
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
 * Listens on the Otto bus from onCreate until onDetach, and its host must be a DT2HomeActivity
 * that also implements OnFragmentInteractionListener.
 */
public class DT2HomeRankingFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, GetRankingData.CallBackRankingData {
    public static final String TAG = DT2HomeRankingFragment.class.getSimpleName();
    /**
     * Sent as user_type: MEMBER when the current user is a normal user, GUEST otherwise.
     */
    public static final String USER_TYPE_MEMBER = "MEMBER";
    public static final String USER_TYPE_GUEST  = "GUEST";
    // 랭킹 데이터 요청 시 그룹 구분 타입
    public static final String RANKING_TYPE_DAY = "D";     // 일일 랭킹
    public static final String RANKING_TYPE_ACCUMLATE = "A";     // 누적 랭킹
    public static final String EW_TYPE_SPORTS = "E";     // 스포츠
    public static final String EW_TYPE_PEDOMETER = "W";     // 월드 스탭

    /**
     * Created on the first web view event and reused for later events rather than recreated.
     */
    private WebViewDialogFragment webViewDialogFragment;

    private OnFragmentInteractionListener mListener;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;
    private DT2HomeRankingRecyclerViewAdapter recyclerViewAdapter;

    /**
     * The group the last type-change event targeted; setRankingListView reads it to choose which
     * adapter section the reply fills.
     */
    private String ewType = EW_TYPE_SPORTS;
    /**
     * The day or accumulated choice for each group; both are sent as e_type and w_type on every
     * full home request, so a refresh keeps the user's selection.
     */
    private String sportsRankingType = RANKING_TYPE_DAY;
    private String pedometerRankingType = RANKING_TYPE_DAY;

    private GetRankingData getRankingData;

    public DT2HomeRankingFragment() {
    }

    public static DT2HomeRankingFragment newInstance(String param1, String param2) {
        DT2HomeRankingFragment fragment = new DT2HomeRankingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before bus registration, so it exists before any type-change event can use it;
        // this fragment receives its replies.
        getRankingData = new GetRankingData(getActivity(), this);

        // Paired with unregister in onDetach; while registered, the @Subscribe methods below
        // receive events posted to the bus.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dt2_home_ranking, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);


        recyclerview = (RecyclerView)view.findViewById(R.id.recyclerview);
        // Starts with an empty data object so the list can attach before the first reply; the
        // type-change handler ignores events until this adapter reports items.
        recyclerViewAdapter = new DT2HomeRankingRecyclerViewAdapter(getActivity(), new NetHomeRankingData());
        recyclerview.setAdapter(recyclerViewAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setItemAnimator(new DefaultItemAnimator());

        // First load of the list, with the animation flag off.
        netReqHomeRankingData(false);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host cannot receive interaction callbacks.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes while it is the visible page, so coming back to
        // the screen refreshes the ranking.
        if(getUserVisibleHint()){
            netReqHomeRankingData(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only after the fragment has resumed; before that, view creation and onResume do the
        // loading. Becoming visible requests with the animation flag set.
        if (isResumed()) {
            if (isVisibleToUser) {
                netReqHomeRankingData(true);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers this fragment with the host so the activity can reach it; a host of any other
        // type fails this cast.
        if(getActivity() != null){
            ((DT2HomeActivity)getActivity()).setRankingFragment(DT2HomeRankingFragment.this);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs the same full request as becoming visible.
        netReqHomeRankingData(true);
    }

    @Override
    public void responseRankingData(NetRankingData netRankingData) {
        // Handles the reply to a type-change request. Any exception, such as a missing result, is
        // only logged and the list keeps its old data.
        try{
            if(BuildConfig.LOGING)LogUtil.d(TAG, "responseRankingData netRankingData = " + netRankingData.toString());

            // Y fills the group chosen by ewType, and setRankingListView hides the loading dialog
            // itself.
            if(netRankingData.getResult().equalsIgnoreCase("Y")){
                setRankingListView(netRankingData.getMyRankingData(), netRankingData.getAllRankingDataArrayList());
            }else if(netRankingData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))){
                // For the logout result, the dialog's confirm button logs the user out through
                // App.
                LoadingDialog.hide();
                String msg = getString(R.string.alert_msg_23);
                DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), msg, getString(R.string.comm_confirm), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                App.logout(getActivity());
                            }
                        });
            }else{
                // Any other result shows the server's message.
                Toast.makeText(getActivity(), netRankingData.getMsg(), Toast.LENGTH_SHORT).show();
                LoadingDialog.hide();
            }

        }catch(Exception e){
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    //순위 타입 변경 이벤트
    @Subscribe
    public void GetHomeRankingDatagBusEvent(BusEvents.GetHomeRankingDatagBusEvent busEvent){
        // Acts only once the list has items and both types are non-empty; any other event is
        // dropped and the stored types stay unchanged.
        if(recyclerViewAdapter != null
                && recyclerViewAdapter.getItemCount() > 0
                && busEvent != null
                && !TextUtils.isEmpty(busEvent.getEWType())
                && !TextUtils.isEmpty(busEvent.getRankingType())){

            ewType = busEvent.getEWType();

            // Any type other than E is stored as the pedometer choice; for example, EW type W with
            // ranking type A sets pedometerRankingType to A and leaves the sports choice alone.
            if(ewType.equalsIgnoreCase(EW_TYPE_SPORTS)){
                sportsRankingType = busEvent.getRankingType();
            }else{
                pedometerRankingType = busEvent.getRankingType();
            }

            // The reply arrives later in responseRankingData.
            getRankingData.netReqRankingData(5, busEvent.getEWType(), busEvent.getRankingType());
        }
    }

    @Subscribe
    public void ShowWebViewBusEvent(BusEvents.ShowWebViewBusEvent busEvent) {
        String webUrl = busEvent.getWebURL();

        if(BuildConfig.LOGING) LogUtil.d(TAG, "WebViewDialogFragment::AAA::webViewDialogFragment = " + webViewDialogFragment);
        // If the existing dialog is still showing, the event is ignored; otherwise the same
        // instance is shown again with the new URL in its arguments.
        if(webViewDialogFragment != null){
            if(BuildConfig.LOGING) LogUtil.d(TAG, "WebViewDialogFragment::AAA::webViewDialogFragment.getDialog() = " + webViewDialogFragment.getDialog());
            if(webViewDialogFragment.getDialog() != null && webViewDialogFragment.getDialog().isShowing()){
                if(BuildConfig.LOGING) LogUtil.d(TAG, "WebViewDialogFragment::AAA::webViewDialogFragment.isShowing() = " + webViewDialogFragment.getDialog().isShowing());
            }else{

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", webUrl);
                webViewDialogFragment.setArguments(bundle);
                webViewDialogFragment.show(ft, WebViewDialogFragment.TAG);
            }
        }else{

            // First event: the dialog is created with the URL and added as non-cancelable, so back
            // or outside taps do not dismiss it.
            webViewDialogFragment = WebViewDialogFragment.newInstance(webUrl);

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.add(webViewDialogFragment, WebViewDialogFragment.TAG);
            webViewDialogFragment.setCancelable(false);
            ft.commit();

        }
    }

    public void netReqHomeRankingData(boolean isAnimOne){
        try{
            // Needs an attached fragment; any exception while building or queueing the call is
            // only logged.
            String apiurl = getActivity().getString(R.string.api_home_ranking);
            String userType = App.getUserData().isUserTypeNormal() ? USER_TYPE_MEMBER : USER_TYPE_GUEST;

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("adid", App.getAdvertisingID());
            params.put("dt_nick_idx", App.getUserNickIdx());
            params.put("user_type", userType);
            // Sends the stored choice for each group, so both sections come back with the types
            // the user last picked.
            params.put("e_type", sportsRankingType);
            params.put("w_type", pedometerRankingType);

            if(BuildConfig.LOGING) LogUtil.d(TAG, "params:: - "  + params.toString());

            Retrofit retrofit             = RetrofitCreator.createRetrofit();
            APIInterface retrofitService  = retrofit.create(APIInterface.class);

            // The string map is copied into the Object map that the API method takes.
            Call<Object> call = retrofitService.requestFieldMap(apiurl, new HashMap<String, Object>(params));
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url() );
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code() );
                    try {
                        // The reply can arrive after the user has left the screen.
                        if (getActivity() == null) return;
                        // The body arrives as a generic object; Gson writes it back to JSON and
                        // then maps it onto NetHomeRankingData.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        NetHomeRankingData netRankingData = new Gson().fromJson(jsonObject.toString(), NetHomeRankingData.class);
                        if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqRankingData netRankingData = " + netRankingData.toString());
                        // Y replaces the list, the logout result asks the user to confirm and then
                        // logs out, and anything else shows the server's message.
                        if(netRankingData.getResult().equalsIgnoreCase("Y")){
                            setListView(netRankingData, isAnimOne);
                        }else if(netRankingData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))){
                            String msg = getString(R.string.alert_msg_23);
                            DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), msg, getString(R.string.comm_confirm), new
                                    DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            App.logout(getActivity());
                                        }
                                    });
                        }else{
                            Toast.makeText(getActivity(), netRankingData.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException je) {
                        // JSON that cannot be parsed is reported to the user as a network
                        // connection error.
                        if(BuildConfig.LOGING) LogUtil.e(je);
                        Toast.makeText(getActivity(), getActivity().getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A transport failure is only logged; no message is shown and the list keeps
                    // its data.
                    call.cancel();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString() );

                }
            });

        }catch(Exception e){
            LogUtil.e(e);
        }finally {
            // Runs right after the call is queued, so the refresh spinner stops before the reply
            // arrives.
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Hands the whole reply to the adapter with isAnimOne passed through unchanged; adapter errors
     * are only logged.
     */
    private void setListView(NetHomeRankingData netRankingData, boolean isAnimOne){
        if(netRankingData == null){
            return;
        }
        try{
            recyclerViewAdapter.setListData(netRankingData, isAnimOne);
        }catch (Exception e){
            LogUtil.e(e);
        }
    }

    /**
     * Fills the section chosen by ewType, sports for E and pedometer otherwise; the loading dialog
     * is hidden on every path, including missing data.
     */
    private void setRankingListView(RankingData myRankingData, ArrayList<RankingData> list){
        if(myRankingData == null || list == null){
            LoadingDialog.hide();
            return;
        }

        try{
            if(ewType.equalsIgnoreCase(EW_TYPE_SPORTS)){
                recyclerViewAdapter.setSportsRankingData(myRankingData, list);
            }else{
                recyclerViewAdapter.setPedometerRankingData(myRankingData, list);
            }
        }catch (Exception e){
            LogUtil.e(e);
        }finally {
            LoadingDialog.hide();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
