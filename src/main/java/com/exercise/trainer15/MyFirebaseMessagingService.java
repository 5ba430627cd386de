/*
 * Receives Firebase Cloud Messaging messages and turns each non-empty data payload into a system
 * notification. When the payload has a pushId it first reports receipt to a server through an
 * asynchronous Retrofit call, then clears a log flag in the "HomeTraining" preferences and calls
 * the private sendNotification. That method URL-decodes the text fields and chooses a plain,
 * big-text or big-picture layout from text_type and bigImgUrl. On Android O and later it posts
 * through a high-importance channel named "Sound", keying the notification by the push id. A
 * linkUrl of DB_UPDATE_COMPLETION also sends the same completion broadcast as the legacy GCM
 * service.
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
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.DispatchQueue;
import com.zz.dev.team.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private static final int JOB_ID = 508;

    public static volatile DispatchQueue globalQueue = new DispatchQueue("globalQueue");
    /**
     * Holds the same action string as GcmIntentService.SERVICE_NAME, so receivers of that
     * broadcast hear both services.
     */
    public static final String SERVICE_NAME = "com.exercise.trainer15.GcmIntentService";
    public static final String BROADCAST_KEY_DB_UPDATE_COMPLETION = "DB_UPDATE_COMPLETION";
    /**
     * Id of the notification channel used on Android O and later.
     */
    private static final String SOUND = "Sound";


    public static void sendNotification(Map<String, String> data, Context context) {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(BuildConfig.LOGING) LogUtil.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "Message data payload: " + remoteMessage.getData());

            final String pushId = remoteMessage.getData().get("pushId");

            // Receipt is reported only when the payload carries a non-empty pushId; the
            // notification is built either way.
            if(!TextUtils.isEmpty(pushId)) {
                try {
                    //푸시 정상 수신 로그.
                    String url = getString(R.string.url_received_push_log);
                    HashMap<String, Object> field = new HashMap<>();
                    field.put("push_id", pushId);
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
                } catch (Exception e) {
                    if(BuildConfig.LOGING) {
                        e.printStackTrace();
                    }
                }
            }


            // Sets the GCM_LOG_YN flag in the shared preferences to false, as the GCM service also
            // does, before the notification is built.
            SharedPreferences gcmMsgPref = getSharedPreferences("HomeTraining", MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = gcmMsgPref.edit();
            prefEdit.putBoolean("PREFERENCE_KEY_GCM_LOG_YN", false);
            prefEdit.apply();

            // With one argument this resolves to the private instance sendNotification below, not
            // the static method that also takes a Context.
            sendNotification(remoteMessage.getData());

        }
        // A notification payload is only logged; the data payload alone decides what is shown.
        if (remoteMessage.getNotification() != null && BuildConfig.LOGING) {
            LogUtil.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called if InstanceID token is updated. This may occur if the security of
     * the previous token had been compromised. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onNewToken(String token) {
        // The refreshed token is only logged here.
        if(BuildConfig.LOGING) LogUtil.d(TAG, "Refreshed token: " + token);
    }

    private void handleNow() {
        if(BuildConfig.LOGING) LogUtil.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */
    private void sendNotification(Map<String, String> data) {
        // Missing keys become empty strings, so the TextUtils.isEmpty checks below cover both
        // absent and empty fields.
        Context context = getBaseContext();
        final String textType = data.containsKey("text_type")?data.get("text_type"):"";
        String smallTitle = data.containsKey("smallTitle")?data.get("smallTitle"):"";
        String smallBody = data.containsKey("smallBody")?data.get("smallBody"):"";
        final String bigImgUrl = data.containsKey("bigImgUrl")?data.get("bigImgUrl"):"";
        final String imgUrl = data.containsKey("imgUrl")?data.get("imgUrl"):"";
        // A payload without pushId uses 0, so all such notifications share id 0 and each replaces
        // the previous one.
        final int pushId = data.containsKey("pushId")?Integer.valueOf(data.get("pushId")):0;
        String title = data.containsKey("title")?data.get("title"):"";
        String body = data.containsKey("body")?data.get("body"):"";
        String linkUrl = data.containsKey("linkUrl")?data.get("linkUrl"):"";
        String linkType = data.containsKey("linkType")?data.get("linkType"):"";

        try {
            // All four fields are decoded in one try block: if one decode throws, the fields after
            // it keep their encoded form. Example: "Hi%21" decodes to "Hi!".
            smallTitle = URLDecoder.decode(smallTitle, "utf-8");
            smallBody = URLDecoder.decode(smallBody, "utf-8");
            title = URLDecoder.decode(title, "utf-8");
            body = URLDecoder.decode(body, "utf-8");
        } catch (Exception e) {
            if(BuildConfig.LOGING) e.printStackTrace();
        }

        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::text_type = " + textType);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::smallTitle = " + smallTitle);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::smallBody = " + smallBody);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::bigImgUrl = " + bigImgUrl);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::imgUrl = " + imgUrl);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::pushId = " + pushId);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::title = " + title);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::body = " + body);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::linkUrl = " + linkUrl);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "sendNotification::linkType = " + linkType);

        /**
         * Let's start constructing the notification We need a bare minimum an
         * icon, a message and a time to display
         */
        Intent receiverIntent = new Intent(context, GCMNotificationGatewayActivity.class);
        receiverIntent.putExtra("linkType", linkType);
        receiverIntent.putExtra("pushId", pushId);
        receiverIntent.putExtra("linkUrl", linkUrl);
        // The activity is started from a notification rather than an existing activity, so it
        // needs NEW_TASK.
        receiverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The push id as request code with FLAG_UPDATE_CURRENT makes a repeated id update the
        // existing PendingIntent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, pushId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel is created only if it does not exist yet, and its display name is the
            // push id of whichever push created it; later pushes reuse it unchanged.
            if (notificationManager != null && notificationManager.getNotificationChannel(SOUND) == null) {
                final NotificationChannel channel = new NotificationChannel(SOUND, String.valueOf(pushId), NotificationManager.IMPORTANCE_HIGH);

                final List<NotificationChannel> mChannels = new ArrayList<>();
                mChannels.add(channel);

                notificationManager.deleteNotificationChannel(SOUND);
                notificationManager.createNotificationChannels(mChannels);
            }

            notificationBuilder = new NotificationCompat.Builder(context, SOUND);

            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On Android O and later the channel's settings govern sound, so this only matters
            // where the builder's own settings still apply.
            notificationBuilder.setSound(sound);
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setSmallIcon(R.mipmap.gcm);
        // The large icon is downloaded synchronously when imgUrl is given, otherwise the launcher
        // icon is used; a failed download passes null and no large icon is shown.
        notificationBuilder.setLargeIcon(!TextUtils.isEmpty(imgUrl)?getBitmapFromURL(imgUrl): BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_new));
        // The expanded layout is used when text_type is "L" in any case or a banner URL exists.
        // Collapsed, it shows smallTitle and smallBody, falling back to title and body when they
        // are empty. Example: text_type "l", no bigImgUrl, empty smallTitle gives the title
        // collapsed and a big-text view of the full body.
        if(textType.equalsIgnoreCase("L") || !TextUtils.isEmpty(bigImgUrl)) {
            if(TextUtils.isEmpty(smallTitle)) {
                notificationBuilder.setContentTitle(title);
            } else {
                notificationBuilder.setContentTitle(smallTitle);
            }

            if(TextUtils.isEmpty(smallBody)) {
                notificationBuilder.setContentText(body);
            } else {
                notificationBuilder.setContentText(smallBody);
            }

            if(!TextUtils.isEmpty(bigImgUrl)) {
                NotificationCompat.BigPictureStyle noti = new NotificationCompat.BigPictureStyle();
                // The picture is downloaded here on the calling thread; a failed download gives
                // the style a null bitmap.
                noti.bigPicture(getBitmapFromURL(bigImgUrl));
                if(!TextUtils.isEmpty(title)) {
                    noti.setBigContentTitle(title);
                }

                if(!TextUtils.isEmpty(body)) {
                    noti.setSummaryText(body); // 여기에 들어가는 텍스트는 사진 이미지 아래에 들어가는 텍스트입니다
                }
                notificationBuilder.setStyle(noti);
            } else {
                NotificationCompat.BigTextStyle noti = new NotificationCompat.BigTextStyle();
                if(!TextUtils.isEmpty(title)) {
                    noti.setBigContentTitle(title);
                }

                if(!TextUtils.isEmpty(body)) {
                    noti.bigText(body);
                }
                notificationBuilder.setStyle(noti);
            }
        } else {
            // Neither condition holds, so a plain title-and-text notification is built with no
            // style.
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
        }


        // Notification 클릭시 Intent 값을 정해 준다.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the push id replaces any notification already shown with that id.
        notificationManager.notify(pushId, notificationBuilder.build());

        // The sentinel linkUrl triggers the completion broadcast after the notification is posted.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.equals(BROADCAST_KEY_DB_UPDATE_COMPLETION)) {
            Intent broadcastIntent = new Intent(SERVICE_NAME);
            broadcastIntent.putExtra(BROADCAST_KEY_DB_UPDATE_COMPLETION, true);
            context.sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 이미지 URL 을 통해 Bitmap 객체를 가져온다.
     * @param src
     * @return
     */
    public Bitmap getBitmapFromURL(String src) {
        // Blocking download and decode; try-with-resources closes the stream and finally
        // disconnects. It returns null on any IOException, such as a malformed URL or an HTTP
        // error status, and when the bytes cannot be decoded.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
