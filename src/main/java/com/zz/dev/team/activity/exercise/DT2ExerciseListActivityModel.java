/*
 * Fetches and parses the data behind an exercise list screen: exercise lists per menu index, paged
 * program lists, the user's recent and zzim lists, plus reordering, deletion and search. Each
 * request method builds a form-field map and enqueues it through Retrofit. Its callback
 * re-serializes the body with Gson into an org.json JSONObject and passes it to the matching
 * response method. Response methods act only on status 200 and branch on the RESULT string: on Y
 * they pass parsed lists or a bare confirmation to the presenter, and on LOGOUT they report error
 * code 9900. The midx field carries the menu index from requestExerciseList to the items its
 * response builds. Only the list, program and my-exercise paths call hideSpinner.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works for one DT2ExerciseListActivityPresenter stored through setPresenter. Every callback below
 * dereferences that presenter, so it must be set before any response or failure arrives.
 */
public class DT2ExerciseListActivityModel extends AbstractModel<DT2ExerciseListActivityPresenter>{

    public static final String TAG = "DT2ExerciseListActivityModel";

    /**
     * Menu index of the most recent exercise list request, 0 until requestExerciseList first runs.
     * responseExerciseList stamps it on each item it builds. responseMyExerciseList passes it to
     * set_midx before each item's own MIDX.
     */
    private int midx = 0;

    /**
     * Stores the presenter in the inherited field that every response and failure path in this
     * class calls into.
     */
    @Override
    protected void setPresenter(DT2ExerciseListActivityPresenter presenter) {
        this.presenter = presenter;
    }

    public DT2ExerciseListActivityModel(Context context) {
        super(context);
    }


    /**
     * Fetches the exercises under menu index midx. The field is updated at once, before the
     * response, so any read of midx in the meantime already sees the new index.
     */
    public void requestExerciseList(int midx){
        this.midx = midx;

        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        String url = context.getString(R.string.api_exercise_list);

        // Every request in this class sends the same four identity fields: adid, os_name fixed to
        // "A", dt_nick_idx and user_type. This one adds midx as an int.
        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("midx", midx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::url = " + url);
        // Kept apart from the field, which a later requestExerciseList call may overwrite before
        // this response comes back.
        final int requestMidx = midx;

        try {
            // An exception while creating the service or enqueuing is only logged by the outer
            // catch. The presenter gets no errorProcess or hideSpinner call in that case.
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> res = apiInterface.requestFieldMap(url, params);
            // enqueue returns immediately, and the outcome arrives later in exactly one of the two
            // callback methods below.
            res.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onResponse::code = " + response.code());
                    try {
                        // The body is turned back into JSON text so it can be read with org.json.
                        // For a non-2xx response Retrofit's body() is null, Gson writes that as
                        // "null", and the JSONObject constructor rejects it. The presenter then
                        // gets errorProcess and hideSpinner instead of the response handler.
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        // Set only after the body parsed, so a body rejected by the JSONObject
                        // constructor leaves the field at whatever the latest request wrote.
                        DT2ExerciseListActivityModel.this.midx = requestMidx;
                        responseExerciseList(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch(JSONException e) {
                        if(BuildConfig.LOGING) LogUtil.e(e);
                        // Only the JSONObject constructor can reach this catch, because
                        // responseExerciseList handles its own exceptions. The catch mirrors that
                        // method's error path: code 0, then a hidden spinner.
                        presenter.errorProcess(0, 0, null);
                        presenter.hideSpinner();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    // On a transport failure the presenter gets errorProcess and hideSpinner.
                    call.cancel();
                    presenter.errorProcess(0, 0, null);
                    presenter.hideSpinner();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onFailure::" + call.toString());
                }
            });
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Builds one item per DATA entry and passes the whole list to setExerciseDataNSort. The url
     * argument is only logged. A missing key fails the whole response, so the presenter gets
     * errorProcess(0) and none of the items parsed before it. A 2xx status other than 200, such as
     * 201, enters neither branch, so only hideSpinner runs.
     */
    public void responseExerciseList(String url, JSONObject json, int status){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseExerciseList::url Result : " + url);

        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseExerciseList::Json Result : " + json);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseExerciseList::Result : " + status);
        ArrayList<DT2RecentNMyExerciseData> dataArrayList = new ArrayList<DT2RecentNMyExerciseData>();
        try {
            if(status == 200){
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    JSONArray dataList = json.getJSONArray("DATA");
                    for(int i = 0, imax = dataList.length(); imax > i; i++){
                        // A DATA element that is not an object throws ClassCastException on this
                        // cast. The catch below turns that into errorProcess(0), the same as a
                        // missing key.
                        JSONObject object = (JSONObject) dataList.get(i);
                        DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                        // Items are stamped with whatever midx the field holds when the response
                        // is parsed. onResponse sets it to the midx of this request just before.
                        data.set_midx(midx);
                        data.set_eidx(object.getInt("EIDX"));
                        data.set_name(object.getString("ENAME"));
                        data.set_img_url(object.getString("IMG_URL"));
                        data.setWith_yn(object.getString("WITH_YN"));
                        data.setFinishCnt(object.getInt("FINISH_CNT"));
                        data.setBadgeImg(object.getString("BADGE_IMG"));
                        data.set_complete_count(object.getInt("CHALLENGE_NO"));
                        data.set_rank(object.getInt("RANK"));
                        dataArrayList.add(data);
                    }
                    // Called even when DATA is an empty array, with an empty list.
                    presenter.setExerciseDataNSort(dataArrayList);
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    // A LOGOUT RESULT, compared ignoring case, is reported with code 9900 by every
                    // response method in this class.
                    presenter.errorProcess(9900, 0, null);
                } else{
                    // Any other RESULT value, including an empty string, is reported as code 0.
                    presenter.errorProcess( 0, 0, null);
                }
            }
        } catch(Exception e){
            presenter.errorProcess( 0, 0, null);
            if(BuildConfig.LOGING) LogUtil.e(e);
        } finally {
            // hideSpinner runs last on every path through this method, after the data call or the
            // error call.
            presenter.hideSpinner();
        }
    }

    /**
     * Requests one page of programs. The parser reads MENU and PROGRAM only when the response's
     * PAGE is 1, and reads ORDER_LIST on every page, so later pages add only order items.
     */
    public void requestProgramList(int page){
        final String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        String url = context.getString(R.string.api_program_list);

        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("page", page);

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestProgramList::url = " + url);

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> res = apiInterface.requestFieldMap(url, params);
            res.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestProgramList::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestProgramList::onResponse::code = " + response.code());
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        responseProgramList(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch(JSONException e) {
                        if(BuildConfig.LOGING) LogUtil.e(e);
                        presenter.errorProcess(0, 0, null);
                        presenter.hideSpinner();
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    call.cancel();
                    presenter.errorProcess(0, 0, null);
                    presenter.hideSpinner();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestProgramList::onFailure::" + call.toString());
                }
            });
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Parses a program page into three collections for setProgramData: menu groups, per-group
     * program lists and the order list. The page branches go by the PAGE value the server echoes,
     * not by the page that was requested.
     */
    public void responseProgramList(String url, JSONObject json, int status){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseProgramList::url Result : " + url);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseProgramList::Json Result : " + json);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseProgramList::Result : " + status);
        ArrayList<DT2ProgramGroupData> programGroupDataArrayList = new ArrayList<DT2ProgramGroupData>();
        ArrayList<DT2RecentNMyExerciseData> programDataArrayList = new ArrayList<DT2RecentNMyExerciseData>();
        ArrayList<ArrayList<DT2RecentNMyExerciseData>> indexListDataArrayList = new ArrayList<ArrayList<DT2RecentNMyExerciseData>>();
        ArrayList<DT2RecentNMyExerciseData> orderListDataArrayList = new ArrayList<DT2RecentNMyExerciseData>();

        int menu_cnt = 0;
        int order_cnt = 0;
        int order_total_page = 0;
        int page = 0;
        // This local midx, filled from MIDX, shadows the field. The field is neither read nor
        // changed in this method.
        int midx = 0;
        try {
            if(status == 200){
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    // These five top-level integers are required on every page. If any one is
                    // missing, the response fails with errorProcess(0) before any list is built.
                    menu_cnt = json.getInt("MENU_CNT");
                    order_cnt = json.getInt("ORDER_COUNT");
                    order_total_page = json.getInt("ORDER_TOTAL_PAGE");
                    page = json.getInt("PAGE");
                    midx = json.getInt("MIDX");
                    // On page 1 a missing MENU or PROGRAM array fails the whole page. On later
                    // pages both keys are ignored, so the group and index lists stay empty.
                    if(page == 1) {
                        JSONArray menuList = json.getJSONArray("MENU");
                        for(int i = 0, imax = menuList.length(); imax > i; i++) {
                            JSONObject menuObject = (JSONObject) menuList.get(i);
                            DT2ProgramGroupData programGroupData = new DT2ProgramGroupData();
                            programGroupData.setPmIdx(menuObject.getInt("PM_IDX"));
                            programGroupData.setPmName(menuObject.getString("PM_TITLE"));
                            programGroupData.setPmCnt(menuObject.getInt("PM_CNT"));
                            programGroupDataArrayList.add(programGroupData);
                        }
                    }
                    if(page == 1){
                        JSONArray programList = json.getJSONArray("PROGRAM");
                        for(int i = 0, imax = programList.length(); imax > i; i++){
                            JSONObject object = (JSONObject) programList.get(i);
                            DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                            // Every program item and every order item is stamped with the
                            // response's MIDX rather than with any requested index.
                            data.set_midx(midx);
                            data.set_pmIdx(object.getInt("PM_IDX"));
                            data.set_pidx(object.getInt("PIDX"));
                            data.set_name(object.getString("PNAME"));
                            data.setWith_yn(object.getString("WITH_YN"));
                            data.setFinishCnt(object.getInt("FINISH_CNT"));
                            data.set_img_url(object.getString("IMG_URL"));
                            data.set_bimg_url(object.getString("BIMG_URL"));
                            data.set_total_count(object.getInt("LIST_COUNT"));
                            data.setBadgeImg(object.getString("BADGE_IMG"));
                            data.set_complete_count(object.getInt("CHALLENGE_NO"));
                            programDataArrayList.add(data);
                        }
                    }
                    // index 리스트 만들기
                    if(page == 1) {
                        // Groups programs by PM_IDX in menu order, keeping PROGRAM order within
                        // each group. Example: menu PM_IDX [3, 5] and programs with PM_IDX [5, 3,
                        // 5] give [[second], [first, third]]. A program whose PM_IDX matches no
                        // menu entry lands in no list. A repeated menu PM_IDX gets its own list
                        // holding the same items. The cost is menus times programs comparisons.
                        for(int i = 0; i < programGroupDataArrayList.size(); i++) {
                            ArrayList<DT2RecentNMyExerciseData> indexListData = new ArrayList<DT2RecentNMyExerciseData>();
                            for(int j = 0; j < programDataArrayList.size(); j++) {
                                if(programGroupDataArrayList.get(i).getPmIdx() == programDataArrayList.get(j).get_pmIdx()) {
                                    indexListData.add(programDataArrayList.get(j));
                                }
                            }
                            indexListDataArrayList.add(indexListData);
                        }
                    }
                    // ORDER_LIST is required on every page. Its items get no PM_IDX, so they never
                    // join the group lists above.
                    JSONArray orderList = json.getJSONArray("ORDER_LIST");
                    for(int i = 0, imax = orderList.length(); imax > i; i++){
                        JSONObject object = (JSONObject) orderList.get(i);
                        DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                        data.set_midx(midx);
                        data.set_pidx(object.getInt("PIDX"));
                        data.set_name(object.getString("PNAME"));
                        data.setWith_yn(object.getString("WITH_YN"));
                        data.setFinishCnt(object.getInt("FINISH_CNT"));
                        data.set_img_url(object.getString("IMG_URL"));
                        data.set_bimg_url(object.getString("BIMG_URL"));
                        data.set_total_count(object.getInt("LIST_COUNT"));
                        data.setBadgeImg(object.getString("BADGE_IMG"));
                        data.set_complete_count(object.getInt("CHALLENGE_NO"));
                        orderListDataArrayList.add(data);
                    }
                    // Arguments go out in this order: menu count, order count, order total page,
                    // echoed page, then the three lists. The lists are empty, not null, when the
                    // page is not 1.
                    presenter.setProgramData(menu_cnt, order_cnt, order_total_page, page, programGroupDataArrayList, indexListDataArrayList, orderListDataArrayList);
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                } else{
                    presenter.errorProcess( 0, 0, null);
                }
            }
        } catch(Exception e){
            presenter.errorProcess( 0, 0, null);
            if(BuildConfig.LOGING) LogUtil.e(e);
        } finally {
            presenter.hideSpinner();
        }
    }

    /**
     * Fetches the user's recent list (LATEST_DATA) and zzim list (ZZIM_DATA) in one call, without
     * a midx parameter. Unlike the other request methods, this one has no try around creating and
     * enqueuing the call, so an exception there reaches the caller.
     */
    public void requestMyExerciseList(){
        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        String url = context.getString(R.string.api_exercise_my);

        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseList::url = " + url);

        APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
        Call<Object> res = apiInterface.requestFieldMap(url, params);
        res.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseList::onResponse::url = " + response.raw().request().url());
                if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseList::onResponse::code = " + response.code());
                try {
                    String json = new Gson().toJson(response.body());
                    JSONObject jsonObject = new JSONObject(json);
                    responseMyExerciseList(response.raw().request().url().url().toString(), jsonObject, response.code());
                } catch(JSONException e) {
                    if(BuildConfig.LOGING) LogUtil.e(e);
                    presenter.errorProcess(0, 0, null);
                    presenter.hideSpinner();
                }
            }
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                call.cancel();
                presenter.errorProcess(0, 0, null);
                presenter.hideSpinner();
                if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseList::onFailure::" + call.toString());
            }
        });
    }

    /**
     * Both arrays are required. If ZZIM_DATA is missing, the recent list already built is dropped
     * and errorProcess(0) is reported instead.
     */
    public void responseMyExerciseList(String url, JSONObject json, int status){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseMyExerciseList::url Result : " + url);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseMyExerciseList::Json Result : " + json);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseMyExerciseList::Result : " + status);
        ArrayList<DT2RecentNMyExerciseData> latestArrayList = new ArrayList<DT2RecentNMyExerciseData>();
        ArrayList<DT2RecentNMyExerciseData> zzimArrayList = new ArrayList<DT2RecentNMyExerciseData>();
        try {
            if(status == 200){
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    JSONArray dataList = json.getJSONArray("LATEST_DATA");
                    for(int i = 0, imax = dataList.length(); imax > i; i++){
                        JSONObject object = (JSONObject) dataList.get(i);
                        DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                        // set_midx is called twice for each item: first with the field, then with
                        // the item's own MIDX, which is the value passed last.
                        data.set_midx(midx);
                        data.set_eidx(object.getInt("EIDX"));
                        data.set_midx(object.getInt("MIDX"));
                        data.set_pidx(object.getInt("PIDX"));
                        data.set_name(object.getString("TITLE"));
                        data.set_img_url(object.getString("IMG_URL"));
                        data.setWith_yn(object.getString("WITH_YN"));
                        data.set_complete_count(object.getInt("CHALLENGE_NO"));
                        data.setBadgeImg(object.getString("BADGE_IMG"));
                        data.setFinishCnt(object.getInt("FINISH_CNT"));
                        // latestOrzzimIdx holds LATESTIDX for recent items and ZZIMIDX for zzim
                        // items. The list an item belongs to is what tells which key it carries.
                        data.set_latestOrzzimIdx(object.getInt("LATESTIDX"));
                        latestArrayList.add(data);
                    }
                    JSONArray zzimDataList = json.getJSONArray("ZZIM_DATA");
                    for(int i = 0, imax = zzimDataList.length(); imax > i; i++){
                        JSONObject object = (JSONObject) zzimDataList.get(i);
                        DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                        data.set_midx(midx);
                        data.set_eidx(object.getInt("EIDX"));
                        data.set_midx(object.getInt("MIDX"));
                        data.set_pidx(object.getInt("PIDX"));
                        data.set_name(object.getString("TITLE"));
                        data.set_img_url(object.getString("IMG_URL"));
                        data.setWith_yn(object.getString("WITH_YN"));
                        data.set_complete_count(object.getInt("CHALLENGE_NO"));
                        data.setBadgeImg(object.getString("BADGE_IMG"));
                        data.setFinishCnt(object.getInt("FINISH_CNT"));
                        data.set_latestOrzzimIdx(object.getInt("ZZIMIDX"));
                        zzimArrayList.add(data);
                    }
                    // The recent list is passed first and the zzim list second. Either one may be
                    // empty.
                    presenter.responseMyExerciseList(latestArrayList, zzimArrayList);
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                } else{
                    presenter.errorProcess( 0, 0, null);
                }
            }
        } catch(Exception e){
            presenter.errorProcess( 0, 0, null);
            if(BuildConfig.LOGING) LogUtil.e(e);
        } finally {
            presenter.hideSpinner();
        }
    }

    /**
     * Sends zzimIdx as given, as one string. On a transport failure or an unparsable body, only a
     * log line is written. The presenter hears nothing, and no spinner call is made.
     */
    public void requestMyExerciseOrdering(String zzimIdx){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::");
        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        String url = context.getString(R.string.api_my_exercise_ordering);

        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("zzimidx", zzimIdx);

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::url = " + url);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::params = " + params.toString());

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> res = apiInterface.requestFieldMap(url, params);
            res.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::onResponse::code = " + response.code());
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        responseMyExerciseOrdering(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch(JSONException e) {
                        // An unparsable body is only logged here, as in the deletion and search
                        // requests, so the presenter gets no error.
                        if(BuildConfig.LOGING) LogUtil.e(e);
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    call.cancel();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseOrdering::onFailure::" + call.toString());
                }
            });
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Acts only on status 200. Y calls responseMyExerciseOrdering with no data and LOGOUT reports
     * 9900. Any other RESULT is dropped without a presenter call, and a missing RESULT reports 0.
     * Logging here depends on LogUtil.DEBUG, not on BuildConfig.LOGING.
     */
    public void responseMyExerciseOrdering(String url, JSONObject json, int status){
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseMyExerciseOrdering::url Result : "+url);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseMyExerciseOrdering::Json Result : "+json);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseMyExerciseOrdering::status Result : "+status);
        if(status == 200){
            try {
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    presenter.responseMyExerciseOrdering();
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if(LogUtil.DEBUG)e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    /**
     * One method serves both lists. When isZzim is true, indexStr goes to the my-delete URL as
     * zzimidx. Otherwise it goes to the recent-delete URL as latestidx. The four identity fields
     * are the same in both branches.
     */
    public void requestDeleteMyRecentExerciseList(String indexStr, boolean isZzim){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::");
        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();

        Map<String, Object> params = new HashMap<>();

        String url;
        if(isZzim) {
            url = context.getString(R.string.api_exercise_my_delete);

            params.put("adid", adid);
            params.put("os_name", "A");
            params.put("dt_nick_idx", dt_nick_idx);
            params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
            params.put("zzimidx", indexStr);
        } else {
            url = context.getString(R.string.api_exercise_recent_delete);
            params.put("adid", adid);
            params.put("os_name", "A");
            params.put("dt_nick_idx", dt_nick_idx);
            params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
            params.put("latestidx", indexStr);
        }

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::url = " + url);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::params = " + params.toString());

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> res = apiInterface.requestFieldMap(url, params);
            res.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::onResponse::code = " + response.code());
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        responseDeleteMyRecentExerciseList(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch(JSONException e) {
                        if(BuildConfig.LOGING) LogUtil.e(e);
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    call.cancel();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestDeleteMyRecentExerciseList::onFailure::" + call.toString());
                }
            });
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Follows the same outcome rules as responseMyExerciseOrdering. With status 200, only Y and
     * LOGOUT reach the presenter, and a missing RESULT gives code 0. Nothing here hides the
     * spinner.
     */
    public void responseDeleteMyRecentExerciseList(String url, JSONObject json, int status){
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseDeleteMyRecentExerciseList::url Result : "+url);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseDeleteMyRecentExerciseList::Json Result : "+json);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseDeleteMyRecentExerciseList::status Result : "+status);
        if(status == 200){
            try {
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    presenter.responseDeleteMyRecentExerciseList();
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if(LogUtil.DEBUG)e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    /**
     * Sends the query, page number and outmax unchanged. Page bounds are not checked here, so
     * paging depends on the TOTAL_PAGE the server returns.
     */
    public void requestSearchExercise(String query, int page, int outmax){
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::");
        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        String url = context.getString(R.string.api_exercise_search);

        Map<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("q", query);
        params.put("page", page);
        params.put("outmax", outmax);

        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::url = " + url);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::params = " + params.toString());

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> res = apiInterface.requestFieldMap(url, params);
            res.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::onResponse::code = " + response.code());
                    try {
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        responseSearchExercise(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch(JSONException e) {
                        if(BuildConfig.LOGING) LogUtil.e(e);
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable throwable) {
                    call.cancel();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestSearchExercise::onFailure::" + call.toString());
                }
            });
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Reads the paging totals first, then builds one item per DATA entry. A missing TOTAL_PAGE,
     * TOTAL_COUNT or PAGE fails the response with errorProcess(0) before any item is read.
     */
    public void responseSearchExercise(String url, JSONObject json, int status){
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseSearchExercise::url Result : "+url);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseSearchExercise::Json Result : "+json);
        if(LogUtil.DEBUG)LogUtil.d(TAG, "responseSearchExercise::status Result : "+status);
        if(status == 200){
            try {
                ArrayList<DT2RecentNMyExerciseData> arrayList = new ArrayList<>();
                String result = json.getString("RESULT");
                if(result.equalsIgnoreCase("Y")){
                    int maxPage = json.getInt("TOTAL_PAGE");
                    int totalcount = json.getInt("TOTAL_COUNT");
                    int thisPage = json.getInt("PAGE");
                    JSONArray dataList = json.getJSONArray("DATA");
                    for(int i = 0, imax = dataList.length(); imax > i; i++){
                        JSONObject obj = (JSONObject) dataList.get(i);
                        DT2RecentNMyExerciseData data = new DT2RecentNMyExerciseData();
                        data.set_name(obj.getString("ENAME"));
                        data.set_img_url(obj.getString("IMG_URL"));
                        // CHALLENGE_COUNT is stored first and later replaced through the same
                        // setter by CHALLENGE_NO. Both keys must be present, and CHALLENGE_NO is
                        // the value passed last.
                        data.set_complete_count(obj.getInt("CHALLENGE_COUNT"));
                        data.setTitle(obj.getString("M_TITLE"));
                        // EIDX is a shared id column. When STYPE is "P" in any case, it goes into
                        // pidx, and otherwise into eidx. Example: STYPE "p" with EIDX 42 sets pidx
                        // to 42 and never calls set_eidx.
                        if(obj.getString("STYPE").equalsIgnoreCase("P")) {
                            data.set_pidx(obj.getInt("EIDX"));
                        } else {
                            data.set_eidx(obj.getInt("EIDX"));
                        }
                        data.setWith_yn(obj.getString("WITH_YN"));
                        data.setFinishCnt(obj.getInt("FINISH_CNT"));
                        data.setBadgeImg(obj.getString("BADGE_IMG"));
                        data.set_midx(obj.getInt("MIDX"));
                        data.set_complete_count(obj.getInt("CHALLENGE_NO"));
                        arrayList.add(data);
                    }
                    // Arguments go out as total page, page, total count. This is not the order in
                    // which the three values are read above.
                    presenter.responseSearchExercise(maxPage, thisPage, totalcount, arrayList);
                } else if(result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if(LogUtil.DEBUG)e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }
}
