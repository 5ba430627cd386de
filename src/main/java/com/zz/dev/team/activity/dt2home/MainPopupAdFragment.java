/*
 * Dialog that shows the home popup advertisement held in App.mainPopupADData and lets the user
 * open its link, opt out of seeing it again, or close it. Tapping the image opens the link inside
 * the app or in an outside viewer, depending on the target type, and then reports the click to the
 * server; the popup closes when that report's reply is handled. The opt-out checkbox only flips a
 * flag, which closeFragment reads to record the suppression through App before dismissing. The ad
 * data is read from the shared App field, not passed in.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * MainPopupAdFragment is popup advertisement shown on Home Screen
 */
public class MainPopupAdFragment extends DialogFragment {
    public static final String TAG = MainPopupAdFragment.class.getSimpleName();
    private ImageView adImage;
    private TextView doNotLookText;
    private ImageView doNotLookAgainIcon;
    /**
     * Starts unchecked and is read only in closeFragment.
     */
    private boolean checkedDoNotLookAgain = false;

    /**
     * Creates a popup advertisement for the user
     *
     */
    public static MainPopupAdFragment newInstance() {
        return new MainPopupAdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Window features must be requested before content is added, so these lines come before
        // inflating; the transparent background lets the layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_main_popup_ad_fragment, container);
        // The image gets a click listener only when there is a link, so an ad without a link
        // ignores taps.
        if (App.mainPopupADData != null && !TextUtils.isEmpty(App.mainPopupADData.get_LINK_URL())) {
            view.findViewById(R.id.main_popup_ad_image).setOnClickListener(mClickListener);
        }
        view.findViewById(R.id.do_not_look_again_icon_layout).setOnClickListener(mClickListener);
        view.findViewById(R.id.do_not_look_again_txt).setOnClickListener(mClickListener);
        view.findViewById(R.id.close).setOnClickListener(mClickListener);

        adImage = (ImageView) view.findViewById(R.id.main_popup_ad_image);
        doNotLookAgainIcon = (ImageView) view.findViewById(R.id.do_not_look_again_icon);
        doNotLookText = (TextView) view.findViewById(R.id.do_not_look_again_txt);

        // Load the advertisement image into the popup advertisement view and set the option
        // to not show the popup again
        if (App.mainPopupADData != null && !TextUtils.isEmpty(App.mainPopupADData.get_AD_IMG())) {
            // Without an image URL none of this runs, and the opt-out text keeps its layout
            // default.
            Glide.with(this).load(App.mainPopupADData.get_AD_IMG()).into(adImage);

            if (App.mainPopupADData.get_VIEW_CLOSE() == 1) { //오늘 하루 더이상 보지 않기
                doNotLookText.setText(R.string.home_popup_ad_fragment_do_not_look_today);
            } else if (App.mainPopupADData.get_VIEW_CLOSE() == 2) { //더이상 보지 않기
                doNotLookText.setText(R.string.home_popup_ad_fragment_do_not_look_never);
            } else {
                // A VIEW_CLOSE value other than 1 or 2 hides the opt-out controls, though their
                // click listeners stay set.
                doNotLookAgainIcon.setVisibility(View.GONE);
                doNotLookText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Change the 'do not look again' icon to reflect the state of checked or not checked
     */
    private void toggleDoNotLookAgain() {
        // Only the flag and the icon change here; the choice takes effect when the popup closes.
        checkedDoNotLookAgain = !checkedDoNotLookAgain;

        if (checkedDoNotLookAgain) {
            doNotLookAgainIcon.setBackgroundResource(R.drawable.ico_popup_close_check_on);
        } else {
            doNotLookAgainIcon.setBackgroundResource(R.drawable.ico_popup_close_check_off);
        }
    }

    /**
     * Invoke this to ensure that:
     * 1. The main image isn't shown as a popup when the user launches the app until the
     * selected time frame expires
     * 2. The app closes the popup ad window
     */
    private void closeFragment() {
        // Suppression is recorded only if the box is checked at close time; unchecking it before
        // closing records nothing.
        if (checkedDoNotLookAgain) {
            App.doNotLookMainPopupAd(getActivity(), App.mainPopupADData);
        }

        // The log reply can arrive after the opened page has made the home screen save its state.
        dismissAllowingStateLoss();
    }

    /**
     * Start the OrderPaymentWebActivity in the event that the user presses on the popup
     * advertisement
     */
    private void startInternalWebActivity() {
        // Does nothing when there is no ad or no link.
        if(App.mainPopupADData ==  null || TextUtils.isEmpty(App.mainPopupADData.get_LINK_URL()))
            return;
        Intent webIntent = new Intent(getActivity(), OrderPaymentWebActivity.class);
        // Passes kind 1 and the link as the main URL to the in-app web screen.
        webIntent.putExtra("INTENT_WEB_URL_KIND", 1);
        webIntent.putExtra("INTENT_WEB_MAIN_URL", App.mainPopupADData.get_LINK_URL());
        getActivity().startActivity(webIntent);
    }

    /**
     * Start the external web activity in the event that the user presses on the popup
     * advertisement
     */
    private void startExternalWebActivity() {
        String url = App.mainPopupADData.get_LINK_URL();
        // ACTION_VIEW with the link's URI lets the system choose an app to open it.
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        getActivity().startActivity(webIntent);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.main_popup_ad_image: {
                    // TARGET_MOVE I, in any letter case, opens the link in the app; any other
                    // value opens it outside the app. The click is then logged, and the popup
                    // closes from that log's reply rather than here.
                    if (App.mainPopupADData.get_TARGET_MOVE().equalsIgnoreCase("I")) {
                        startInternalWebActivity();
                    } else {
                        startExternalWebActivity();
                    }

                    requestPopupLog();
                    break;
                }

                // The icon area and its text both toggle the same flag.
                case R.id.do_not_look_again_icon_layout:
                case R.id.do_not_look_again_txt: {
                    toggleDoNotLookAgain();
                    break;
                }

                // Closes at once, recording suppression if the box is checked.
                case R.id.close: {
                    closeFragment();
                    break;
                }
            }
        }
    };

    /**
     * Reports the click on the popup advertisement to the server
     */
    public void requestPopupLog() {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::");

        // Needs an attached activity to read the endpoint.
        String apiurl = getActivity().getString(R.string.url_api_popup_ad_log);

        HashMap<String, String> params = new HashMap<String, String>();
        // OS_NAME and the ad's index identify the click being logged.
        params.put("OS_NAME", "A");
        params.put("AD_IDX", String.valueOf(App.mainPopupADData.get_AD_IDX()));

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::url = " + apiurl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::params = " + params.toString());

        try {
            Retrofit retrofit             = RetrofitCreator.createRetrofit();
            APIInterface retrofitService  = retrofit.create(APIInterface.class);

            Call<Object> call = retrofitService.requestFieldMap(apiurl, new HashMap<String, Object>(params));
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::onResponse::url = " + response.raw().request().url() );
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::onResponse::code = " + response.code() );
                    JSONObject jObject;
                    try {
                        // The generic body is written back to JSON for responsePopupLog; if that
                        // fails the error is only logged and the popup stays open.
                        jObject = new JSONObject(new Gson().toJson(response.body()));
                        responsePopupLog(response.raw().request().url().url().toString(),
                                jObject, response.code());
                    }catch (JSONException je){
                        if (BuildConfig.LOGING) LogUtil.e(je);
                    }
                }
                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failed request is only logged, so the popup is not closed from here.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestPopupLog::onFailure::" + call.toString() );
                }
            });

        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Handles the response of the popup log request and closes the popup
     */
    public void responsePopupLog(String tranferUrl,
                                 JSONObject response, int state) {

        if(LogUtil.DEBUG) LogUtil.d(TAG, "responsePopupLog::url Result : " + tranferUrl);
        if(LogUtil.DEBUG) LogUtil.d(TAG, "responsePopupLog::Json Result : " + response);
        if(LogUtil.DEBUG) LogUtil.d(TAG, "responsePopupLog::status Result : " + state);
        // Any HTTP status other than 200 also closes the popup at once.
        if(state == HttpURLConnection.HTTP_OK) {
            try {
                // A missing RESULT key throws here, and the finally block closes the popup either
                // way.
                String result = response.getString("RESULT");

                if(result.equalsIgnoreCase("Y")) {

                } else if (result.equalsIgnoreCase("LOGOUT")) {

                }
            } catch (Exception e) {
                if(LogUtil.DEBUG) e.printStackTrace();
            } finally {
                closeFragment();
            }
        } else {
            closeFragment();
        }
    }
}
