package com.exercise.trainer15;

import android.app.Activity;
import android.content.Intent;

import com.zz.dev.team.activity.intro.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The README's start command (not part of the test run): starts the replacement server and the app
 * from IntroActivity under Robolectric, follows the screens it opens and prints the last one reached
 * with its visible texts. -Dstart=fresh (no stored user, the default) or -Dstart=member.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        if ("member".equals(System.getProperty("start", "fresh"))) storedMember("walker");
        Activity screen = Robolectric.buildActivity(IntroActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1500);
            waitFor(() -> true);
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        Thread.sleep(1500);
        waitFor(() -> true);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println(visibleTexts(screen.getWindow().getDecorView()));
    }
}
