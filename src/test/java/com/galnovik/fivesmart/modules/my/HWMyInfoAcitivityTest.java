/*
 * Tests the account screens under the "my" tab: the info screen, password change, nickname change
 * and the avatar from gallery or camera. setUp starts a fresh process, grants storage permissions
 * and signs in the demo account. Each next screen is built from the intent the previous one
 * started, and results are handed back by hand with receiveResult, so the order of building,
 * clicking and receiving follows a user's path. The password and nickname tests end with a new
 * sign-in to see the change kept.
 */
package com.galnovik.fivesmart.modules.my;

import static com.galnovik.fivesmart.TestApp.settle;
import static com.galnovik.fivesmart.TestApp.type;
import static com.galnovik.fivesmart.TestApp.text;
import static com.galnovik.fivesmart.TestApp.signIn;
import static com.galnovik.fivesmart.TestApp.waitFor;
import static com.galnovik.fivesmart.TestApp.waitForStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.fivesmart.HWConstant;
import com.galnovik.fivesmart.R;
import com.galnovik.fivesmart.TestApp;
import com.galnovik.fivesmart.common.widget.menu.HWBottomMenuPopupWindow;
import com.galnovik.fivesmart.manager.user.HWUserManager;
import com.galnovik.fivesmart.modules.device.devices.DeviceTab;
import com.galnovik.fivesmart.modules.index.HWIndexActivity;
import com.galnovik.fivesmart.modules.my.login.login.HWLoginActivity;
import com.galnovik.fivesmart.utils.HWMD5Encoder;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HWMyInfoAcitivityTest {

    /**
     * The Robolectric application, used to grant permissions and to read the activities that
     * screens start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestApp.newProcess();
        app = RuntimeEnvironment.getApplication();
        // Granted to the whole application before any screen is built; the camera test adds CAMERA
        // for itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test starts signed in as the demo account, whose password demo1234 and nickname
        // Demo the asserts below rely on.
        signIn("demo@example.com", "demo1234");
    }

    @Test
    public void changePasswordThenSignInWithTheNewOneShowsTheFilledTabs() throws Exception {
        // Kept as a controller so the index can be paused and stopped behind the info screen and
        // handed to TestApp.show when the sign-in leads back home.
        ActivityController<HWIndexActivity> index = Robolectric.buildActivity(HWIndexActivity.class).setup();
        index.get().findViewById(R.id.index_my_rbtn).performClick();
        HWMyInfoAcitivity info = MyTab.open(index.get(), R.id.my_fragment_my_info, HWMyInfoAcitivity.class);
        index.pause().stop();
        info.findViewById(R.id.hw_my_info_activity_change_pwd).performClick();
        // waitForStart returns the intent the info screen started; building the next screen from
        // it keeps whatever extras it carries.
        Intent next = waitForStart(HWMyChangePwdActivity.class);

        HWMyChangePwdActivity change = Robolectric.buildActivity(HWMyChangePwdActivity.class, next).setup().get();
        type(change, R.id.hw_my_change_pwd_activity_old_pwd_edt, "demo1234");
        type(change, R.id.hw_my_change_pwd_activity_new_pwd_edt, "other5678");
        change.findViewById(R.id.hw_my_change_pwd_activity_finish_btn).performClick();
        // A correct old password ends on the sign-in screen, with the stored password emptied at
        // this point.
        Intent login = waitForStart(HWLoginActivity.class);
        assertEquals("", HWUserManager.getInstance().getPassword());

        HWLoginActivity signIn = Robolectric.buildActivity(HWLoginActivity.class, login).setup().get();
        // The sign-in screen arrives filled with the account and the new password, so a tap on its
        // button is the only step left.
        assertEquals("demo@example.com", text(signIn, R.id.login_activity_login_account));
        assertEquals("other5678", text(signIn, R.id.login_activity_login_pwd));
        signIn.findViewById(R.id.login_activity_login_btn).performClick();
        Activity home = TestApp.show(waitForStart(HWIndexActivity.class), index);
        // Signing in stores the new password again.
        assertEquals("other5678", HWUserManager.getInstance().getPassword());
        // the home screen's three tabs: the account's devices, the messages, the account's name
        waitFor(() -> DeviceTab.rowCount(home) == 2);
        assertNotNull(home.findViewById(R.id.news_fragment_swiperefreshlayout));
        assertEquals("Demo", text(home, R.id.my_fragment_user_name));
    }

    @Test
    public void aWrongOldPasswordChangesNothing() {
        // Built without an intent; the sign-in from setUp is all this screen gets.
        HWMyChangePwdActivity change = Robolectric.buildActivity(HWMyChangePwdActivity.class).setup().get();
        // The old password differs from the signed-in one only by a trailing 5.
        type(change, R.id.hw_my_change_pwd_activity_old_pwd_edt, "demo12345");
        type(change, R.id.hw_my_change_pwd_activity_new_pwd_edt, "other5678");
        change.findViewById(R.id.hw_my_change_pwd_activity_finish_btn).performClick();
        assertEquals(change.getString(R.string.hw_user_old_password_error), ShadowToast.getTextOfLatestToast());
        settle();
        // No screen started and the stored password is unchanged, so the wrong old password stops
        // the change before any sign-in step.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("demo1234", HWUserManager.getInstance().getPassword());
    }

    @Test
    public void newNicknameShowsOnTheMyTab() {
        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        index.findViewById(R.id.index_my_rbtn).performClick();
        // The tab's name can fill in after the tab opens, so the test waits for it before tapping
        // the info row.
        waitFor(() -> "Demo".equals(text(index, R.id.my_fragment_user_name)));
        index.findViewById(R.id.my_fragment_my_info).performClick();
        Intent infoIntent = waitForStart(HWMyInfoAcitivity.class);

        HWMyInfoAcitivity info = Robolectric.buildActivity(HWMyInfoAcitivity.class, infoIntent).setup().get();
        assertEquals("Demo", text(info, R.id.hw_my_info_activity_name));
        info.findViewById(R.id.hw_my_info_activity_name_setting).performClick();
        Intent nameIntent = waitForStart(HWMyChangeNameActivity.class);

        HWMyChangeNameActivity name = Robolectric.buildActivity(HWMyChangeNameActivity.class, nameIntent).setup().get();
        assertEquals("Demo", text(name, R.id.hw_my_change_name_activity_name_edt));
        type(name, R.id.hw_my_change_name_activity_name_edt, "Porch");
        name.findViewById(R.id.hw_my_change_name_activity_finish_btn).performClick();
        // The name screen finishes only after the tap's work completes, so the test waits for
        // isFinishing before reading its result code.
        waitFor(name::isFinishing);
        assertEquals(122, shadowOf(name).getResultCode());

        // Robolectric does not pass results between activities built on their own, so the test
        // hands code 122 to the info screen, which then shows the new name.
        shadowOf(info).receiveResult(nameIntent, 122, null);
        assertEquals("Porch", text(info, R.id.hw_my_info_activity_name));
        info.onBackPressed();
        // Leaving the info screen sets code 121, handed to the index the same way so the my tab
        // shows the new name.
        assertEquals(121, shadowOf(info).getResultCode());
        shadowOf(index).receiveResult(infoIntent, 121, null);
        assertEquals("Porch", text(index, R.id.my_fragment_user_name));

        // The account server kept it: a new sign-in brings it back.
        HWUserManager.getInstance().clearLoginInfo();
        // Signing in with the unchanged password reads the profile afresh after clearLoginInfo.
        signIn("demo@example.com", "demo1234");
        assertEquals("Porch", HWUserManager.getInstance().getNickName());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndReadBackOnTheMyTab() throws Exception {
        HWMyInfoAcitivity info = Robolectric.buildActivity(HWMyInfoAcitivity.class).setup().get();
        // The head row opens a bottom menu dialog that may appear after the click, hence the wait
        // for the latest dialog to be that menu.
        info.findViewById(R.id.hw_my_info_activity_choice_head).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWBottomMenuPopupWindow);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(info.getString(R.string.hw_label_my_info_from_album),
                ((TextView) menu.findViewById(R.id.hw_my_info_popu_select_pic_from_album)).getText().toString());
        menu.findViewById(R.id.hw_my_info_popu_select_pic_from_album).performClick();
        // The album row starts a GET_CONTENT pick, read as the next started activity.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The gallery answers with a picture file, the cropper with the cropped picture.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        // The gallery's answer points at a real 200x200 JPEG written into the cache dir.
        File file = new File(info.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(app).getNextStartedActivity();
        // The chosen file goes on to the crop action with its own path as data.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(file.getAbsolutePath(), crop.getData().getPath());
        // The cropper's answer carries the bitmap under the "data" extra.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The success toast marks the end of the upload, so the test waits for it.
        waitFor(() -> info.getString(R.string.hw_modification_succeed_hint).equals(ShadowToast.getTextOfLatestToast()));

        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Expected content: the same 200x200 bitmap compressed as JPEG at quality 80; the
        // byte-for-byte assert at the end holds only if the saved avatar was written with these
        // settings.
        photo.compress(Bitmap.CompressFormat.JPEG, 80, sent);
        // The local avatar path is USER_INFO_SAVE_LOCAL_PATH joined with HEAR_PIC, the encoded
        // account and .jpg.
        File saved = new File(HWConstant.USER_INFO_SAVE_LOCAL_PATH, "HEAR_PIC" + HWMD5Encoder.encode("demo@example.com") + ".jpg");
        // Removed here so that its existence in the wait below shows a copy written after the
        // index opened, not one left by the upload.
        saved.delete();

        Activity index = Robolectric.buildActivity(HWIndexActivity.class).setup().get();
        ImageView head = index.findViewById(R.id.hw_my_fragment_head);
        // The wait ends once the file is back and the head shows a RoundedDrawable of the uploaded
        // 200-pixel-wide picture.
        waitFor(() -> saved.exists() && head.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) head.getDrawable()).getSourceBitmap().getWidth() == 200);
        assertArrayEquals(sent.toByteArray(), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void avatarFromTheCameraGoesToTheCropper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HWMyInfoAcitivity info = Robolectric.buildActivity(HWMyInfoAcitivity.class).setup().get();
        info.findViewById(R.id.hw_my_info_activity_choice_head).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof HWBottomMenuPopupWindow);
        ShadowDialog.getLatestDialog().findViewById(R.id.hw_my_info_popu_take_pho).performClick();
        // Queued main-thread work runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The Uri the camera is told to write its photo to.
        Uri photoUri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // The camera writes the photo to the file behind that Uri; the photo goes on to the cropper.
        assertTrue(photoUri.getPath().endsWith("/temp.png"));
        // The test writes a 400x300 JPEG where the camera would, temp.png under the external cache
        // dir, which the previous assert ties to the Uri's path.
        try (OutputStream out = new FileOutputStream(new File(info.getExternalCacheDir(), "temp.png"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen has to take the photo from the file behind the
        // Uri.
        shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper receives that same Uri.
        assertEquals(photoUri, crop.getData());
    }
}
