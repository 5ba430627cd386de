/*
 * Loads the home screen's data from the server, settles step-based cash, and passes shop ad goods
 * and the service title/info on to a DT2HomeActivityPresenter. The main-home and cash requests
 * build a form field map of the advertising id, the user's nick index, the user type and a fixed
 * os_name "A". They enqueue it with Retrofit, turn the body back into a JSONObject through Gson,
 * and hand that object, the request URL and the HTTP status to the matching response method. The
 * response methods parse fields and call presenter methods, and most network failure paths hide
 * the spinner. passometerCash is written by requestCalculateCash and read later inside the
 * database transaction of responseCalculateCash, so both calls must go through the same instance,
 * in that order.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.ChuchunExerciseData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the shop ad goods callback so GetDTShopADGoods can report its results and errors
 * straight back through this model.
 */
public class DT2HomeActivityModel extends AbstractModel<DT2HomeActivityPresenter>
                                                                                implements GetDTShopADGoods.CallBackShopADGoods
{
    private static final String TAG = "DT2HomeActivityModel";
    /**
     * Cash amount kept between the cash request and its response; it is stored as today's
     * collected cash once the server answers "Y". It stays 0 until requestCalculateCash runs.
     */
    private int passometerCash = 0;

    private GetDTShopADGoods getDTShopADGoods;

    public DT2HomeActivityModel (final Context context)
    {
        super(context);
        // This model is registered as the callback, so shop results come back through
        // responseShopADGoods and errorProcess below.
        getDTShopADGoods = new GetDTShopADGoods(context, this);
    }

    @Override
    protected void setPresenter (final DT2HomeActivityPresenter presenter)
    {
        // The presenter calls this from its constructor through setPresenterAtModel. Every
        // callback below uses presenter, so no request can be issued before this assignment.
        this.presenter = presenter;
    }

    /**
     * Passes the SparseArray from GetDTShopADGoods to the presenter unchanged.
     */
    @Override
    public void responseShopADGoods (final SparseArray<DTShopADGoodsData> sparseArray)
    {
        ((DT2HomeActivityPresenter) presenter).responseShopADGoods(sparseArray);
    }

    @Override
    public void errorProcess (int processType, int ErrorType, Object error)
    {
        // The presenter sends code 9900 to the view's logout path and every other code to the
        // view's error path.
        presenter.errorProcess(processType, ErrorType, error);
    }

    /**
     * The presenter calls this just before requestMainHome, each time the home data is synced.
     */
    public void syncPassometerData ()
    {
        // 클래스 전역으로 쓰이는 항목들의 초기 값을 먼저 넣고
        DT2HomeHomeFragment.initStaticData(context);
        // 메인이 보여지는것과 동시에 현재 걸음수에 대한 정보를 서버로 전송하기 위함
        final DBPassometerManager dbPassometerManager = DBPassometerManager.getInstance(context);
        dbPassometerManager.totalWorkingRowDataOnServerSend(App.getUserData().get_userData_Dt_NickIdx());
    }

    public void requestMainHome ()
    {
        final String deviceId = App.getAdvertisingID();
        // 유저 정보들을
        final String deepTrackId = App.getUserData().get_userData_Dt_NickIdx();
        final String userType = App.getUserData().get_userData_Dt2_User_Type();
        final String url = context.getString(R.string.api_main_home_);

        // Form fields for the home request; os_name is always the literal "A".
        final HashMap<String, Object> fieldMaps = new HashMap<>();
        fieldMaps.put("adid", deviceId);
        fieldMaps.put("user_type", userType);
        fieldMaps.put("dt_nick_idx", deepTrackId);
        fieldMaps.put("os_name", "A");

        try
        {
            // Any exception thrown while building the service or enqueuing the call is only logged
            // in the outer catch.
            final APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);
            apiService.requestFieldMap(url, fieldMaps).enqueue(new Callback<Object>()
            {

                @Override
                public void onResponse (final Call<Object> call, final Response<Object> response)
                {
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestMainHome::onResponse::url = " + response.raw().request().url());
                    }
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestMainHome::onResponse::code = " + response.code());
                    }

                    JSONObject jsonObject;
                    try
                    {
                        // The body arrives as a generic Object, so Gson writes it back to JSON
                        // text for org.json to parse. A null body, for example on a non-2xx reply,
                        // becomes the text "null". JSONObject rejects that with a JSONException,
                        // so the spinner is hidden here and responseMainHome is never reached.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        responseMainHome(response.raw().request().url().url().toString(), jsonObject, response.code());
                    }
                    catch (final JSONException e)
                    {
                        if (BuildConfig.LOGING)
                        {
                            LogUtil.e(e);
                        }
                        presenter.hideSpinner();
                    }
                }

                @Override
                public void onFailure (final Call<Object> call, final Throwable t)
                {
                    // Cancels the failed call and hides the spinner; the view is not sent any
                    // error.
                    call.cancel();
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestMainHome::onFailure::" + call.toString());
                    }
                    presenter.hideSpinner();
                }
            });
        }
        catch (final Exception e)
        {
            if (BuildConfig.LOGING)
            {
                LogUtil.e(e);
            }
        }
    }

    public void responseMainHome (final String url, final JSONObject json, final int status)
    {
        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "responseMainHome::url Result : " + url);
        }
        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "responseMainHome::Json Result : " + json);
        }
        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "responseMainHome::Result : " + status);
        }

        // A 200 status with RESULT "Y" fills the home data. "LOGOUT" reports code 9900, and any
        // other RESULT only hides the spinner through the finally block.
        if (status == 200)
        {
            try
            {
                final String result = json.getString("RESULT");
                if (result.equalsIgnoreCase("Y"))
                {
                    final MainHomeUserData mainHomeUserData = new MainHomeUserData();

                    // getString and getInt throw JSONException when a key is missing, which skips
                    // every later step. The catch below logs it and the finally block still hides
                    // the spinner.
                    mainHomeUserData.set_todayExerciseTime(json.getString("TODAY_EXERCISE_TIME"));
                    mainHomeUserData.set_todayWalk(json.getString("TODAY_WALK"));
                    mainHomeUserData.set_todayActiveSecond(json.getString("TODAY_ACTIVE_SECOND"));
                    mainHomeUserData.set_todayDistance(json.getString("TODAY_DISTANCE"));
                    mainHomeUserData.set_todayCalorie(json.getString("TODAY_CAL"));
                    mainHomeUserData.set_sumleftCash(json.getString("SUMLEFTCASH"));
                    mainHomeUserData.set_chuchunYN(json.getString("CHUCHUNYN"));
                    mainHomeUserData.set_todayMaxCash(json.getString("TODAYMAX_CASH"));
                    mainHomeUserData.set_gettableCash(json.getString("GETTABLE_CASH"));
                    mainHomeUserData.set_walkGettableCash(json.getString("WALK_GETTABLE_CASH"));
                    mainHomeUserData.set_walkSaveCash(json.getInt("WALK_SAVE_CASH"));
                    mainHomeUserData.set_dayCashMaxWalk(json.getInt("DAY_CASH_MAX_WALK"));
                    mainHomeUserData.set_chulchk(json.getString("CHULCHK_YN"));
                    mainHomeUserData.set_luckybox(json.getString("LUCKYBOX_YN"));
                    mainHomeUserData.set_goodsbox(json.getString("GOODSBOX_YN"));

                    // The daily walking cap is optional; when it is present it is handed to
                    // PassometerService.
                    if (json.has("ONEDAYMAXWALKING"))
                    {
                        final int oneDayMaxWalking = json.getInt("ONEDAYMAXWALKING");
                        PassometerService.setOnedaymaxwalking(context, oneDayMaxWalking);
                    }
                    // The home data reaches the view before the badges and recommended exercises
                    // are parsed. A bad badge or exercise payload therefore still leaves the home
                    // figures shown.
                    presenter.responseMainHome(mainHomeUserData);

                    // 운동뱃지(성취뱃지) 꾸미기
                    ArrayList<MainExerciseMyBadgeData> myBadgeDataList = new ArrayList<>();
                    // getJSONArray throws when MY_BADGE_COUNT is absent or is not an array. That
                    // aborts both the badge list and the recommended exercises.
                    final JSONArray exerciseBodges = json.getJSONArray("MY_BADGE_COUNT");
                    if (null != exerciseBodges)
                    {
                        int len = exerciseBodges.length();
                        // Each array element becomes one badge with its MIDX, TITLE and COUNTS; an
                        // empty array sends an empty list to the view.
                        for (int i=0; len > i; ++i)
                        {
                            MainExerciseMyBadgeData model = new MainExerciseMyBadgeData();
                            JSONObject obj = exerciseBodges.getJSONObject(i);

                            model.set_midx(obj.getInt("MIDX"));
                            model.set_title(obj.getString("TITLE"));
                            model.set_count(obj.getInt("COUNTS"));

                            myBadgeDataList.add(model);
                        }
                    }
                    // 뷰로 운동 뱃지 set
                    ((DT2HomeActivityPresenter) presenter).responseExerciseMain(myBadgeDataList);

                    // Recommended exercises need a title, an info text and the CHUCHUN_EXERCISE
                    // array; each array element is parsed by the ChuchunExerciseData constructor.
                    ArrayList<ChuchunExerciseData>  chuchunExerciseDataList = new ArrayList<>();
                    final String chuchunExerciseTitle = json.getString("CHUCHUN_EXERCISE_TITLE");
                    final String chuchunExerciseInfo = json.getString("CHUCHUN_EXERCISE_INFO");
                    final JSONArray chuchunExercises = json.getJSONArray("CHUCHUN_EXERCISE");
                    if (null != chuchunExercises)
                    {
                        int len = chuchunExercises.length();
                        for (int i=0; len > i; ++i)
                        {
                            ChuchunExerciseData model = new ChuchunExerciseData(chuchunExercises.getJSONObject(i));
                            chuchunExerciseDataList.add(model);
                        }
                    }

                    // The view is updated only when all three parts are present. An empty title,
                    // an empty info or zero items (for example, title "" with 3 items) sends
                    // nothing.
                    if (! (TextUtils.isEmpty(chuchunExerciseTitle) || TextUtils.isEmpty(chuchunExerciseInfo) || chuchunExerciseDataList.size() <= 0))
                    {
                        ((DT2HomeActivityPresenter) presenter).responseChuChunExercise(chuchunExerciseTitle, chuchunExerciseInfo, chuchunExerciseDataList);
                    }
                }
                else if (result.equalsIgnoreCase("LOGOUT"))
                {
                    // A forced logout carries the server's MSG as the error object, which the
                    // presenter routes to logoutProcess.
                    presenter.errorProcess(9900, 0, json.getString("MSG"));
                }
            }
            catch (final Exception e)
            {
                if (BuildConfig.LOGING)
                {
                    LogUtil.e(e);
                }
            }
            finally
            {
                // Runs for every 200 response, including the "LOGOUT" case and parse failures, so
                // the spinner never stays up after a 200.
                presenter.hideSpinner();
            }
        }
        else
        {
            presenter.hideSpinner();
        }
    }

    /**
     * The presenter's cash request enters here. It passes the user's nick index, today's
     * hyphenated date, this model and the cash amount to DBPassometerManager, after resetting the
     * fragment's static data.
     */
    public void requestPassometerDataPreCalculateCash (final int passometerCash)
    {
        // 클래스 전역으로 쓰이는 항목들의 초기 값을 먼저 넣고
        DT2HomeHomeFragment.initStaticData(context);
        final DBPassometerManager dbPassometerManager = DBPassometerManager.getInstance(context);
        dbPassometerManager.insertWorkingRowDataOnServerSend(App.getUserData().get_userData_Dt_NickIdx(), DateUtil.getDateHyphen(), this, passometerCash, null);
    }

    /**
     * Checks the network, stores the cash amount, and posts the settlement request. The same field
     * names are used as in the home request.
     */
    public void requestCalculateCash (final int payRateByWalk)
    {
        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "requestCalculateCash::passometerCash = " + payRateByWalk);
        }

        // 네트워크 연결 상태를 확인한다.
        if (AndroidUtil.getNetworkState(context) == NetworkInfo.State.UNKNOWN)
        {
            // 네트워크 연결이 안되어 있다고 알려줌
            presenter.hideSpinner();
            presenter.errorProcess(9800, 0, null);
            return;
        }

        // Stored before the request is sent, because the response callback has no other way to
        // learn the amount it must save.
        this.passometerCash = payRateByWalk;

        // 계산하기 위한 항목들
        final String deviceId = App.getAdvertisingID();
        final String deepTrackId = App.getUserData().get_userData_Dt_NickIdx();

        try
        {
            final String url = context.getString(R.string.api_main_home_calculate_cash);
            final HashMap<String, Object> fieldMaps = new HashMap<>();
            fieldMaps.put("adid", deviceId);
            fieldMaps.put("os_name", "A");          // 안드로이드
            fieldMaps.put("dt_nick_idx", deepTrackId);
            fieldMaps.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

            final APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);
            apiService.requestFieldMap(url, fieldMaps).enqueue(new Callback<Object>()
            {
                @Override
                public void onResponse (final Call<Object> call, final Response<Object> response)
                {
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestCalculateCash::onResponse::url = " + response.raw().request().url());
                    }
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestCalculateCash::onResponse::code = " + response.code());
                    }

                    JSONObject jsonObject;
                    try
                    {
                        // Same body conversion as the home request; a null body hides the spinner
                        // here without calling responseCalculateCash.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        responseCalculateCash(response.raw().request().url().url().toString(), jsonObject, response.code());
                    }
                    catch (final JSONException e)
                    {
                        if (BuildConfig.LOGING)
                        {
                            LogUtil.e(e);
                        }
                        presenter.hideSpinner();
                    }
                }

                @Override
                public void onFailure (final Call<Object> call, final Throwable t)
                {
                    call.cancel();
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestCalculateCash::onFailure::" + call.toString());
                    }
                    // A transport failure only hides the spinner; no toast or error is shown.
                    presenter.hideSpinner();
                }
            });
        }
        catch (final Exception e)
        {
            if (BuildConfig.LOGING)
            {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Guards its logging with LogUtil.DEBUG instead of BuildConfig.LOGING.
     */
    public void responseCalculateCash (final String url, final JSONObject json, final int status)
    {
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseCalculateCash::url Result : " + url);
        }
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseCalculateCash::Json Result : " + json);
        }
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseCalculateCash::status Result : " + status);
        }

        if (status == 200)
        {
            try
            {
                final String result = json.getString("RESULT");
                // TOAST is read before RESULT is checked. A reply without TOAST therefore fails
                // even for "LOGOUT" and ends in errorProcess(0, …) below.
                final String toastMsg = json.getString("TOAST");

                if (result.equalsIgnoreCase("Y"))
                {
                    // Inside one transaction, today's collected-cash entry is deleted before
                    // passometerCash is inserted, so a repeat settlement on the same day replaces
                    // the entry instead of adding to it. todayDate is DateUtil.getDate() parsed as
                    // an int, which throws if that string is not numeric.
                    DT2AppDB.getInstance(context).procDBUseTran(new DT2AppDB.DBProcess<Void>()
                    {
                        @Override
                        public Void process (final DT2AppDB db)
                        {
                            final int todayDate = Integer.valueOf(DateUtil.getDate());
                            db.delete(db.deleteTodayGettedCash(todayDate));
                            db.insertTodayGettedCash(todayDate, passometerCash);
                            return null;
                        }
                    });

                    // 토스트 보여주고
                    presenter.showTaostCalculateCashResult(toastMsg);

                    // 완료 된 항목들 갱신 하고
                    presenter.responseCalculateCash();
                }
                else if (result.equalsIgnoreCase("LOGOUT"))
                {
                    // Unlike the home response, logout here passes a null error object.
                    presenter.errorProcess(9900, 0, null);
                }
                else
                {
                    // Any RESULT other than "Y" or "LOGOUT" only shows the server's toast text.
                    presenter.showTaostCalculateCashResult(toastMsg);
                }
            }
            catch (final Exception e)
            {
                if (LogUtil.DEBUG)
                {
                    e.printStackTrace();
                }
                // Any exception here, including a failure inside the database transaction, reaches
                // the view as error code 0.
                presenter.errorProcess(0, 0, null);
            }
        }
        else
        {
            // Non-200 statuses hide the spinner without any message.
            presenter.hideSpinner();
        }
    }

    public void requestShopADGoods (final String areaCode)
    {
        // The result comes back asynchronously through responseShopADGoods or errorProcess.
        getDTShopADGoods.requestShopADGoods(areaCode);
    }

    /**
     * Sends a request with the URL alone and no fields, and never touches the spinner. Failures at
     * any stage are only logged.
     */
    public void requestAppServiceTitleNInfo ()
    {
        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "requestAppServiceTitleNInfo::");
        }

        final String url = context.getString(R.string.url_api_app_service_title_info);

        if (BuildConfig.LOGING)
        {
            LogUtil.d(TAG, "requestAppServiceTitleNInfo::url = " + url);
        }
        try
        {
            final APIInterface apiService = RetrofitCreator.createRetrofit().create(APIInterface.class);
            apiService.requestUrlOnly(url).enqueue(new Callback<Object>()
            {
                @Override
                public void onResponse (final Call<Object> call, final Response<Object> response)
                {
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestAppServiceTitleNInfo::onResponse::url = " + response.raw().request().url());
                    }
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestAppServiceTitleNInfo::onResponse::code = " + response.code());
                    }

                    JSONObject jsonObject;
                    try
                    {
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        responseAppServiceTitleNInfo(response.raw().request().url().url().toString(), jsonObject, response.code());
                    }
                    catch (final JSONException e)
                    {
                        if (BuildConfig.LOGING)
                        {
                            LogUtil.e(e);
                        }
                    }
                }

                @Override
                public void onFailure (final Call<Object> call, final Throwable t)
                {
                    call.cancel();
                    if (BuildConfig.LOGING)
                    {
                        LogUtil.d(TAG, "requestAppServiceTitleNInfo::onFailure::" + call.toString());
                    }
                }
            });
        }
        catch (final Exception e)
        {
            if (BuildConfig.LOGING)
            {
                LogUtil.e(e);
            }
        }
    }

    public void responseAppServiceTitleNInfo (final String url, final JSONObject json, final int status)
    {
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseAppServiceTitleNInfo::url Result : " + url);
        }
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseAppServiceTitleNInfo::Json Result : " + json);
        }
        if (LogUtil.DEBUG)
        {
            LogUtil.d(TAG, "responseAppServiceTitleNInfo::status Result : " + status);
        }

        if (status == 200)
        {
            try
            {
                // The JSON is saved first and then read back into App right away; read comes after
                // save so App picks up the new values.
                App.saveAppServiceTitleNInfo(json);
                App.readAppServiceTitleNInfo();
            }
            catch (final Exception e)
            {
                if (LogUtil.DEBUG)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
