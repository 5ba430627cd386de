/*
 * Tests buying from CashDetailActivity against the stub server, which holds products, cash
 * balances and orders. The first test follows a paid delivery order through
 * OrderPaymentWebActivity. It plays the web page's part with plain HTTP requests (post, get, find)
 * and the page's JavaScript bridge, then checks the result handed back to the detail screen, the
 * order-history tab opened, the cash taken and the stored order row. The second test checks that
 * too little cash is refused and that a guest is led to login; latestAlert and alertMessage read
 * the newest showing AlertDialog.
 */
package com.zz.dev.team.activity.cashshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.GiftProductOrderActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.util.AndroidWebViewBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashDetailActivityTest extends AppTestBase {

    @Test
    public void buyingWithCashPaysOnTheOrderPageAndOpensTheOrderHistoryTab() throws Exception {
        Map<String, String> me = storedMember("buyer");
        // 3000 cash covers the 600 the purchase costs, as the balance check at the end shows.
        server.store().addCash(me.get("NICK_IDX"), 3000, "EXERCISE", "test");
        CashDetailActivity detail = openDetail(new CashShopCategoryData("Delivery", 3, "", "", 3, 2), "303");
        // Buy is pressed only after the product has loaded from the server.
        waitFor(() -> "줄넘기".equals(((TextView) detail.findViewById(R.id.text_product_name)).getText().toString()));

        detail.findViewById(R.id.btn_buy).performClick();
        Intent orderIntent = nextStarted(OrderPaymentWebActivity.class);
        OrderPaymentWebActivity order = Robolectric.buildActivity(OrderPaymentWebActivity.class, orderIntent).setup().get();
        WebView web = order.findViewById(R.id.webview);
        // The shadow records the URL the activity asked the WebView to load; its path and query
        // parameters drive the simulated page.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/web/webview_url_order_delivery", page.getPath());

        // The page's part: its form is sent, then its finish page hands over through the bridge.
        String paid = post(page.getScheme() + "://" + page.getAuthority() + page.getPath(),
                "store_idx", page.getQueryParameter("store_idx"), "dt_nick_idx", page.getQueryParameter("dt_nick_idx"),
                "adid", page.getQueryParameter("adid"), "order", "Y",
                "receiver", "Kim", "phone", "01012345678", "address", "1 Main St");
        // The finish link is HTML-escaped in the page, so "&amp;" is turned back into "&" before
        // it is requested; the finish page names the tab letter passed to goOrderHistory.
        String finish = get(find(paid, "id=\"finish\" href=\"([^\"]+)\"").replace("&amp;", "&"));
        ((AndroidWebViewBridge) shadowOf(web).getJavascriptInterface("AndroidBridge"))
                .goOrderHistory(find(finish, "goOrderHistory\\('(\\w)'\\)"));
        // The bridge call finishes the order activity; waiting for that makes sure its result is
        // set.
        waitFor(order::isFinishing);

        // The order's result is delivered by hand to the detail screen, as the system would
        // deliver an activity result.
        shadowOf(detail).receiveResult(orderIntent, shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        Intent history = nextStarted(GiftProductOrderActivity.class);
        assertTrue(detail.isFinishing());
        GiftProductOrderActivity orders = Robolectric.buildActivity(GiftProductOrderActivity.class, history).setup().get();
        // The order history opens on its second tab, index 1.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());

        assertEquals(3000 - 600, server.store().cash(me.get("NICK_IDX")));
        List<Map<String, String>> rows = server.store().select("orders", "dt_nick_idx", me.get("NICK_IDX"));
        assertEquals(1, rows.size());
        // A delivery product is recorded with gubun "D".
        assertEquals("D", rows.get(0).get("gubun"));
        assertEquals("303", rows.get(0).get("store_idx"));
    }

    @Test
    public void tooLittleCashIsRefusedAndAGuestIsSentToLogIn() {
        Map<String, String> me = storedMember("saver");
        // 200 cash is not enough for this product, so buying is refused with alert_cash_msg_1.
        server.store().addCash(me.get("NICK_IDX"), 200, "EXERCISE", "test");
        CashShopCategoryData cafe = new CashShopCategoryData("Cafe", 1, "", "", 1, 1);
        CashDetailActivity detail = openDetail(cafe, "102");
        waitFor(() -> "카페 라테 (톨)".equals(((TextView) detail.findViewById(R.id.text_product_name)).getText().toString()));
        detail.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> app.getString(R.string.alert_cash_msg_1).equals(alertMessage()));
        // The refusal starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Replaces the stored member with a guest user from the server, with empty email and
        // profile fields.
        App.setUserData(server.store().newUser("GUEST").get("NICK_IDX"), "GUEST", "guest", "", "", "", "", "");
        CashDetailActivity guest = openDetail(cafe, "102");
        waitFor(() -> "카페 라테 (톨)".equals(((TextView) guest.findViewById(R.id.text_product_name)).getText().toString()));
        guest.findViewById(R.id.btn_buy).performClick();
        assertEquals(app.getString(R.string.alert_cash_msg_2), alertMessage());
        // The guest prompt's positive button leads to LoginJoinActivity.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        nextStarted(LoginJoinActivity.class);
    }

    private CashDetailActivity openDetail(CashShopCategoryData category, String productIdx) {
        Intent intent = new Intent(app, CashDetailActivity.class)
                .putExtra("INTENT_CASHSHOP_CATE_DATA", category).putExtra("INTENT_PRODUCT_IDX", productIdx);
        return Robolectric.buildActivity(CashDetailActivity.class, intent).setup().get();
    }

    private static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards and skips dismissed dialogs and any that are
        // not AlertDialogs.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    private static String alertMessage() {
        AlertDialog dialog = latestAlert();
        // null while no alert is showing, which keeps waitFor polling.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // The failure message includes the whole text, so a changed page shows up in the test
        // output.
        if (!m.find()) throw new AssertionError(regex + " not in " + text);
        // The regex must have one capture group; its first match is returned.
        return m.group(1);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return read(c.getInputStream());
    }

    private static String post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (body.length() > 0) body.append('&');
            // Fields alternate name and value, and only values are URL-encoded, e.g.
            // ("order","Y","address","1 Main St") gives "order=Y&address=1+Main+St".
            body.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput is required before a request body can be written.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c.getInputStream());
    }

    private static String read(InputStream in) throws Exception {
        try (InputStream s = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = s.read(buf)) > 0; ) b.write(buf, 0, n);
            // Bytes are decoded as UTF-8 only after all chunks are collected, so multibyte
            // characters split across 4096-byte reads stay intact.
            return b.toString("UTF-8");
        }
    }
}
