/*
 * Covers the profile-edit screens against the stub server, whose member map each test reads back
 * to see what was saved. MemberModifyActivity has a profile tab and a password tab, and
 * MemberSNSModifyActivity serves SNS members. The long test goes from MyActivity to the profile
 * page, gets a taken nickname refused, and feeds gallery, crop and camera results back through
 * Robolectric's result shadows. It then saves and checks that MyActivity refreshes from the
 * returned result. Two tests leave the screen mid-request and check that the server still applies
 * the change. Static helpers find fragments, write JPEG files and read the latest dialog, and the
 * secession test reuses the alert helpers.
 */
package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MemberModifyActivityTest extends AppTestBase {

    @Test
    public void editingMyProfileChecksTheNicknameUploadsAGalleryPhotoAndSavesMyChoices() throws Exception {
        Map<String, String> me = storedMember("before");
        // Starting opt-ins are e-mail Y and SMS N, which the toggles below flip to N and Y.
        me.put("EMAIL_MAYN", "Y");
        me.put("SMS_MAYN", "N");
        // Another member already holds "taken", so the duplicate check refuses it.
        server.store().newUser("MEMBER").put("NICKNAME", "taken");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> "before".equals(((TextView) my.findViewById(R.id.text_nick_name)).getText().toString()));
        my.findViewById(R.id.btn_profile).performClick();
        Intent modifyIntent = nextStarted(MemberModifyActivity.class);
        MemberModifyActivity modify = Robolectric.buildActivity(MemberModifyActivity.class, modifyIntent).setup().get();
        Fragment page = fragment(modify, MemberModifyFragment.class);
        EditText nickname = page.getView().findViewById(R.id.edit_nickname);
        assertEquals("before@example.com", ((EditText) page.getView().findViewById(R.id.edit_email)).getText().toString());

        // A nickname someone else has is refused by the server's check.
        nickname.setText("taken");
        page.getView().findViewById(R.id.btn_modify).performClick();
        waitFor(() -> app.getString(R.string.alert_msg_12).equals(alertMessage()));
        assertEquals("before", me.get("NICKNAME"));

        // A photo from the gallery: taken as picked where no crop screen is installed, else
        // cropped by the system's crop screen (both the host's part). Then a camera shot, with the
        // crop screen gone again: the shot itself is shown and uploaded.
        page.getView().findViewById(R.id.join_btn_photo_add).performClick();
        latestDialog().findViewById(R.id.dialog_picture_select_pop_gallery_text).performClick();
        // The same picking intent is handed back with the result, so the activity can match the
        // result to its request.
        Intent pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // jpeg creates the parent directories and writes a 640x480 image.
        File picture = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg"));
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView photo = page.getView().findViewById(R.id.img_photo);
        // With no crop activity registered, the picked image is shown directly with FIT_XY.
        assertEquals(ImageView.ScaleType.FIT_XY, photo.getScaleType());
        page.getView().findViewById(R.id.join_btn_photo_add).performClick();
        latestDialog().findViewById(R.id.dialog_picture_select_pop_gallery_text).performClick();
        pick = shadowOf(modify).getNextStartedActivityForResult().intent;
        ComponentName cropper = new ComponentName("com.android.gallery", "com.android.gallery.Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(modify).getNextStartedActivityForResult().intent;
        assertEquals(cropper, cropIntent.getComponent());
        Uri output = cropIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path is built by dropping "/external/" from the EXTRA_OUTPUT uri's path. The test
        // writes a JPEG there before returning the crop result, as a crop activity would.
        jpeg(new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length())));
        shadowOf(modify).receiveResult(cropIntent, Activity.RESULT_OK, new Intent());
        // The crop activity is removed again, so the camera shot below is used without cropping.
        shadowOf(app.getPackageManager()).removeActivity(cropper);
        // The camera choice is expected to start its capture intent straight away, so CAMERA is
        // granted first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.getView().findViewById(R.id.join_btn_photo_add).performClick();
        latestDialog().findViewById(R.id.dialog_picture_select_pop_camera_txt).performClick();
        Intent camera = shadowOf(modify).getNextStartedActivityForResult().intent;
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(Environment.getExternalStorageDirectory(), shot.getPath().substring("/external/".length())));
        // The result data is null, so the activity has to read the image from the EXTRA_OUTPUT
        // file it chose.
        shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The shot file is 640x480 but is shown at 480x360, i.e. scaled by 0.75.
        assertEquals("480x360", shown.getWidth() + "x" + shown.getHeight());

        // Marketing: e-mail off, SMS on; then a free nickname is saved with the photo.
        page.getView().findViewById(R.id.marketing_opt_in_email_check_layout).performClick();
        page.getView().findViewById(R.id.marketing_opt_in_sms_check_layout).performClick();
        nickname.setText("after");
        page.getView().findViewById(R.id.btn_modify).performClick();
        waitFor(() -> app.getString(R.string.alert_msg_18).equals(alertMessage()));
        assertEquals("after", me.get("NICKNAME"));
        assertEquals("F", me.get("USER_SEX"));
        assertEquals("N", me.get("EMAIL_MAYN"));
        assertEquals("Y", me.get("SMS_MAYN"));
        // The upload is served under /static/profile/ and is 480x360. So the scaled bitmap was
        // uploaded, not the 640x480 file.
        assertTrue(me.get("PROFILE_URL"), me.get("PROFILE_URL").contains("/static/profile/"));
        BufferedImage uploaded = ImageIO.read(new URL(me.get("PROFILE_URL")));
        assertEquals("480x360", uploaded.getWidth() + "x" + uploaded.getHeight());
        // Besides the server's record, App's cached user data must now hold the new photo URL and
        // nickname.
        assertEquals(me.get("PROFILE_URL"), App.getUserData().get_userData_nickimg());
        assertEquals("after", App.getUserData().getNickName());

        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the success alert finishes the edit screen.
        waitFor(modify::isFinishing);
        // Robolectric doesn't pass the result back by itself. The test hands modify's result code
        // to MyActivity with the intent that started it, and MyActivity is then expected to reload
        // the nickname.
        shadowOf(my).receiveResult(modifyIntent, shadowOf(modify).getResultCode(), null);
        waitFor(() -> "after".equals(((TextView) my.findViewById(R.id.text_nick_name)).getText().toString()));
    }

    @Test
    public void anSnsMemberEditsOnItsOwnScreen() {
        Map<String, String> me = storedMember("snsuser");
        // With the member marked as SNS here and in App's user data, btn_profile is expected to
        // open MemberSNSModifyActivity.
        me.put("SNS_FLAG", "Y");
        App.setUserData(me.get("NICK_IDX"), "MEMBER", "snsuser", me.get("USER_EMAIL"), "", "", "Y", "F");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> "snsuser".equals(((TextView) my.findViewById(R.id.text_nick_name)).getText().toString()));
        my.findViewById(R.id.btn_profile).performClick();
        MemberSNSModifyActivity modify = Robolectric.buildActivity(MemberSNSModifyActivity.class,
                nextStarted(MemberSNSModifyActivity.class)).setup().get();
        // The SNS screen hosts the same MemberModifyFragment.
        Fragment page = fragment(modify, MemberModifyFragment.class);
        page.getView().findViewById(R.id.marketing_opt_in_sms_check_layout).performClick();
        page.getView().findViewById(R.id.btn_modify).performClick();
        waitFor(() -> app.getString(R.string.alert_msg_18).equals(alertMessage()));
        assertEquals("Y", me.get("SMS_MAYN"));
    }

    @Test
    public void changingMyPasswordRefusesAWrongCurrentOne() throws Exception {
        Map<String, String> me = storedMember("pwuser");
        // The store keeps only hashes, so the current password is set through its own hash
        // function.
        me.put("PASSWORD", hashPassword("secret1"));
        MemberModifyActivity modify = Robolectric.buildActivity(MemberModifyActivity.class).setup().get();
        ((TabLayout) modify.findViewById(R.id.tabs)).getTabAt(1).select();
        Fragment page = fragment(modify, PasswordModifyFragment.class);
        ((EditText) page.getView().findViewById(R.id.edit_now_password)).setText("wrong99");
        ((EditText) page.getView().findViewById(R.id.edit_new_password)).setText("newpass2");
        ((EditText) page.getView().findViewById(R.id.edit_ok_password)).setText("newpass2");

        page.getView().findViewById(R.id.btn_modify).performClick();
        // A wrong current password gives only a toast. The hash read afterwards is the baseline
        // for the check below.
        waitFor(() -> "현재 비밀번호가 틀렸습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String stored = me.get("PASSWORD");

        ((EditText) page.getView().findViewById(R.id.edit_now_password)).setText("secret1");
        page.getView().findViewById(R.id.btn_modify).performClick();
        waitFor(() -> app.getString(R.string.alert_msg_19).equals(alertMessage()));
        // With the right current password, the stored hash changes.
        assertNotEquals(stored, me.get("PASSWORD"));
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
    }

    @Test
    public void aPasswordChangeAnsweredAfterILeftTheScreenIsDropped() throws Exception {
        Map<String, String> me = storedMember("pwgone");
        me.put("PASSWORD", hashPassword("secret1"));
        String stored = me.get("PASSWORD");
        ActivityController<MemberModifyActivity> screen = Robolectric.buildActivity(MemberModifyActivity.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(1).select();
        Fragment page = fragment(screen.get(), PasswordModifyFragment.class);
        ((EditText) page.getView().findViewById(R.id.edit_now_password)).setText("secret1");
        ((EditText) page.getView().findViewById(R.id.edit_new_password)).setText("newpass2");
        ((EditText) page.getView().findViewById(R.id.edit_ok_password)).setText("newpass2");

        // Back while the request is on its way; the server still changes the password.
        page.getView().findViewById(R.id.btn_modify).performClick();
        // The activity is destroyed right after the click, while the request is still outstanding.
        screen.pause().stop().destroy();
        // The wait ends once the server has replaced the stored hash, which it does even though
        // the screen is gone.
        waitFor(() -> !stored.equals(me.get("PASSWORD")));
        // The fragment is detached, which is the state any late response reaches it in.
        assertNull(page.getActivity());
    }

    @Test
    public void aProfileUpdateAnsweredAfterILeftTheScreenIsDropped() {
        Map<String, String> me = storedMember("upgone");
        // SMS starts at N, so the one toggle makes it Y, which is the change awaited below.
        me.put("SMS_MAYN", "N");
        ActivityController<MemberModifyActivity> screen = Robolectric.buildActivity(MemberModifyActivity.class).setup();
        Fragment page = fragment(screen.get(), MemberModifyFragment.class);

        // The nickname is unchanged, so the upload starts at once; Back while it runs.
        page.getView().findViewById(R.id.marketing_opt_in_sms_check_layout).performClick();
        page.getView().findViewById(R.id.btn_modify).performClick();
        screen.pause().stop().destroy();
        waitFor(() -> "Y".equals(me.get("SMS_MAYN")));
        assertNull(page.getActivity());
    }

    /** The replacement server's own password hashing (it keeps no plain passwords). */
    static String hashPassword(String plain) throws Exception {
        // Loaded by name and called with setAccessible and a null receiver, so the method is
        // static and need not be public.
        Method m = Class.forName("stubserver.Accounts").getDeclaredMethod("hashPassword", String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, plain);
    }

    private static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity host, Class<T> type) {
        // Waits until a fragment of the type is attached and has a view. find returns the first
        // match in the manager's order.
        waitFor(() -> find(host, type) != null && find(host, type).getView() != null);
        return find(host, type);
    }

    private static <T extends Fragment> T find(androidx.fragment.app.FragmentActivity host, Class<T> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Every file is the same all-black 640x480 RGB image, with no alpha channel, as the JPEG
        // writer needs.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Returns the last dialog ever shown, even if it is dismissed, and throws when none has
        // been shown.
        return shown.get(shown.size() - 1);
    }

    static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans newest first and skips non-alert and dismissed dialogs, so an alert that was
        // already closed is never returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) return (AlertDialog) shown.get(i);
        }
        return null;
    }

    static String alertMessage() {
        AlertDialog dialog = latestAlert();
        // Returns null when no alert is showing, so waitFor conditions written as
        // constant.equals(alertMessage()) simply stay false.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
