/*
 * Tests the inviter, settings, avatar crop and logout screens against the server held by the
 * StandIn rule, with the Screens rule used for on-screen text and toast checks. Where a login is
 * needed the rule logs a user in first; each screen is built with setup() and started intents are
 * followed by hand, with receiveResult handing results back as the system would. The avatar test
 * goes from settings to the picker, the crop page and back, then downloads the served avatar to
 * compare bytes. The logout test checks both the local session and the server's record of the
 * user.
 */
package cn.cynevik.assistant.android.more.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import app.base.util.UserSession;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandIn;
import server.User;

/** Without a login the inviter page asks the user to log in; the settings page shows the account in its rows; the avatar row picks a photo, which the crop page crops and the upload makes the avatar; logging out, once confirmed, ends the login on the server and opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void inviterPageAsksForALoginAndLeaves() {
        // No user is logged in here, so the page shows its dialog during setup.
        Activity activity = Robolectric.buildActivity(BindInviterActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // one_btn is the dialog's only button, and pressing it closes the page as well.
        dialog.findViewById(R.id.one_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void avatarRowPicksAPhotoThatTheCropPageCropsAndTheUploadMakesTheAvatar() throws Exception {
        User user = standIn.logIn("13800000000", "abc123");
        // A real PNG in the cache directory lets the crop page decode the photo from a file Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // Tapping the avatar opens a choice of sources; item2 is the entry that starts the photo
        // picker.
        settings.findViewById(R.id.iv_user_avatar).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.item2).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        // receiveResult delivers the photo's Uri as the picker's answer; settings then start the
        // crop page with that Uri as data.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());

        Activity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        // btn_ok crops and finishes with RESULT_OK and an intent whose data points at the cropped
        // file.
        clip.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // Handing the crop result back to settings starts the upload.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The storage client uploads on its own thread.
        assertTrue(Screens.toasts("头像更改成功"));
        // The avatar is fetched over HTTP from the URL the server gave the user and must equal the
        // cropped file byte for byte, not the original photo.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(user.avatarUrl).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(new File(shadowOf(clip).getResultIntent().getData().getPath()).toPath()), served);
    }

    @Test
    public void settingsPageShowsTheAccountInItsRowsAndTheNameRowOpensTheNameEditor() {
        standIn.logIn("13800000000", "abc123");
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        // Idling lets the account data reach the rows before their text is checked.
        ShadowLooper.idleMainLooper();
        // The phone row masks the middle four digits, so 13800000000 shows as 138****0000.
        assertTrue(Screens.showsTexts(settings.getWindow().getDecorView(), "昵称", "用户10001", "手机号", "138****0000", "邮箱", "黑名单", "退出登录"));
        View nameRow = settings.findViewById(R.id.rl_nick);
        // A non-zero size shows the row is laid out on screen, not only present in the layout.
        assertTrue(nameRow.getWidth() > 0 && nameRow.getHeight() > 0);
        nameRow.performClick();
        assertEquals(UserNameEditActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheLoginAndOpensTheLoginScreen() {
        User user = standIn.logIn("13800000000", "abc123");
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Screens.showsTexts(confirm.getWindow().getDecorView(), "确定要退出登录吗？", "取消", "确定"));
        // The logout confirm uses the two-button form, so the single button stays hidden.
        assertEquals(View.GONE, confirm.findViewById(R.id.one_btn).getVisibility());
        confirm.findViewById(R.id.positive).performClick();
        // Idling lets the logout call to the server finish.
        ShadowLooper.idleMainLooper();
        assertFalse(UserSession.isLoggedIn());
        // On logout the server clears the user's token and every device record.
        assertNull(user.token);
        assertTrue(user.devices.isEmpty());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
