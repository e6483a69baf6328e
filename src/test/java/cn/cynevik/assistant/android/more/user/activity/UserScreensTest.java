package cn.cynevik.assistant.android.more.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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

import api.callback.AccountTestServer;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.more.user.UserSettingsActivity;

/** Without a login the inviter page asks the user to log in; the avatar row picks a photo, which the crop page crops; the phone row opens binding once the profile has loaded. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Rule public final AccountTestServer server = new AccountTestServer();

    @Test
    public void inviterPageAsksForALoginAndLeaves() {
        Activity activity = Robolectric.buildActivity(BindInviterActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先登录！", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.one_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void avatarRowPicksAPhotoThatTheCropPageCrops() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.iv_user_avatar).performClick();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.item2).performClick();
        ShadowLooper.idleMainLooper();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());

        Activity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        ShadowLooper.idleMainLooper();
        clip.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        assertTrue(new File(shadowOf(clip).getResultIntent().getData().getPath()).length() > 0);
    }

    @Test
    public void phoneRowOpensBindingOnceTheProfileHasLoaded() {
        AccountTestServer.logIn("小明");
        server.reply("wmid/info", "{\"status\":1,\"data\":{\"wm_id\":\"wm10086\",\"mobile\":\"\"}}");
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        settings.findViewById(R.id.rl_phone).performClick();
        assertEquals(BindPhoneInputActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
