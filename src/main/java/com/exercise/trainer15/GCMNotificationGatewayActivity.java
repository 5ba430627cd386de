/*
 * Trampoline activity started by tapping a push notification: it reports the tap, routes on the
 * linkType and linkUrl extras, and finishes straight away without a layout. It shares
 * "PREFERENCE_KEY_GCM_LOG_YN" with GCMJobIntentService, which clears it on each received push. The
 * "connected" log is sent only while that flag is false and the flag is then set to true. Routing
 * goes to IntroActivity for in-app links, to an installed app named by linkUrl's "id" query
 * parameter, or otherwise to a view intent on linkUrl.
 */
package com.exercise.trainer15;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GCMNotificationGatewayActivity extends Activity {
    private static final String TAG = "[GCMNotificationGatewayActivity]";

    Intent pushIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(LogUtil.DEBUG) LogUtil.d(TAG, "onCreate::START!!!");
        super.onCreate(savedInstanceState);

        SharedPreferences spf = getSharedPreferences("HomeTraining", Context.MODE_PRIVATE);
        // Defaults to false, so the log is also sent when the flag was never stored.
        boolean pushLogSave = spf.getBoolean("PREFERENCE_KEY_GCM_LOG_YN", false);

        if(LogUtil.DEBUG) LogUtil.d("onCreate::pushLogSave = " + pushLogSave);

        pushIntent = getIntent();

        if (!pushLogSave) {
            // Read as an int to match the int extra written by generateNotification; 0 if the
            // extra is absent.
            int pid = pushIntent.getIntExtra("pushId", 0);
            if(LogUtil.DEBUG) LogUtil.d("로그저장 : " + pid);

            String url = getString(R.string.url_connected_push_log);

            HashMap<String, Object> map = new HashMap<>();
            map.put("push_id", pid);
            // Asynchronous; the response is only logged under LOGING, and a failure is cancelled
            // without retry.
            Call<Object> call = RetrofitCreator.createRetrofit(R.string.url_push_domain).create(APIInterface.class).requestFieldMap(url, map);

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                    if (BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onResponse::code = " + response.code());


                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onFailure::" + call.toString());
                }
            });

            SharedPreferences preferences = getSharedPreferences("HomeTraining", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("PREFERENCE_KEY_GCM_LOG_YN", true);
            // commit writes synchronously, so the flag is stored before the activity finishes, and
            // later taps are not logged until the next push clears the flag.
            editor.commit();
        }


        int pid = pushIntent.getIntExtra("pushId", 0);
        String linkType = pushIntent.getStringExtra("linkType");
        String linkUrl = pushIntent.getStringExtra("linkUrl");
        if(LogUtil.DEBUG) LogUtil.d("linkType:" + linkType);
        if(LogUtil.DEBUG) LogUtil.d("pushId:" + pid);
        if(LogUtil.DEBUG) LogUtil.d("linkUrl:" + linkUrl);

        Intent startIntent = null;

        // Case-insensitive match on "A" or "pageLink"; the link URL is passed to IntroActivity as
        // the page to open, and CLEAR_TOP removes activities above an existing IntroActivity.
        if ((linkType != null && linkType.equalsIgnoreCase("A")) || (linkType != null && linkType.equalsIgnoreCase("pageLink"))) {
            // 앱 내부 이동
            startIntent = new Intent(this, IntroActivity.class);
            startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startIntent.putExtra("INTENT_GCM_PAGE_LINK_TYPE", linkUrl);

            LogUtil.d("메인으로 이동 : " + linkType + " | " + linkUrl);

        } else {
            // 다른 앱 이동
            if (linkUrl != null && pagkageCheck(Uri.parse(linkUrl).getQueryParameter("id"))) {
                // 설치되어있다.
                startIntent = getPackageManager().getLaunchIntentForPackage(Uri.parse(linkUrl).getQueryParameter("id"));

                // Reached when the "id" query parameter of linkUrl names an installed package,
                // e.g. a link ending in "?id=com.example.app" launches that app.
                LogUtil.d("노설치 실행 : " + linkType + " | " + linkUrl);

            } else if (linkUrl != null) {
                // 설치되어있지 않다.
                startIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                // With no matching installed package, the whole linkUrl is opened as a view intent
                // in a new task.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                LogUtil.d("노설치 되어있음 고고 : " + linkType + " | " + linkUrl);
            }
        }

        // When linkUrl is null and linkType is not an in-app type, startIntent stays null;
        // exceptions from startActivity are caught so finish still runs.
        try {
            startActivity(startIntent);
        } catch(Exception e) {
            if(BuildConfig.LOGING) LogUtil.e(e);
        }

        // Finishing at once keeps this routing activity off the back stack.
        finish();
    }

    /**
     * Linear scan of installed applications for an exact package name match; a null name matches
     * nothing and returns false.
     */
    private boolean pagkageCheck(String packageName) {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (int i=0; i<packages.size(); i++) {
            ApplicationInfo app = packages.get(i);
            if(app.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy(); ");
    }
}
