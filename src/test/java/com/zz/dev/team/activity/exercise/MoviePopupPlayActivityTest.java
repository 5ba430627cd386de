/*
 * Robolectric tests of the popup that previews an exercise or a program. Each test opens the
 * exercise list in a given mode, taps the thumbnail of the first row, and takes the intent that
 * tap started. It then builds the popup from that intent and waits until the popup hides its
 * loading image. The exercise test checks the downloaded video, its playback and the hand-off to
 * the 30-day challenge. The program test checks that the listed exercises appear in order and that
 * a tapped row plays its own video.
 */
package com.zz.dev.team.activity.exercise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class MoviePopupPlayActivityTest extends AppTestBase {

    /**
     * Every test runs with external storage reported as mounted.
     */
    @Before
    public void mountedStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens the list of a menu and taps the thumbnail of its first row. */
    private Intent previewFirstRow(int mode) {
        Intent intent = new Intent(app, DT2ExerciseListActivity.class).putExtra("mode", mode);
        DT2ExerciseListActivity list = Robolectric.buildActivity(DT2ExerciseListActivity.class, intent).setup().get();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds the first page of the pager with id container.
        ListView rows = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0")
                .getView().findViewById(R.id.my_exercise_lise);
        // The rows arrive asynchronously from the test server, so the test waits for at least one
        // child view before tapping.
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.exercise_thumbnail).performClick();
        return nextStarted(MoviePopupPlayActivity.class);
    }

    /**
     * Nothing really plays under Robolectric, so the shadow's recorded path shows which file the
     * VideoView was given.
     */
    private static String playing(MoviePopupPlayActivity popup) {
        return shadowOf((VideoView) popup.findViewById(R.id.view_url_videoview_videoview)).getVideoPath();
    }

    @Test
    public void exercisePreviewDownloadsPlaysAndLeadsToTheChallenge() throws Exception {
        storedMember("walker");
        Intent intent = previewFirstRow(2);
        // In the server's data, the first row of mode 2 is exercise 201, and the tap passes that
        // id on as EIDX.
        assertEquals(201, intent.getIntExtra("EIDX", 0));
        MoviePopupPlayActivity popup = Robolectric.buildActivity(MoviePopupPlayActivity.class, intent).setup().get();
        waitFor(() -> popup.findViewById(R.id.thumbnail_loading_image).getVisibility() == View.GONE);

        // The popup saves the video under the app's files directory as a dot-prefixed file named
        // after the EIDX, so exercise 201 becomes ".e201.mp4". The file must match the server's
        // static copy byte for byte.
        File video = new File(app.getFilesDir(), ".e201.mp4");
        assertArrayEquals(Files.readAllBytes(server.store().staticDir().resolve("ex/e201.mp4")), Files.readAllBytes(video.toPath()));
        assertTrue(visibleTexts(popup.findViewById(R.id.exercise_name_list)).contains("푸시업"));
        popup.findViewById(R.id.thumbnail_image).performClick();
        // Tapping the thumbnail plays the local copy rather than a remote address, and hides the
        // play button.
        assertEquals(video.getPath(), playing(popup));
        assertEquals(View.GONE, popup.findViewById(R.id.video_play_btn).getVisibility());

        popup.findViewById(R.id.exercise_challenge_button).performClick();
        Intent challenge = nextStarted(DT2Challenge30Activity.class);
        assertEquals(201, challenge.getIntExtra("EIDX", 0));
        assertEquals("푸시업", challenge.getStringExtra("ENAME"));
        // Starting the challenge leaves the popup's result as cancelled and finishes the popup.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void programPreviewListsItsExercisesAndPlaysTheTappedOne() {
        storedMember("walker");
        // In mode 7 the list shows programs, and its first row passes PIDX 1001 instead of an
        // EIDX.
        Intent intent = previewFirstRow(7);
        assertEquals(1001, intent.getIntExtra("PIDX", 0));
        MoviePopupPlayActivity popup = Robolectric.buildActivity(MoviePopupPlayActivity.class, intent).setup().get();
        waitFor(() -> popup.findViewById(R.id.thumbnail_loading_image).getVisibility() == View.GONE);
        ListView names = popup.findViewById(R.id.exercise_name_list);
        // The looper is idled so the list adapter's rows are laid out before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("점핑 잭\n니 푸시업\n크런치\n", visibleTexts(names));

        // The third row (index 2) is 크런치, whose video is stored as ".e401.mp4".
        names.getChildAt(2).findViewById(R.id.row_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(app.getFilesDir(), ".e401.mp4").getPath(), playing(popup));
    }
}
