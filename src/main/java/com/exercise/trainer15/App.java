/*
 * Keeps app-wide state and helpers behind static methods. onCreate stores the application context,
 * loads the stored user and rebuilds the service-title map, and many static methods here read that
 * context, so they must not run before onCreate. The user is one UserData instance mirrored to the
 * USER_DATA preference file. setUserData and the setters write it through with commit. Server
 * replies handed over by screens stay in static fields until they are replaced. The rest needs no
 * shared state: preference access, unit and BMI arithmetic, pedometer estimates, and intents for
 * the browser, mail, store and login screens.
 */
package com.exercise.trainer15;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.CookieManager;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.activity.login.SelectLoginActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.DT2HomeBannerData;
import com.zz.dev.team.data.MainPopupADData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.receiver.MUBroadcastReceiver;
import com.zz.dev.team.security.StringEncrypter;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.totalapi.TotalPopupDataQueryResponse;
import com.zz.dev.team.util.ForegroundDetector;
import com.zz.dev.team.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The application: holds the application context, the stored user, the server data the screens
 * share, the app's preferences, units and BMI/pedometer arithmetic.
 */
public class App extends Application {
    private static final String TAG = "App";

    /**
     * Media key passed to AdlibManager by screens such as BMIActivity.
     */
    public static final String ADLIB_API_KEY = "homet-adlib-media-key";
    public static final String CHANNEL_ID_PEDOMETER = "DASHIN_TRAINER_PEDOMETER";
    public static final int SHAKE_THRESHOLD = 800;

    /** Preference file of the app's own settings (units, pedometer, push switch). */
    private static final String PREF_APP = "HomeTraining";
    /** Preference file of the stored user. */
    private static final String PREF_USER = "USER_DATA";
    /** Preference file of the popup-ad suppression, keyed by AD_IDX. */
    private static final String PREF_POPUP_AD = "MAIN_POPUP_AD";

    /**
     * These are the exact factors of the international pound and inch. Each pair of conversions
     * uses the same factor, so they undo each other apart from the one-decimal rounding.
     */
    private static final float KG_PER_LB = 0.45359237f;
    private static final float CM_PER_IN = 2.54f;
    /** Stride length in metres and walking cadence (steps per second) for the pedometer figures. */
    private static final float STRIDE_METER = 0.7f;
    private static final float STEPS_PER_SECOND = 2f;

    public static MainPopupADData mainPopupADData;
    public static ArrayList<MainPopupADData> mainPopupADList;

    /**
     * Application context, set in onCreate. It lives as long as the process, so holding it
     * statically keeps no screen alive.
     */
    private static Context context;
    /**
     * Current user. setUserData replaces it as a whole; the setters and updateUserDataDt1ToDt2
     * change single fields.
     */
    private static UserData userData;
    /**
     * Last popup reply passed to setResponse; null until a screen sets it.
     */
    private static TotalPopupDataQueryResponse response;
    /**
     * setDT2HomeBannerData appends to this list, so a new set of banners needs
     * clearDT2HomeBannerData first or the old entries stay.
     */
    private static final ArrayList<DT2HomeBannerData> homeBannerDataList = new ArrayList<>();
    private static ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList;
    /**
     * Maps IDX to (TITLE, INFO). readAppServiceTitleNInfo rebuilds it from the saved JSON, and
     * every access is synchronized on the map itself.
     */
    private static final HashMap<Integer, Pair<String, String>> serviceTitles = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first: UserData.load, readAppServiceTitleNInfo and the static helpers
        // read this field.
        context = getApplicationContext();
        userData = UserData.load(context);

        // The SDK reads its app id and client token from the manifest's meta-data.
        FacebookSdk.sdkInitialize(context);

        ForegroundDetector.init(this);
        // Fills the title map from the copy saved on an earlier run, so titles exist before any
        // new reply arrives. If nothing was saved, the map stays empty.
        readAppServiceTitleNInfo();
    }

    public static Context getContext() {
        return context;
    }

    // ---------------------------------------------------------------- user

    /** The stored user; never null (its fields are "" when nobody is logged in). */
    public static class UserData {
        /**
         * Every field holds "" rather than null. load defaults each key to "", and setUserData
         * passes every value through nullToEmpty.
         */
        private String nickIdx, userType, nickName, email, nickImg, goal, snsFlag, userSex;

        static UserData load(Context c) {
            SharedPreferences p = c.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
            UserData u = new UserData();
            u.nickIdx = p.getString("NICK_IDX", "");
            u.userType = p.getString("USER_TYPE", "");
            u.nickName = p.getString("NICKNAME", "");
            u.email = p.getString("USER_EMAIL", "");
            u.nickImg = p.getString("PROFILE_URL", "");
            u.goal = p.getString("PROMISE", "");
            u.snsFlag = p.getString("SNS_FLAG", "");
            u.userSex = p.getString("USER_SEX", "");
            return u;
        }

        /**
         * Writes the eight user keys with commit, which returns only after the write finishes.
         * Other keys in the same file, such as LOCK_PASSWORD, are untouched.
         */
        void save(Context c) {
            c.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit()
                    .putString("NICK_IDX", nickIdx)
                    .putString("USER_TYPE", userType)
                    .putString("NICKNAME", nickName)
                    .putString("USER_EMAIL", email)
                    .putString("PROFILE_URL", nickImg)
                    .putString("PROMISE", goal)
                    .putString("SNS_FLAG", snsFlag)
                    .putString("USER_SEX", userSex)
                    .commit();
        }

        public String get_userData_Dt_NickIdx() { return nickIdx; }
        /**
         * Saves the whole record through the static application context, so this needs
         * App.onCreate to have run.
         */
        public void set_userData_Dt_NickIdx(String nickIdx) { this.nickIdx = nullToEmpty(nickIdx); save(context); }
        public String get_userData_Dt2_User_Type() { return userType; }
        public String get_userData_Dt2_User_Sex() { return userSex; }
        public String get_userData_Dt_NickName() { return nickName; }
        public String getNickName() { return nickName; }
        public String get_userData_Dt_Email() { return email; }
        public String get_userData_nickimg() { return nickImg; }
        public String get_userData_Dt_Goal() { return goal; }
        public String get_userData_Sns_Flag() { return snsFlag; }
        /**
         * Compared without case, so "member" also counts; "GUEST", "" and anything else are not
         * normal users.
         */
        public boolean isUserTypeNormal() { return "MEMBER".equalsIgnoreCase(userType); }
        /**
         * Logged in means a non-empty NICK_IDX. After logout it is "", because setUserData
         * receives nulls.
         */
        public boolean getLoginStatus() { return !TextUtils.isEmpty(nickIdx); }

        @Override
        public String toString() {
            // E-mail and profile URL are left out of the text.
            return "UserData{nickIdx=" + nickIdx + ", userType=" + userType + ", nickName=" + nickName
                    + ", snsFlag=" + snsFlag + ", userSex=" + userSex + "}";
        }
    }

    /**
     * String.valueOf accepts any object: setUserData's promise given as the Integer 3 is stored as
     * "3".
     */
    private static String nullToEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static UserData getUserData() {
        // If nothing is held yet, the user is read from the preference file.
        if (userData == null) userData = UserData.load(context);
        return userData;
    }

    public static void setUserData(String nickIdx, String userType, String nickName, String email,
                                   String profileUrl, Object promise, String snsFlag, String userSex) {
        // A fresh instance is filled and saved before it replaces userData. If saving throws,
        // readers keep the previous user.
        UserData u = new UserData();
        u.nickIdx = nullToEmpty(nickIdx);
        u.userType = nullToEmpty(userType);
        u.nickName = nullToEmpty(nickName);
        u.email = nullToEmpty(email);
        u.nickImg = nullToEmpty(profileUrl);
        u.goal = nullToEmpty(promise);
        u.snsFlag = nullToEmpty(snsFlag);
        u.userSex = nullToEmpty(userSex);
        u.save(context);
        userData = u;
    }

    public static String getUserNickIdx() {
        return getUserData().get_userData_Dt_NickIdx();
    }

    public static boolean isSnsLogin() {
        // "Y" in any case counts; the empty flag left by logout is not an SNS login.
        return "Y".equalsIgnoreCase(getUserData().get_userData_Sns_Flag());
    }

    /** A season-1 login record has a NICK_IDX but neither type nor sex: a member when it has an e-mail. */
    public static void updateUserDataDt1ToDt2() {
        UserData u = getUserData();
        // Existing values are kept. An empty type becomes "MEMBER" when an e-mail is stored and
        // "GUEST" otherwise, and an empty sex becomes "F".
        if (TextUtils.isEmpty(u.userType)) u.userType = TextUtils.isEmpty(u.email) ? "GUEST" : "MEMBER";
        if (TextUtils.isEmpty(u.userSex)) u.userSex = "F";
        u.save(context);
    }

    /** Clears the user and the web login's cookies, stops the pedometer and shows the login choice. */
    public static void logout(Activity activity) {
        // Cookie removal has its own try block, so a WebView failure is only logged and the rest
        // of the logout still runs.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // All the nulls become "", which clears the stored user and makes getLoginStatus false.
        setUserData(null, null, null, null, null, null, null, null);
        // Writes the pedometer switch as off, stops the service and cancels the daily reset alarm.
        stopPassometerService(activity);
        DT2HomeActivity.mainHomeUserData = null;
        startActivitySelectLogin(activity);
    }

    public static void startActivitySelectLogin(Context ctx) {
        Intent intent = new Intent(ctx, SelectLoginActivity.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes every earlier
        // screen, so Back cannot return into the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
        // Only an Activity can finish; an application context just starts the new task.
        if (ctx instanceof Activity) ((Activity) ctx).finish();
    }

    public static String getLockPassword(Context ctx) {
        // LOCK_PASSWORD sits in the user file but is not one of UserData's keys, so setUserData
        // and logout leave it in place.
        return ctx.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).getString("LOCK_PASSWORD", "");
    }

    public static void setLockPassword(Context ctx, String password) {
        ctx.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE).edit().putString("LOCK_PASSWORD", nullToEmpty(password)).commit();
    }

    public static String get_CHUCHUNYN() {
        // Returns "N" when the value was never set.
        return context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString("CHUCHUNYN", "N");
    }

    public static void set_CHUCHUNYN(String chuchunYn) {
        context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString("CHUCHUNYN", nullToEmpty(chuchunYn)).commit();
    }

    // ---------------------------------------------------------------- device and links

    /** A stable id of this install, sent where the server asks for the advertising id. */
    public static String getAdvertisingID() {
        SharedPreferences p = context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
        String id = p.getString("ADID", "");
        // On the first call a random UUID is stored under ADID. Later calls return that same value
        // until the app's data is cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            p.edit().putString("ADID", id).commit();
        }
        return id;
    }

    public static String getOsName() {
        return "A";
    }

    public static String getMaketName() {
        return "GOOGLE";
    }

    public static String getPkgName() {
        return context.getPackageName();
    }

    public static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    private static StringEncrypter encrypter() throws Exception {
        // A new encrypter is built on each call from the key and IV string resources.
        return new StringEncrypter(context.getString(R.string.dt_security_key), context.getString(R.string.dt_security_iv));
    }

    public static String getEncrypt(String value) {
        try {
            return encrypter().encrypt(value);
        } catch (Exception e) {
            // Any exception returns the input unchanged, with null returned as "".
            return nullToEmpty(value);
        }
    }

    /** Decrypts what getEncrypt made; a value that is not such a cipher text comes back as it is. */
    public static String getDecrypt(String value) {
        try {
            return encrypter().decrypt(value);
        } catch (Exception e) {
            return nullToEmpty(value);
        }
    }

    public static void callBrowserIntent(Context ctx, String url) {
        // Null or empty URLs are ignored.
        if (TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Needed when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
        }
    }

    public static void sendEmail(Activity activity) {
        // ACTION_SENDTO with a mailto: URI offers only apps that handle mail. The subject is the
        // app name in brackets.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.customer_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, "[" + activity.getString(R.string.app_name) + "] ");
        // The body starts with blank lines for the user's text, then the app version, Android
        // release, device model and NICK_IDX.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n----\napp " + getAppVersion() + " / Android " + Build.VERSION.RELEASE
                + " / " + Build.MODEL + " / " + getUserNickIdx());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(e);
        }
    }

    public static void openAppRating(Activity activity, String packageName) {
        try {
            // Tries the store app first. If no app handles market:, callBrowserIntent opens the
            // web page of the same package.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            callBrowserIntent(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void alertDialogShow(Activity activity, int messageId) {
        alertDialogShow(activity, activity.getString(messageId));
    }

    public static void alertDialogShow(Activity activity, String message) {
        DefaultAlertDialog.show(activity, activity.getString(R.string.comm_alert_title), message, activity.getString(R.string.comm_confirm));
    }

    private static String makeDir(File dir) {
        // mkdirs also creates missing parents, so the first call makes the app folder itself.
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private static File appFolder(Context ctx) {
        // The app folder is the app_folder_name resource at the root of external storage.
        return new File(Environment.getExternalStorageDirectory(), ctx.getString(R.string.app_folder_name));
    }

    public static String getTempleteDirPath(Context ctx) {
        return makeDir(new File(appFolder(ctx), "temp"));
    }

    public static String initPhotoImageTempDir(Activity activity) {
        return makeDir(new File(appFolder(activity), "photo"));
    }

    /** Creates the folders the databases open once storage may be written. */
    public static void initDefaultDataPermissionGranted(Activity activity) {
        // Creates the db, db2 and temp folders in turn.
        makeDir(new File(appFolder(activity), "db"));
        makeDir(new File(appFolder(activity), "db2"));
        getTempleteDirPath(activity);
    }

    /** False, and back to the intro's permission gate, when storage permission is gone. */
    public static boolean checkPermissionNStartGuideActivity(Activity activity) {
        // When the permission is granted, the caller continues and nothing else happens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Without the permission, the app restarts from IntroActivity in a cleared task and the
        // caller finishes. Callers should stop their own setup when this returns false.
        Intent intent = new Intent(activity, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return false;
    }

    /** Whether the exercise guide was shown before for this kind of user; records the showing. */
    public static boolean isShownGuideExercise(Context ctx, boolean isNormalUser) {
        // Members and guests have separate flags. The first call for a kind returns false and sets
        // its flag; every later call returns true.
        String key = "GUIDE_EXERCISE_" + (isNormalUser ? "MEMBER" : "GUEST");
        SharedPreferences p = ctx.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
        boolean shown = p.getBoolean(key, false);
        if (!shown) p.edit().putBoolean(key, true).commit();
        return shown;
    }

    /** Logs that the user followed a popup's link (bidx of the update or end popup). */
    public static void contentsLogQuery(Activity activity, int bidx) {
        // bidx, adid and os_name are sent as a field map to the endpoint named by
        // api_contents_log.
        Map<String, Object> params = new HashMap<>();
        params.put("bidx", bidx);
        params.put("adid", getAdvertisingID());
        params.put("os_name", getOsName());
        // Fire and forget: a reply is ignored and a failure is only logged.
        RetrofitCreator.createRetrofit().create(APIInterface.class)
                .requestFieldMap(activity.getString(R.string.api_contents_log), params)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        LogUtil.e(t);
                    }
                });
    }

    // ---------------------------------------------------------------- server data held for the screens

    public static TotalPopupDataQueryResponse getResponse() {
        return response;
    }

    public static void setResponse(TotalPopupDataQueryResponse r) {
        response = r;
    }

    public static void clearDT2HomeBannerData() {
        homeBannerDataList.clear();
    }

    public static void setDT2HomeBannerData(DT2HomeBannerData data) {
        homeBannerDataList.add(data);
    }

    private static String today() {
        // Gives an eight-digit year-month-day string. Locale.US keeps the digits ASCII, so the
        // value stored today compares equal to later calls on the same day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** False when the user chose not to see this ad today (VIEW_CLOSE 1) or again (VIEW_CLOSE 2). */
    public static boolean checkMainPopupAd(Context ctx, MainPopupADData ad) {
        // The key is the ad's AD_IDX as text. The stored value is "NEVER", a day string, or ""
        // when never closed.
        String closed = ctx.getSharedPreferences(PREF_POPUP_AD, Context.MODE_PRIVATE).getString(String.valueOf(ad.get_AD_IDX()), "");
        // A stored day hides the ad only while today() returns that same day; from the next day it
        // shows again.
        return !("NEVER".equals(closed) || today().equals(closed));
    }

    public static void doNotLookMainPopupAd(Context ctx, MainPopupADData ad) {
        if (ad == null) return;
        // VIEW_CLOSE 2 stores "NEVER" and 1 stores today. Any other value stores "", which lifts
        // an earlier suppression.
        String closed = ad.get_VIEW_CLOSE() == 2 ? "NEVER" : ad.get_VIEW_CLOSE() == 1 ? today() : "";
        ctx.getSharedPreferences(PREF_POPUP_AD, Context.MODE_PRIVATE).edit().putString(String.valueOf(ad.get_AD_IDX()), closed).commit();
    }

    /** Keeps the reply of url_api_app_service_title_info: DATA holds IDX, TITLE and INFO. */
    public static void saveAppServiceTitleNInfo(JSONObject json) {
        // Stores the raw reply, then re-reads it, so the map always matches what was saved.
        context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putString("SERVICE_TITLE_INFO", json.toString()).commit();
        readAppServiceTitleNInfo();
    }

    public static void readAppServiceTitleNInfo() {
        String saved = context.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).getString("SERVICE_TITLE_INFO", "");
        // With nothing saved, the map keeps its current entries.
        if (TextUtils.isEmpty(saved)) return;
        try {
            // DATA must be an array; a missing or malformed array is caught and logged.
            JSONArray data = new JSONObject(saved).getJSONArray("DATA");
            synchronized (serviceTitles) {
                // The map is cleared and refilled under one lock, so getAppServiceTitleNInfo never
                // reads a half-built map.
                serviceTitles.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    // An entry without IDX throws mid-loop and leaves only the entries read before
                    // it. A missing TITLE or INFO becomes "".
                    serviceTitles.put(o.getInt("IDX"), new Pair<>(o.optString("TITLE"), o.optString("INFO")));
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public static Pair<String, String> getAppServiceTitleNInfo(int idx) {
        synchronized (serviceTitles) {
            Pair<String, String> p = serviceTitles.get(idx);
            // An unknown idx gives ("", "") instead of null.
            return p != null ? p : new Pair<>("", "");
        }
    }

    public static ArrayList<CashShopCategoryData> getCashShopCategoryDataArrayList() {
        return cashShopCategoryDataArrayList;
    }

    public static void setCashShopCategoryDataArrayList(ArrayList<CashShopCategoryData> list) {
        cashShopCategoryDataArrayList = list;
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences appPrefs(Context ctx) {
        // The app's own settings file, which also holds the units, pedometer switch, ADID and
        // saved service titles.
        return ctx.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE);
    }

    public static String getAppPreferences(Context ctx, String key) {
        // Defaults to "". As with every SharedPreferences getter, reading a key stored with
        // another type throws ClassCastException.
        return appPrefs(ctx).getString(key, "");
    }

    public static int getAppPreferences(Context ctx, String key, int defValue) {
        return appPrefs(ctx).getInt(key, defValue);
    }

    public static String getAppPreferences(Context ctx, String prefName, String key) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getAppPreferences(Context ctx, String prefName, String key, int defValue) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static float getAppPreferences(Context ctx, String prefName, String key, float defValue) {
        return ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    public static void setAppPreferences(Context ctx, String key, String value) {
        appPrefs(ctx).edit().putString(key, value).commit();
    }

    public static void setAppPreferences(Context ctx, String key, int value) {
        appPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void setAppPreferences(Context ctx, String prefName, String key, int value) {
        ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void setAppPreferences(Context ctx, String prefName, String key, float value) {
        ctx.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    // ---------------------------------------------------------------- units (written by SetupUnitActivity)

    public static String getWeightUnit() {
        // Defaults to "kg" until the unit setup writes "Weight".
        return appPrefs(context).getString("Weight", "kg");
    }

    public static String getLengthUnit() {
        // Read under the key "Lenght"; defaults to "cm".
        return appPrefs(context).getString("Lenght", "cm");
    }

    private static String oneDecimal(float value) {
        // Locale.US forces a dot decimal separator, so gradeBMI's Float.valueOf can parse calBMI's
        // output on any device.
        return String.format(Locale.US, "%.1f", value);
    }

    public static String getWeightKgToLb(float kg) {
        // 70 kg / 0.45359237 = 154.32..., returned as "154.3".
        return oneDecimal(kg / KG_PER_LB);
    }

    public static String getWeightLbToKg(float lb) {
        return oneDecimal(lb * KG_PER_LB);
    }

    public static String getLengthCmToIn(float cm) {
        return oneDecimal(cm / CM_PER_IN);
    }

    public static String getLengthInToCm(float in) {
        // 10 in × 2.54 = 25.4, returned as "25.4".
        return oneDecimal(in * CM_PER_IN);
    }

    /** A weight held in kg, in the unit the user chose; withUnit appends the unit. */
    public static String getWeightTypeTransValue(Context ctx, float kg, boolean withUnit) {
        // With "lb" chosen, 70 kg gives "154.3"; otherwise the kg value is rounded, so 70 kg gives
        // "70.0".
        String value = "lb".equalsIgnoreCase(getWeightUnit()) ? getWeightKgToLb(kg) : oneDecimal(kg);
        // Appends the stored unit text exactly as saved.
        return withUnit ? value + getWeightUnit() : value;
    }

    /** A length entered in the unit the user chose, in cm; withUnit appends "cm". */
    public static String getLengthTypeTransValue(Context ctx, float length, boolean withUnit) {
        // Unlike the weight method, this converts into cm: with "in" chosen, 10 gives "25.4", and
        // the unit appended is always "cm".
        String value = "in".equalsIgnoreCase(getLengthUnit()) ? getLengthInToCm(length) : oneDecimal(length);
        return withUnit ? value + "cm" : value;
    }

    /** A length held in cm, in inches. */
    public static String getLengthTypeTransValueIN(Context ctx, float cm) {
        return getLengthCmToIn(cm);
    }

    /**
     * value floored to the given number of decimals. The float's decimal value is floored, kept to
     * six significant digits so that a product's rounding noise goes (18 x 0.35 is 6.30, not 6.29).
     */
    public static String getStringFoolr(int digits, float value) {
        // Float.toString gives the float's shortest decimal form. For example, digits 1 and 2.349f
        // give 2.349, which floors to "2.3".
        BigDecimal decimal = new BigDecimal(Float.toString(value)).round(new MathContext(6));
        // A negative digits value is treated as 0. FLOOR rounds toward negative infinity, so -2.35
        // at one digit gives "-2.4".
        return decimal.setScale(Math.max(digits, 0), RoundingMode.FLOOR).toPlainString();
    }

    // ---------------------------------------------------------------- BMI

    public static String calBMI(float heightCm, float weightKg) {
        // 170 cm and 65 kg: 1.7 × 1.7 = 2.89, and 65 / 2.89 = 22.49..., returned as "22.5".
        float m = heightCm / 100f;
        return oneDecimal(weightKg / (m * m));
    }

    /** The band of BMIResultFragment.setObesityDegree: <18.5, 18.5-23, 23-25, 25-30, 30 and up. */
    public static String gradeBMI(String bmi) {
        // Expects text parsable as a float, as calBMI returns; other text throws
        // NumberFormatException. Each bound belongs to the higher band: 23.0 is grade 3.
        float value = Float.valueOf(bmi);
        if (value < 18.5f) return context.getString(R.string.bmi_grade_1);
        if (value < 23f) return context.getString(R.string.bmi_grade_2);
        if (value < 25f) return context.getString(R.string.bmi_grade_3);
        if (value < 30f) return context.getString(R.string.bmi_grade_4);
        return context.getString(R.string.bmi_grade_5);
    }

    /** Basal metabolic rate (Harris-Benedict), kcal per day, whole number. */
    public static String basicMetabolism(String sex, int age, float heightCm, float weightKg) {
        // Only "F" (any case) uses the first formula; any other value, null included, uses the
        // second. For F, age 30, 160 cm and 55 kg: 655.1 + 525.965 + 296 - 140.28 = 1336.785.
        double bmr = "F".equalsIgnoreCase(sex)
                ? 655.1 + 9.563 * weightKg + 1.850 * heightCm - 4.676 * age
                : 66.47 + 13.75 * weightKg + 5.003 * heightCm - 6.755 * age;
        // Math.round of a double gives a long: 1336.785 becomes "1337".
        return String.valueOf(Math.round(bmr));
    }

    /** Standard weight in kg: BMI 22 at this height. */
    public static float basicWeight(float heightCm) {
        float m = heightCm / 100f;
        // 170 cm gives 22 × 2.89 = 63.58 kg.
        return 22f * m * m;
    }

    /** The slimmer target weight: 90% of the standard weight. */
    public static float beautyWeight(float basicWeight) {
        // 63.58 kg gives 57.22 kg.
        return basicWeight * 0.9f;
    }

    // ---------------------------------------------------------------- pedometer

    public static void startPassometerService(Context ctx) {
        // The switch is written as on before the receiver checks the service and sets the daily
        // reset alarm.
        ctx.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", true).commit();
        MUBroadcastReceiver.checkPassometerService(ctx);
        MUBroadcastReceiver.setAlarm24Reset(ctx);
    }

    public static void stopPassometerService(Context ctx) {
        // The switch is written as off before the service is stopped and the alarm is cancelled.
        ctx.getSharedPreferences(PREF_APP, Context.MODE_PRIVATE).edit().putBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false).commit();
        ctx.stopService(new Intent(ctx, PassometerService.class));
        MUBroadcastReceiver.cancelAlarm24Reset(ctx);
    }

    public static float getPassometerCaloireByStep(int steps) {
        // A linear estimate: the step count times PassometerService's calorie constant.
        return steps * PassometerService.PASSOMETER_ONE_WORING_CALORIE;
    }

    /** Seconds of walking for the steps. */
    public static int getPassometerTimeByStep(int steps) {
        // A float constant makes the division fractional: 1001 steps give 500.5, and Math.round
        // gives 501 seconds.
        return Math.round(steps / STEPS_PER_SECOND);
    }

    /** Metres walked for the steps. */
    public static float getPassometerDistanceByStep(int steps) {
        // 1000 steps at a 0.7 m stride give 700 m.
        return steps * STRIDE_METER;
    }
}
