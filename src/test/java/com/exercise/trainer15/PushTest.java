/*
 * Tests push notifications end to end against the stub server: an FCM message handled by
 * MyFirebaseMessagingService, and the older GCM broadcast, which is queued as a job for
 * GCMJobIntentService. deliverFcm runs the service and returns the notification posted under the
 * push id. pushLog polls the server's push_log table until a counter reaches a value. open replays
 * a tap through the gateway, intro and home activities and returns the page that home starts. The
 * FCM tests store a member first, so a user is logged in when the message arrives.
 */
package com.exercise.trainer15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.activity.my.GiftProductOrderActivity;
import com.zz.dev.team.activity.my.MyCashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class PushTest extends AppTestBase {

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The push log row of a push id once the given count has reached the server. */
    private Map<String, String> pushLog(String pushId, String column, String count) {
        // Polls because the receipt and tap logs reach the server asynchronously. waitFor idles
        // the main looper between checks and fails after 20 seconds.
        waitFor(() -> {
            List<Map<String, String>> rows = server.store().select("push_log", "push_id", pushId);
            return !rows.isEmpty() && count.equals(rows.get(0).get(column));
        });
        // The row is read again after the wait, so the returned map holds the awaited count.
        return server.store().select("push_log", "push_id", pushId).get(0);
    }

    private Notification deliverFcm(String pushId, String linkType, String linkUrl) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Title and body are sent percent-encoded; the assertions expect spaces, so the service
        // must decode them before showing them.
        service.onMessageReceived(new RemoteMessage.Builder("backend").addData("pushId", pushId)
                .addData("title", "Your%20gift").addData("body", "It%20is%20ready").addData("linkType", linkType)
                .addData("linkUrl", linkUrl).build());
        // The notification id is the numeric push id, so pushId values here must parse as an int.
        return shadowOf(notifications()).getNotification(Integer.parseInt(pushId));
    }

    /** Taps the notification: the gateway, then the intro and home it leads to; the page home opens. */
    private Intent open(Notification notification) {
        // The intent saved in the PendingIntent is what a tap would send; building the gateway
        // with it stands in for the system launching it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(GCMNotificationGatewayActivity.class, tap).setup();
        // Each step must start the next screen; nextStarted fails if a different activity comes
        // next.
        Robolectric.buildActivity(IntroActivity.class, nextStarted(IntroActivity.class)).setup();
        Robolectric.buildActivity(DT2HomeActivity.class, nextStarted(DT2HomeActivity.class)).setup();
        // Once home is set up, the activity it starts for the push link is the next one recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void fcmPushShowsLogsAndOpensTheGiftOrders() {
        storedMember("walker");
        Notification n = deliverFcm("7", "A", "PAGE_MOVE_GIFT");
        assertEquals("Your gift", shadowOf(n).getContentTitle().toString());
        assertEquals("It is ready", shadowOf(n).getContentText().toString());
        // Receipt is logged as RECEIVED = 1 for push id 7 before anything is tapped.
        pushLog("7", "RECEIVED", "1");

        Intent page = open(n);
        assertEquals(GiftProductOrderActivity.class.getName(), page.getComponent().getClassName());
        // Gift links open GiftProductOrderActivity on fragment "C", product links on "D".
        assertEquals("C", page.getStringExtra(GiftProductOrderActivity.INTENT_CASHSHOP_CURRENT_FRAGMENT));
        // CONNECTED reaches 1 only after the tap path has run.
        assertEquals("1", pushLog("7", "CONNECTED", "1").get("CONNECTED"));
    }

    @Test
    public void eachInAppLinkLandsOnItsPage() {
        storedMember("walker");
        Intent product = open(deliverFcm("8", "A", "PAGE_MOVE_PRODUCT"));
        assertEquals("D", product.getStringExtra(GiftProductOrderActivity.INTENT_CASHSHOP_CURRENT_FRAGMENT));

        assertEquals(MyCashActivity.class.getName(), open(deliverFcm("9", "A", "PAGE_MOVE_CASH")).getComponent().getClassName());

        // A "pageLink" push carries a full URL instead of a page constant, and it is opened in
        // OrderPaymentWebActivity as INTENT_WEB_MAIN_URL.
        String url = server.baseUrl() + "/web/notice_url";
        Intent web = open(deliverFcm("10", "pageLink", url));
        assertEquals(OrderPaymentWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("INTENT_WEB_MAIN_URL"));
    }

    @Test
    public void oldGcmPathShowsLogsAndHonoursTheSwitch() {
        // The old path uses extra names "msg", "pushId", "title" and "message"; the message text
        // is percent-encoded like the FCM body.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "1").putExtra("pushId", "21")
                .putExtra("title", "Hello").putExtra("message", "Come%20back").putExtra("linkType", "A")
                .putExtra("linkUrl", "PAGE_MOVE_CASH");
        // The app's package is added as the category of the broadcast; the same extras are kept in
        // message for the direct call below.
        app.sendOrderedBroadcast(new Intent(message).addCategory(app.getPackageName()), null);
        // The receiver hands the message to JobScheduler under job id 508, so the test polls until
        // that job is pending.
        waitFor(() -> ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(508) != null);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(508);
        assertEquals(GCMJobIntentService.class.getName(), job.getService().getClassName());

        // The job scheduler's part: the service handles the queued message.
        GCMJobIntentService service = Robolectric.buildService(GCMJobIntentService.class).create().get();
        // Called directly with the queued intent in place of the scheduled job running.
        service.onHandleWork(message);
        Notification n = shadowOf(notifications()).getNotification(21);
        assertEquals("Hello", shadowOf(n).getContentTitle().toString());
        pushLog("21", "RECEIVED", "1");
        // The content intent keeps linkUrl so the gateway can route the tap.
        assertEquals("PAGE_MOVE_CASH", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("linkUrl"));

        // Push turned off in the settings: nothing is shown or logged.
        app.getSharedPreferences("HomeTraining", Context.MODE_PRIVATE).edit().putBoolean("PREFERENCE_KEY_GCM_ONOFF", false).commit();
        // putExtra changes message in place, so the same intent now carries push id 22.
        service.onHandleWork(message.putExtra("pushId", "22"));
        assertNull(shadowOf(notifications()).getNotification(22));
        assertTrue(server.store().select("push_log", "push_id", "22").isEmpty());
    }
}
