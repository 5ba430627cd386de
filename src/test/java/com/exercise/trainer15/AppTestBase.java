package com.exercise.trainer15;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs each test against a fresh replacement backend, listening where the app's
 * url_api_domain setting points, with storage permission granted as the intro asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Retrofit delivers callbacks on the main thread only on a VM that names itself Dalvik, as
        // Android's does; Robolectric's JVM does not, so its platform is chosen under that name.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(Uri.parse(app.getString(R.string.url_api_domain)).getPort());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) fail("condition not met in time");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A member stored on the server and in the app, as after a login. */
    protected Map<String, String> storedMember(String nickname) {
        Map<String, String> u = server.store().newUser("MEMBER");
        u.put("NICKNAME", nickname);
        u.put("USER_EMAIL", nickname + "@example.com");
        u.put("PASSWORD", "secret1");
        u.put("USER_SEX", "F");
        u.put("SNS_FLAG", "N");
        App.setUserData(u.get("NICK_IDX"), "MEMBER", nickname, u.get("USER_EMAIL"), "", "", "N", "F");
        return u;
    }

    /** Every visible text in the view tree, joined by newlines. */
    public static String visibleTexts(View view) {
        StringBuilder sb = new StringBuilder();
        collectTexts(view, sb);
        return sb.toString();
    }

    private static void collectTexts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), sb);
        }
    }
}
