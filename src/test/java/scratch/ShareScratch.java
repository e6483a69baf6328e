package scratch;

import static scratch.Ui.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.api.MessageSocketClient;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import server.StandIn;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class ShareScratch {
    @Rule public final StandIn standIn = new StandIn();
    @Rule public final Screens screens = new Screens();

    User user(String mobile, String name) {
        User u = standIn.server.users.add();
        u.mobile = mobile; u.name = name; u.password = HexDigestUtils.sha1("abc123");
        return u;
    }

    void logIn(String mobile) throws Exception {
        MessageSocketClient.getInstance().disconnect();
        Activity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        click(login, R.id.iv_privacy_agreement);
        type(login, R.id.input_account, mobile);
        type(login, R.id.input_password, "abc123");
        click(login, R.id.login_btn);
        login.finish();
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    @Test
    public void share() throws Exception {
        User a = user("13800000001", "Ann");
        User b = user("13800000002", "Bob");
        logIn("13800000001");
        Page page = Page.newNote();
        page.setPageId(55L);
        page.setUserId(a.id);
        page.setName("旅行计划");
        WMApplication.getInstance().getDaoSession().getPageDao().insert(page);
        Object model = Class.forName("app.mindmap.style.SyncState").getDeclaredConstructor().newInstance();
        for (String[] f : new String[][]{{"created", "55"}, {"modified", "" + a.id}}) {
            java.lang.reflect.Field fl = model.getClass().getDeclaredField(f[0]); fl.setAccessible(true); fl.setLong(model, Long.parseLong(f[1]));
        }
        java.lang.reflect.Field tf = model.getClass().getDeclaredField("target"); tf.setAccessible(true); tf.set(model, "旅行计划");
        Activity add = Robolectric.buildActivity(cn.cynevik.assistant.android.notes.activity.NoteShareAddMemberV2Activity.class,
            new Intent().putExtra("model", (android.os.Parcelable) model)).setup().get();
        idle(300);
        type(add, R.id.et_input, "13800000002");
        click(add, R.id.tv_input_ok);
        print(add);
        click(add, R.id.tv_right);
        idle(500);
        Activity detail = next(add);
        idle(500);
        print(detail);

        logIn("13800000002");
        Activity sys = Robolectric.buildActivity(cn.cynevik.assistant.android.discover.message.activity.MsgSystemListActivity.class).setup().get();
        idle(500);
        print(sys);
    }
}
