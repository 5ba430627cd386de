/*
 * Receives GCM message intents on a JobIntentService worker thread, reports receipt to a push-log
 * endpoint and posts a custom notification that opens GCMNotificationGatewayActivity when tapped.
 * Work enters through enqueueWork. onHandleWork filters by message type and by the on/off
 * preference, reads and URL-decodes the extras, then calls generateNotification.
 * generateNotification downloads the icon and big images with getBitmapFromURL on that same worker
 * thread. The "HomeTraining" preference "PREFERENCE_KEY_GCM_LOG_YN" is reset to false here and set
 * to true by the gateway activity, so each new push allows one "connected" log. When linkUrl
 * equals BROADCAST_KEY_DB_UPDATE_COMPLETION, a broadcast with action SERVICE_NAME is also sent.
 */
package com.exercise.trainer15;

import android.app.Notification;
import android.app.NotificationChannel;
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

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GCMJobIntentService extends JobIntentService {
    private static final String TAG = GCMJobIntentService.class.getSimpleName();

    /**
     * Used as the action of the broadcast sent at the end of generateNotification, so receivers
     * must register for this exact string.
     */
    public static final String SERVICE_NAME = "com.exercise.trainer15.GcmIntentService";                      //service 이름, 다른 곳에서 사용할 때 참조할 수 있도록
    /**
     * Plays two roles: it is the linkUrl value that triggers the broadcast, and it is the boolean
     * extra key carried by that broadcast.
     */
    public static final String BROADCAST_KEY_DB_UPDATE_COMPLETION = "DB_UPDATE_COMPLETION";
    public static final int NOTIFICATION_ID = 3451278;
    /**
     * JobIntentService expects the same job id for every enqueue of a given service class, which
     * is why it is a single constant passed by enqueueWork.
     */
    private static final int JOB_ID = 508;                                              //Job Scheduler ID, application에서 유일해야 함.

    /**
     * Id of the notification channel used on Android O and later; the builder on that path posts
     * to it.
     */
    private static final String SOUND = "Sound";



    public GCMJobIntentService() {
        super();
    }


    /**
     * Callers hand over the raw GCM intent; it is processed later in onHandleWork off the main
     * thread, so the blocking image downloads there are allowed.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, GCMJobIntentService.class, JOB_ID, work);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens
     * on a worker thread that runs independently from other application
     * logic.
     *
     * @param intent The intent being worked on.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if(LogUtil.DEBUG) LogUtil.i("GcmIntentService()");

        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);

        // An empty bundle is dropped with no logging call and no notification.
        if (extras.isEmpty() == false) {  // has effect of unparcelling Bundle
            /*
			 * Filter messages based on message type; any message type not
			 * handled here is ignored.
			 */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                if(LogUtil.DEBUG) LogUtil.i("Received recoverable error: " + messageType);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                if(LogUtil.DEBUG) LogUtil.i("Received deleted messages notification");
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                final String message = intent.getStringExtra("msg");
                final SharedPreferences sup = getSharedPreferences("HomeTraining", Context.MODE_PRIVATE);
                // The default is true, so notifications stay on until the preference is stored as
                // false; when it is off, neither the receipt log nor the notification happens.
                if (!sup.getBoolean("PREFERENCE_KEY_GCM_ONOFF", true)) {
                    return;
                }
                // Post notification of received message.

                try {
                    // The push id arrives as a string extra; it is sent unchanged to the receipt
                    // log and parsed to an int further down.
                    final String pushId = intent.getStringExtra("pushId");
                    // The receipt log is asynchronous and any exception from setting it up is
                    // swallowed, so a logging problem never blocks the notification.
                    try {
                        final String url = this.getString(R.string.url_received_push_log);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("push_id", pushId);
                        // Builds a Retrofit client on the push domain string resource and sends
                        // the push id through APIInterface.requestFieldMap to the received-push
                        // log URL.
                        Call<Object> call = RetrofitCreator.createRetrofit(R.string.url_push_domain).create(APIInterface.class).requestFieldMap(url, map);

                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                                // The response body is ignored; only the URL and status code are
                                // logged, and only when LOGING is true, which it is not in this
                                // build.
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleWork::onResponse::url = " + response.raw().request().url());
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleWork::onResponse::code = " + response.code());

                            }

                            @Override
                            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {

                                // A failed log call is cancelled and not retried.
                                call.cancel();
                                if(BuildConfig.LOGING) LogUtil.d(TAG, "onHandleWork::onFailure::" + call.toString());


                            }
                        });
                    } catch (Exception e) {
                    }

                    final String gcmMsg;

                    // URLDecoder turns %XX escapes and "+" into characters, e.g.
                    // "Hello%20World+now" becomes "Hello World now"; a missing extra becomes an
                    // empty string, so generateNotification always gets a non-null message.
                    String msgTemp = intent.getStringExtra("message");
                    if (msgTemp != null) {
                        gcmMsg = URLDecoder.decode(msgTemp);
                    } else {
                        gcmMsg = "";
                    }

                    String titleTemp = intent.getStringExtra("title");
                    final String title;
                    if (titleTemp != null) {
                        // Decoded the same way; an empty title is later replaced by the app name
                        // in generateNotification.
                        title = URLDecoder.decode(titleTemp);
                    } else {
                        title = "";
                    }

                    final String linkType = intent.getStringExtra("linkType");
                    final String linkUrl = intent.getStringExtra("linkUrl");

                    final String imgUrl = intent.getStringExtra("imgUrl");
                    final String bigImgUrl = intent.getStringExtra("bigImgUrl");

                    if(LogUtil.DEBUG) LogUtil.d(String.format("pushId = %s, gcmMessage = %s, linkType = %s, linkUrl = %s, imgUrl = %s", pushId, gcmMsg, linkType, linkUrl, imgUrl));

                    // 0 is passed as the fallback value; this int becomes the notification id, the
                    // PendingIntent request code and, on first channel creation, the channel name.
                    final int pushSequence = StringUtil.parseInt(pushId, 0);

                    final SharedPreferences preferences = getSharedPreferences("HomeTraining", Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    // Clearing the flag lets the gateway activity send one "connected" log when
                    // this notification is tapped; apply writes asynchronously.
                    editor.putBoolean("PREFERENCE_KEY_GCM_LOG_YN", false);
                    editor.apply();
                    generateNotification(this, pushSequence, title, gcmMsg, linkType, linkUrl, imgUrl, bigImgUrl);

                } catch (Exception e) {
                    // Any exception from reading extras or building the notification is only
                    // logged, and the job ends normally.
                    LogUtil.e(e);
                }

                if(LogUtil.DEBUG) LogUtil.i("GcmIntentService.java | onHandleIntent Received: " + extras.toString());
            }
        }
    }

    /**
     * 푸시 노티
     */
    private static void generateNotification(Context context, int pushId, String title, String message, String linkType, String linkUrl, String imgUrl, String bigImgUrl) {
        LogUtil.d("generateNotification pushId = " + pushId + ", gcmMessage = " + message + ", linkType = " + linkType + ", linkUrl = " + linkUrl);

        // A null link becomes "" so it can be put into the tap intent and compared safely at the
        // end of the method.
        if (linkUrl == null) linkUrl = "";

        // The message must be non-null here; line feeds are stripped before it goes into the
        // builder and both layouts.
        message = message.replaceAll("\n", "");

        // An empty title falls back to the app name, so the notification never shows a blank
        // title.
        if (title.equalsIgnoreCase("")) {
            title = context.getString(R.string.app_name);
        }

        Intent intent = null;

        Bitmap bigImg = null;
        // The download blocks this thread; bigImg stays null when there is no URL or when
        // getBitmapFromURL fails.
        if (bigImgUrl != null && !bigImgUrl.equalsIgnoreCase("")) {
            LogUtil.d("이미지 있다. : " + bigImgUrl + " | " + bigImgUrl);
            bigImg = getBitmapFromURL(bigImgUrl);
        }

        Bitmap iconImg = null;
        // With no icon URL the launcher icon resource is used instead, so a null iconImg mostly
        // comes from a failed download.
        if (imgUrl != null && !imgUrl.equalsIgnoreCase("")) {
            LogUtil.d("이미지 있다. : " + imgUrl + " | " + imgUrl);
            iconImg = getBitmapFromURL(imgUrl);
        } else {
            try {
                LogUtil.d("이미지 없다. : [" + imgUrl + "]|" + imgUrl);
            } catch (Exception e) {
            }
            iconImg = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new);
        }

        int androidSdkVersion = Build.VERSION.SDK_INT;
        LogUtil.i("androidSdkVersion = " + androidSdkVersion);

        LogUtil.i("linkUrl = " + linkUrl);

        intent = new Intent(context, GCMNotificationGatewayActivity.class);       //푸시 노티를 눌렀을 때 GCMNotificationGatewayActivity 호출
        intent.putExtra("linkType", linkType);
        // Stored as an int, which is why the gateway activity reads it back with getIntExtra.
        intent.putExtra("pushId", pushId);
        intent.putExtra("linkUrl", linkUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // pushId serves as the request code, so notifications with different push ids keep
        // separate tap intents; FLAG_UPDATE_CURRENT refreshes the extras when the same id comes
        // again.
        PendingIntent notifIntent = PendingIntent.getActivity(context, pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Normal Large Notification
        RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_normal);

        // Without an icon bitmap the whole icon container is hidden rather than leaving an empty
        // image.
        if (iconImg == null) {
            contentView.setViewVisibility(R.id.notification_icon_layout, View.GONE);
        } else {
            contentView.setImageViewBitmap(R.id.notification_icon, iconImg);
        }
        // The collapsed view renders title and message as HTML, whereas the big-picture view below
        // sets them as plain text.
        contentView.setTextViewText(R.id.notification_title, Html.fromHtml(title));
        contentView.setTextViewText(R.id.notification_message, Html.fromHtml(message));
        // "a HH:mm" in the Korean locale prints the AM/PM marker followed by 24-hour time, so 2:05
        // p.m. shows the PM marker and 14:05.
        contentView.setTextViewText(R.id.notification_time, new SimpleDateFormat("a HH:mm", Locale.KOREA).format(new Date()));

        // Big Picture Large Notification
        RemoteViews contentViewBigPicture = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.row_notification_gcm_bigpictrestyle);

        if (iconImg == null) {
            contentViewBigPicture.setViewVisibility(R.id.notification_icon_layout, View.GONE);
        } else {
            contentViewBigPicture.setImageViewBitmap(R.id.notification_icon, iconImg);
        }
        contentViewBigPicture.setTextViewText(R.id.notification_title, title);
        contentViewBigPicture.setTextViewText(R.id.notification_message, message);

        // The big image view is made visible only when a bitmap was actually downloaded.
        if (bigImg != null) {
            contentViewBigPicture.setImageViewBitmap(R.id.notification_bigpicture_imageview, bigImg);
            contentViewBigPicture.setViewVisibility(R.id.notification_bigpicture_imageview, View.VISIBLE);
        }

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(SOUND);
                // The channel is created only when none exists with this id; after that, the
                // existing channel and its settings are reused, and its visible name stays the
                // push id of the push that created it.
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(SOUND, String.valueOf(pushId), NotificationManager.IMPORTANCE_DEFAULT);
                    List<NotificationChannel> notificationChannelList = new ArrayList<>();
                    notificationChannelList.add(notificationChannel);
                    notificationManager.deleteNotificationChannel(SOUND);          //기존 채널 삭제
                    notificationManager.createNotificationChannels(notificationChannelList);          //채널 생성
                }
            }

            builder = new NotificationCompat.Builder(context, SOUND);
            builder.setSmallIcon(R.mipmap.gcm);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(false);
            builder.setPriority(128);
        } else {
            // Before Android O no channel id is needed, so the plain constructor is used with the
            // same settings.
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.gcm);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(false);
            builder.setPriority(128);
        }

        if (androidSdkVersion >= 16) {
            builder.setTicker(title);
            // The builder's custom view is the big-picture layout, but the contentView field is
            // overwritten after build(), so the collapsed notification shows the normal layout.
            builder.setContent(contentViewBigPicture);
        }
        Notification notification = builder.build();

        // Assigned on the built notification, so tapping opens GCMNotificationGatewayActivity
        // through notifIntent.
        notification.contentIntent = notifIntent;
        notification.contentView = contentView;

        // Setting the flag directly overrides the setAutoCancel(false) call on the builder, so a
        // tap dismisses the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

        // The expanded big-picture view is attached only when a big image exists; otherwise only
        // the collapsed layout is shown.
        if (androidSdkVersion >= 16 && bigImg != null) {
            notification.bigContentView = contentViewBigPicture;
        }

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already on screen replaces that notification, so pushes that parse to
        // the same id, including the 0 fallback, replace one another.
        notificationManager.notify(pushId, notification);


        // The broadcast goes out only after the notification is posted, and only for this exact
        // linkUrl value.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.equals(BROADCAST_KEY_DB_UPDATE_COMPLETION)) {
            Intent broadcastIntent = new Intent(SERVICE_NAME);
            broadcastIntent.putExtra(BROADCAST_KEY_DB_UPDATE_COMPLETION, true);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Blocking HTTP download that returns the decoded bitmap, or null on an IOException or when
     * BitmapFactory cannot decode the data; the finally blocks close the stream and then
     * disconnect.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
