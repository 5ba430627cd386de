/*
 * Supplies the exercise home data to the presenter in two ways. getItem fills a placeholder item
 * list synchronously and reports completion at once. requestExerciseMain posts user and device
 * identifiers to the exercise home API and parses the reply asynchronously. A successful reply
 * yields badge counts and the banner flag for the presenter; a "LOGOUT" result or a parse failure
 * goes through errorProcess. The presenter must be set through setPresenter before either method
 * runs, which the presenter's constructor does.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DT2HomeExerciseFragmentData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DT2HomeExerciseFragmentModel extends AbstractModel<DT2HomeExerciseFragmentPresenter> {

  public static final String TAG = DT2HomeExerciseFragmentModel.class.getSimpleName();

  public DT2HomeExerciseFragmentModel(Context context) {
    super(context);
  }

  @Override
  protected void setPresenter(DT2HomeExerciseFragmentPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * Clears the given list and fills it with 17 entries (one of type 0, one of type 1 and fifteen
   * of type 2), then notifies the presenter. With null, the entries go into a new local list that
   * is not returned, and completion is still reported.
   */
  public void getItem(ArrayList<DT2HomeExerciseFragmentData> item) {

    if(item == null) {
      item = new ArrayList<DT2HomeExerciseFragmentData>();
    } else {
      item.clear();
    }

    DT2HomeExerciseFragmentData testItem = new DT2HomeExerciseFragmentData();
    testItem.set_type(0);
    item.add(testItem);

    testItem = new DT2HomeExerciseFragmentData();
    testItem.set_type(1);
    item.add(testItem);

    for(int i = 0; 15 > i; i++) {
      testItem = new DT2HomeExerciseFragmentData();
      testItem.set_type(2);
      item.add(testItem);
    }

    presenter.completedGetItem();
  }

  /**
   * Builds the form fields from app-wide user data and the advertising ID and sends them without
   * blocking; the result arrives in onResponse. Any exception while building the call is only
   * logged, so the view gets no callback.
   */
  public void requestExerciseMain() {

    if (BuildConfig.LOGING) {
      LogUtil.d(TAG, "requestExerciseMain::");
    }

    String deviceId = App.getAdvertisingID();
    String dtNickIdx = App.getUserData().get_userData_Dt_NickIdx();

    try{
      String url = context.getString(R.string.api_main_home_exercise);
      HashMap<String, Object> param = new HashMap<>();
      param.put("adid", deviceId);
      param.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
      param.put("dt_nick_idx", dtNickIdx);
      param.put("os_name", "A");

      APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
      Call<Object> call = apiInterface.requestFieldMap(url, param);

      call.enqueue(new Callback<Object>() {
        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

          if (BuildConfig.LOGING) {
            LogUtil.d(TAG, "requestExerciseMain::onResponse::url = " + response.raw().request().url());
          }

          if (BuildConfig.LOGING) {
            LogUtil.d(TAG, "requestExerciseMain::onResponse::code = " + response.code());
          }

          JSONObject obj = null;
          try {

            Gson gson = new Gson();
            // Serializes the already decoded body back to JSON text so org.json can read it. A
            // null body becomes the text null, which JSONObject rejects; that JSONException is
            // only logged.
            obj = new JSONObject(gson.toJson(response.body()));

            String url = response.raw().request().url().url().toString();
            int status = response.code();

            responseExerciseMain(url, obj, status);

          } catch (JSONException e) {
            if (BuildConfig.LOGING) {
              LogUtil.e(e);
            }
          }

        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {

          call.cancel();

          if (BuildConfig.LOGING) {
            LogUtil.d(TAG, "requestExerciseMain::onFailure::" + call.toString());
          }
        }
      });

    } catch (Exception e) {
      if (BuildConfig.LOGING) {
        LogUtil.e(e);
      }
    }
  }


  /**
   * Only HTTP 200 is processed; other statuses are dropped without notice. RESULT "Y" yields badge
   * data and the banner flag, "LOGOUT" maps to error 9900, and any other RESULT does nothing.
   */
  public void responseExerciseMain(String url, JSONObject jsonResults, int status) {

    if (LogUtil.DEBUG) {
      LogUtil.d(TAG, "responseExerciseMain::url Result : " + url);
    }

    if (LogUtil.DEBUG) {
      LogUtil.d(TAG, "responseExerciseMain::Json Result : " + jsonResults);
    }

    if (LogUtil.DEBUG) {
      LogUtil.d(TAG, "responseExerciseMain::status Result : " + status);
    }

    if (status == 200) {
      try {
        String resultYn = jsonResults.getString("RESULT");

        if (resultYn.equalsIgnoreCase("Y")) {
          ArrayList<MainExerciseMyBadgeData> mybadgeDatas = new ArrayList<>();

          // getJSONArray throws when MY_BADGE_COUNT is missing, so that case ends in the catch
          // below.
          JSONArray rows = (JSONArray) jsonResults.getJSONArray("MY_BADGE_COUNT");
          if (rows != null) {
            int r = rows.length();
            for (int i = 0; i < r; i++) {
              MainExerciseMyBadgeData mybadge = new MainExerciseMyBadgeData();
              JSONObject obj = rows.getJSONObject(i);
              mybadge.set_midx(obj.getInt("MIDX"));
              mybadge.set_title(obj.getString("TITLE"));
              mybadge.set_count(obj.getInt("COUNTS"));

              mybadgeDatas.add(mybadge);
            }
          }

          // A missing CHUCHUN_YN throws after the badge rows are parsed. Nothing is then
          // forwarded, and the view gets errorProcess(0, 0, null) instead.
          String chuchunYN = jsonResults.getString("CHUCHUN_YN");

          ((DT2HomeExerciseFragmentPresenter)presenter).responseExerciseMain(chuchunYN, mybadgeDatas);

        } else if (resultYn.equalsIgnoreCase("LOGOUT")) {
          presenter.errorProcess(9900, 0, null);
        }

      } catch (Exception e) {
        if (LogUtil.DEBUG) {
          e.printStackTrace();
        }
        presenter.errorProcess(0, 0, null);
      }
    }
  }
}
