/*
 * Drives the friend-recommend screen end to end. The test first waits for the screen to report it
 * is ready. It then requests the member's code, copies it, and shares it through Facebook and
 * KakaoTalk. The copy and Facebook steps read the code text filled in by the first click, so the
 * clicks must run in this order.
 */
package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class MyFriendRecommendActivityTest extends AppTestBase {

    @Test
    public void myCodeIsMadeShownCopiedAndShared() {
        Map<String, String> me = storedMember("inviter");
        // The host's part: the device's id, which the code is bound to, and the install-time
        // INTERNET grant the Facebook SDK checks for.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        MyFriendRecommendActivity screen = Robolectric.buildActivity(MyFriendRecommendActivity.class).setup().get();
        // The ok layout turning visible marks the end of the screen's startup work. The test waits
        // for it before clicking the code button.
        waitFor(() -> screen.findViewById(R.id.layout_friend_recommend_code_ok).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.btn_friend_recommend_code).performClick();
        TextView code = screen.findViewById(R.id.text_friend_recommend_code);
        waitFor(() -> code.getText().length() > 0);
        // The shown code must equal the RECOMMEND_CODE of the member stored for this test.
        assertEquals(me.get("RECOMMEND_CODE"), code.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_friend_recommend_code).getVisibility());
        // Nothing in this test adds recommended members, so the count is expected to read 0.
        assertEquals("0", ((TextView) screen.findViewById(R.id.text_recomment_friend_cnt)).getText().toString());

        screen.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.my_friend_recommend_copy_toast), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_share_facebook).performClick();
        // Sharing starts the SDK's own activity. Its intent carries the feed parameters that are
        // checked below.
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        Bundle feed = facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals(app.getString(R.string.link_facebook_url), feed.getString("link"));
        // The quote must contain the code. The quote is also passed as the assertion message, so a
        // failure shows its text.
        assertTrue(feed.getString("quote"), feed.getString("quote").contains(code.getText()));

        screen.findViewById(R.id.btn_share_kakaotalk).performClick();
        // The test expects this share to end with a line under the Kakao log tag saying that
        // KakaoLink is not available.
        assertTrue(ShadowLog.getLogsForTag("Kakao").stream().anyMatch(l -> l.msg.contains("KakaoLink is not available")));
    }
}
