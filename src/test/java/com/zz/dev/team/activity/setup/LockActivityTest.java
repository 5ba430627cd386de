/*
 * Tests the PIN lock reached from the settings switch. Setting a PIN needs two matching four-digit
 * entries. The next app start routes through the PIN screen before home, and switching the lock
 * off asks for the PIN and clears it. Digits are entered through the keypad buttons, and the main
 * looper is advanced past the screen's pause before its message, result and finishing state are
 * read. Results are handed back to the settings screen by hand.
 */
package com.zz.dev.team.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.intro.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LockActivityTest extends AppTestBase {

    /**
     * Indexed by digit: KEYS[0] is the 0 key, so a digit character maps to its button through d -
     * '0'.
     */
    private static final int[] KEYS = {R.id.text_password0, R.id.text_password01, R.id.text_password02,
            R.id.text_password03, R.id.text_password04, R.id.text_password05, R.id.text_password06,
            R.id.text_password07, R.id.text_password08, R.id.text_password09};

    /** Taps the lock switch of the settings and opens the PIN screen it starts. */
    private LockActivity tapLockSwitch(SetupActivity setup) {
        CompoundButton lockSwitch = setup.findViewById(R.id.switch_lock);
        // The switch is toggled by a down/up touch pair at (10,10) rather than by performClick.
        lockSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lockSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        return Robolectric.buildActivity(LockActivity.class, nextStarted(LockActivity.class)).setup().get();
    }

    /** Types a PIN on the keypad; the screen weighs the fourth digit after a short pause. */
    private static void type(LockActivity lock, String pin) {
        // Every digit is clicked before the pause, so a fifth digit lands while the first four are
        // still being weighed.
        for (char d : pin.toCharArray()) lock.findViewById(KEYS[d - '0']).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String message(LockActivity lock) {
        return ((TextView) lock.findViewById(R.id.text_msg)).getText().toString();
    }

    /** Hands the PIN screen's result back to the settings screen. */
    private static void returnResult(SetupActivity setup, LockActivity lock) {
        // The PIN screen must have finished before its result is delivered.
        assertTrue(lock.isFinishing());
        shadowOf(setup).receiveResult(lock.getIntent(), shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
    }

    @Test
    public void pinIsSetTwiceAskedOnTheNextStartAndRemoved() {
        storedMember("walker");
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        LockActivity lock = tapLockSwitch(setup);
        type(lock, "1234");
        // The first entry is accepted, and the screen asks for it again.
        assertEquals(app.getString(R.string.lock_msg02), message(lock));
        type(lock, "1235");
        assertEquals(app.getString(R.string.lock_msg03), message(lock));
        // A mismatched second entry stores nothing yet.
        assertEquals("", App.getLockPassword(app));
        type(lock, "1234");
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The third entry is compared against the first one and, since it matches, is saved as
        // comma-separated digits.
        assertEquals("1,2,3,4", App.getLockPassword(app));
        returnResult(setup, lock);
        assertTrue(((CompoundButton) setup.findViewById(R.id.switch_lock)).isChecked());

        // the next start asks for the PIN before home
        Robolectric.buildActivity(IntroActivity.class).setup();
        // With a PIN set, the intro starts the PIN screen instead of home.
        Intent locked = nextStarted(LockActivity.class);
        LockActivity unlock = Robolectric.buildActivity(LockActivity.class, locked).setup().get();
        type(unlock, "9999");
        assertEquals(app.getString(R.string.lock_msg05), message(unlock));
        // A wrong PIN shows a message and keeps the screen open.
        assertFalse(unlock.isFinishing());
        type(unlock, "1234");
        // Only the right PIN leads on to home and closes the PIN screen.
        nextStarted(DT2HomeActivity.class);
        assertTrue(unlock.isFinishing());

        // turning the switch off asks for the PIN and removes it
        setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        LockActivity off = tapLockSwitch(setup);
        type(off, "1234");
        // Entering the right PIN while turning the lock off clears the stored PIN.
        assertEquals("", App.getLockPassword(app));
        returnResult(setup, off);
        assertFalse(((CompoundButton) setup.findViewById(R.id.switch_lock)).isChecked());
    }

    @Test
    public void aDigitTappedWhileTheEntryIsWeighedIsDropped() {
        storedMember("walker");
        LockActivity lock = tapLockSwitch(Robolectric.buildActivity(SetupActivity.class).setup().get());
        // The fifth digit is dropped, so the four digits entered count as the first entry.
        type(lock, "12345");
        assertEquals(app.getString(R.string.lock_msg02), message(lock));
        type(lock, "1234");
        assertEquals(app.getString(R.string.lock_msg02), message(lock));
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("1,2,3,4", App.getLockPassword(app));
    }
}
