/*
 * Handles an incoming legacy cloud-messaging intent on the IntentService worker thread. Send-error
 * and deleted-message types are only logged. For an ordinary message it checks the user's push
 * on/off preference, reports receipt of the push id to a server through Retrofit, URL-decodes the
 * title and message, and passes everything to generateNotification. That method downloads the
 * optional icon and banner images, fills a compact and a banner RemoteViews layout, and posts the
 * notification keyed by the numeric push id. When the link URL equals DB_UPDATE_COMPLETION it also
 * sends a broadcast whose action is SERVICE_NAME.
 */
package com.exercise.trainer15;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 이 서비스는 GCM Registration 이후 Message 를 수신받은 후 필요한 업무를 수행하기 위해 존재 한다.
 */

public class GcmIntentService extends IntentService {

    public final static int NOTIFICATION_ID = 3451278;

    /**
     * Used as the action of the DB-update broadcast; it holds the same string as
     * MyFirebaseMessagingService.SERVICE_NAME, so both services send an identical broadcast.
     */
    public final static String SERVICE_NAME = "com.exercise.trainer15.GcmIntentService";

    /**
     * Serves twice: as the linkUrl value that triggers the completion broadcast, and as the key of
     * the boolean extra (always true) carried by that broadcast.
     */
    public static final String BROADCAST_KEY_DB_UPDATE_COMPLETION = "DB_UPDATE_COMPLETION";

    public GcmIntentService() {
        // IntentService uses this name for its worker thread, on which onHandleIntent runs one
        // intent at a time.
        super("GcmIntentService");
    }

    private static final String TAG = GcmIntentService.class.getSimpleName();

    @Override
    protected void onHandleIntent(Intent intent) {

        if (LogUtil.DEBUG) {
            LogUtil.i("GcmIntentService()");
        }

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);


        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                if (LogUtil.DEBUG) LogUtil.i("Received recoverable error: " + messageType);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                if (LogUtil.DEBUG) LogUtil.i("Received deleted messages notification");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                String gcmMessage = intent.getStringExtra("msg");
                SharedPreferences pref = getSharedPreferences("HomeTraining", MODE_PRIVATE);
                // The default of true means pushes are shown unless the user has explicitly
                // switched them off; returning here also skips the receipt report and the
                // notification.
                Boolean gcmOnOff = pref.getBoolean("PREFERENCE_KEY_GCM_ONOFF", true);
                if(!gcmOnOff) {
                    return;
                }
                try {
                    final String pushId = intent.getStringExtra("pushId");
                    try {
                        //푸시 정상 수신 로그.
                        String url = getString(R.string.url_received_push_log);
                        HashMap<String, Object> field = new HashMap<>();
                        field.put("push_id", pushId);
                        // The receipt report is queued with enqueue, so the notification below is
                        // built without waiting for the server, and any exception while setting up
                        // the call is swallowed so it cannot stop the notification.
                        APIInterface service = RetrofitCreator.createRetrofit(R.string.url_push_domain).create(APIInterface.class);
                        Call<Object> call = service.requestFieldMap(url, field);
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onResponse::url = " + response.raw().request().url());
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onResponse::code = " + response.code());
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                // A failed receipt report is only logged; nothing is retried.
                                call.cancel();
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleIntent::onFailure::" + call.toString());
                            }
                        });
                    } catch (Exception ignored) {
                    }
                    // The "message" and "title" extras arrive URL-encoded, for example
                    // "Hi%21+there" becomes "Hi! there". A missing extra becomes an empty string,
                    // which generateNotification depends on because it calls replaceAll and
                    // equalsIgnoreCase without null checks.
                    String gcmMessageEn = intent.getStringExtra("message");
                    String gcmMessageStr = "";
                    if(gcmMessageEn != null) {
                        gcmMessageStr = URLDecoder.decode(gcmMessageEn);
                    }
                    String title = intent.getStringExtra("title");
                    String titleStr = "";
                    if(title != null) {
                        titleStr = URLDecoder.decode(title);
                    }
                    String linkType = intent.getStringExtra("linkType");
                    String linkUrl = intent.getStringExtra("linkUrl");
                    String imgUrl = intent.getStringExtra("imgUrl");
                    String bigImgUrl = intent.getStringExtra("bigImgUrl");

                    if (LogUtil.DEBUG) LogUtil.d(String.format("pushId = %s, gcmMessage = %s, linkType = %s, linkUrl = %s, imgUrl = %s", pushId, gcmMessageStr, linkType, linkUrl, imgUrl));

                    // The integer push id is both the notification id and the PendingIntent
                    // request code, so pushes with different ids appear side by side while a
                    // repeated id replaces the earlier notification.
                    int pushIdInt = StringUtil.parseInt(pushId, 0);
                    SharedPreferences gcmMsgPref = getSharedPreferences("HomeTraining", MODE_PRIVATE);
                    SharedPreferences.Editor prefEdit = gcmMsgPref.edit();
                    // Sets the GCM_LOG_YN flag in the shared "HomeTraining" preferences to false;
                    // apply writes in the background without blocking this thread.
                    prefEdit.putBoolean("PREFERENCE_KEY_GCM_LOG_YN", false);
                    prefEdit.apply();
                    generateNotification(this, pushIdInt, titleStr, gcmMessageStr, linkType, linkUrl, imgUrl, bigImgUrl);
                } catch (Exception e) {
                    // Any failure while decoding or building the notification is logged and that
                    // push is dropped.
                    LogUtil.e(e);
                }
                if (LogUtil.DEBUG) LogUtil.i("GcmIntentService.java | onHandleIntent Received: " + extras.toString());
            }
        }
    }

    /**
     * 들어온 값을 이용해서 Notification 을 보여 준다.
     *
     * @param context
     * @param pushId
     * @param title
     * @param message
     * @param linkUrl
     */
    private static void generateNotification(Context context, int pushId, String title, String message, String linkType, String linkUrl, String imgUrl, String bigImgUrl) {
        LogUtil.d("generateNotification pushId = " + pushId + ", gcmMessage = " + message + ", linkType = " + linkType + ", linkUrl = " + linkUrl);

        // Newlines are removed so the message shows on one line in the custom layouts; an empty
        // title is then replaced by the app name.
        String messageStr = message.replaceAll("\n", "");
        if (linkUrl == null) {
            linkUrl = "";
        }
        if (title.equalsIgnoreCase("")) {
            title = context.getString(R.string.app_name);
        }

        // B. 공지형의 경우 Notification 에 이미지를 추가 해준다.
        Bitmap bm = null;
        // bm is the large banner picture; it is used only in the banner layout and as the expanded
        // view, and stays null when no bigImgUrl is sent or the download fails.
        if (bigImgUrl != null && !bigImgUrl.equalsIgnoreCase("")) {
            LogUtil.d("이미지 있다. : " + bigImgUrl + " | " + bigImgUrl);
            bm = getBitmapFromURL(bigImgUrl);
        }

        // B. 소개형의 경우 Notification 에 이미지를 추가 해준다.
        Bitmap bitmap = null;
        if (imgUrl != null && !imgUrl.equalsIgnoreCase("")) {
            LogUtil.d("이미지 있다. : " + imgUrl + " | " + imgUrl);
            // bitmap is the icon shown in both layouts; it is null only when a supplied imgUrl
            // cannot be downloaded or decoded, because without imgUrl the launcher icon is used.
            bitmap = getBitmapFromURL(imgUrl);
        } else {
            try {
                LogUtil.d("이미지 없다. : [" + imgUrl + "]|" + imgUrl);
            } catch (Exception e) {
            }
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new);
        }

        /**
         * Let's start constructing the notification We need a bare minimum an icon,
         * a message and a time to display
         */
        int androidSdkVersion = Build.VERSION.SDK_INT;  // Use Build.VERSION.SDK_INT from API Level 4 or higher
        LogUtil.i("androidSdkVersion = " + androidSdkVersion);
        LogUtil.i("linkUrl = " + linkUrl);

        Intent receiverIntent = new Intent(context, GCMNotificationGatewayActivity.class);
        receiverIntent.putExtra("linkType", linkType);
        receiverIntent.putExtra("pushId", pushId);
        receiverIntent.putExtra("linkUrl", linkUrl);
        // The activity is started from a notification rather than an existing activity, so it
        // needs NEW_TASK.
        receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With FLAG_UPDATE_CURRENT and the push id as request code, a second push with the same id
        // updates the extras of the existing PendingIntent instead of creating another.
        PendingIntent contentIntent = PendingIntent.getActivity(context, pushId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // (1) Basic RemoteViews
        RemoteViews basicRemoteViews = null;
        // (1) Custome RemoteViews
        basicRemoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_normal);

        // Set Basic Icon Image
        if(bitmap == null) {
            // With no icon bitmap the whole icon area is hidden rather than left blank.
            basicRemoteViews.setViewVisibility(R.id.notification_icon_layout, View.GONE);
        } else {
            basicRemoteViews.setImageViewBitmap(R.id.notification_icon, bitmap);
        }

        // Set Basic Test
        basicRemoteViews.setTextViewText(R.id.notification_title, Html.fromHtml(title));
        // The compact view parses title and message as HTML, so simple markup is rendered; the
        // banner view below receives the same strings without parsing.
        basicRemoteViews.setTextViewText(R.id.notification_message, Html.fromHtml(messageStr));

        // Set Basic Time
        SimpleDateFormat sdfNow = new SimpleDateFormat("a HH:mm", Locale.KOREA);
        Date date = new Date();
        // "a HH:mm" in the Korean locale yields the am/pm marker followed by 24-hour time, so
        // 14:05 shows as the PM marker then 14:05.
        String nowTime = sdfNow.format(date);
        basicRemoteViews.setTextViewText(R.id.notification_time, nowTime);


        // (2) Banner RemoteViews
        RemoteViews bannerRemoteViews = null;
        // (2) Custome RemoteViews
        bannerRemoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_bigpictrestyle);

        // Set Basic Icon Image
        if(bitmap == null) {
            bannerRemoteViews.setViewVisibility(R.id.notification_icon_layout, View.GONE);
        } else {
            bannerRemoteViews.setImageViewBitmap(R.id.notification_icon, bitmap);
        }

        // Set Basic Test
        bannerRemoteViews.setTextViewText(R.id.notification_title, title);
        bannerRemoteViews.setTextViewText(R.id.notification_message, messageStr);
        if(bm != null) {
            // The picture area is made visible only when the banner image was actually obtained.
            bannerRemoteViews.setImageViewBitmap(R.id.notification_bigpicture_imageview, bm);
            bannerRemoteViews.setViewVisibility(R.id.notification_bigpicture_imageview, View.VISIBLE);
        }


        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setSmallIcon(R.mipmap.gcm);
        notification.setContentTitle(title);
        notification.setContentText(messageStr);
        notification.setAutoCancel(false);
        notification.setPriority(128);
        // On API 16 and later the ticker and banner content are put on the builder, but the
        // compact view is assigned to contentView after build.
        if(androidSdkVersion >= 16) {   // JB 버전 이상부터
            notification.setTicker(title);
            notification.setContent(bannerRemoteViews);
        }

        // The built Notification's fields are then changed directly: the compact layout replaces
        // the content view, and FLAG_AUTO_CANCEL is OR-ed in even though the builder set
        // auto-cancel to false, so a tap dismisses it.
        Notification builder = notification.build();
        // Notification 클릭시 Intent 값을 정해 준다.
        builder.contentIntent = contentIntent;

        builder.contentView = basicRemoteViews;
        builder.flags |= Notification.FLAG_AUTO_CANCEL;
        // Adds the default sound and vibration on top of whatever defaults the builder set.
        builder.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        if(androidSdkVersion >= 16) {   // JB 버전 이상부터
            // The expanded view is set only when a banner picture exists; otherwise the
            // notification has just the compact layout.
            if(bm != null) {
                builder.bigContentView = bannerRemoteViews;
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the push id replaces any notification already shown with that id.
        mNotificationManager.notify(pushId, builder);

        // The sentinel linkUrl triggers the completion broadcast after the notification is posted.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.equals(BROADCAST_KEY_DB_UPDATE_COMPLETION)) {
            Intent broadcastIntent = new Intent(GcmIntentService.SERVICE_NAME);
            broadcastIntent.putExtra(BROADCAST_KEY_DB_UPDATE_COMPLETION, true);
            context.sendBroadcast(broadcastIntent);
        }
    }

    // Get a Bitmap from the URL below.
    public static Bitmap getBitmapFromURL(String src) {
        // Blocking download and decode for use off the main thread; it returns null on any
        // IOException, including a malformed URL or an HTTP error status, and also when
        // BitmapFactory cannot decode the bytes. The finally block closes the stream and
        // disconnects on every path.
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
