package scratch;

import static scratch.Ui.*;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.chat.api.MessageSocketClient;
import app.util.HexDigestUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactsActivity;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.calendar.android.account.activity.LoginMainActivity;
import server.StandIn;
import server.User;

@RunWith(RobolectricTestRunner.class)
public class ContactsScratch {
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
    }

    @Test
    public void contacts() throws Exception {
        User a = user("13800000001", "Ann");
        User b = user("13800000002", "Bob");
        logIn("13800000001");
        Activity contacts = Robolectric.buildActivity(MsgContactsActivity.class).setup().get();
        idle(300);
        print(contacts);
        // add via right icon
        Activity add = Robolectric.buildActivity(cn.cynevik.assistant.android.discover.message.activity.MsgContactAddUserActivity.class).setup().get();
        type(add, R.id.et_input, "13800000002");
        click(add, R.id.tv_ok);
        Activity detail = next(add);
        print(detail);
        click(detail, R.id.tv_add);
        Activity req = next(detail);
        print(req);
        type(req, R.id.et_input, "我是Ann");
        click(req, R.id.tv_add);
        idle(500);
        print(req);

        logIn("13800000002");
        Activity contactsB = Robolectric.buildActivity(MsgContactsActivity.class).setup().get();
        idle(500);
        print(contactsB);
        clickRow(list(contactsB.getWindow().getDecorView(), R.id.recyclerView), 1);
        Activity requests = next(contactsB);
        idle(500);
        print(requests);
        clickRow(list(requests.getWindow().getDecorView(), R.id.recycler_view), list(requests.getWindow().getDecorView(), R.id.recycler_view).getAdapter().getItemCount() - 1);
        Activity rd = next(requests);
        print(rd);
        click(rd, R.id.tv_accept_btn);
        idle(500);
        Activity contactsB2 = Robolectric.buildActivity(MsgContactsActivity.class).setup().get();
        idle(500);
        print(contactsB2);
        clickRow(list(contactsB2.getWindow().getDecorView(), R.id.recyclerView), list(contactsB2.getWindow().getDecorView(), R.id.recyclerView).getAdapter().getItemCount() - 1);
        Activity cd = next(contactsB2);
        print(cd);
        cd.findViewById(R.id.ll_send_msg).performClick();
        idle(500);
        Activity chat = next(cd);
        print(chat);
        type(chat, R.id.editText, "你好 Ann");
        click(chat, R.id.sendButton);
        type(chat, R.id.editText, "第二条");
        click(chat, R.id.sendButton);
        idle(500);
        print(chat);

        logIn("13800000001");
        Activity dialogsA = Robolectric.buildActivity(cn.cynevik.assistant.android.chat.ui.activity.MessageListActivity.class).setup().get();
        idle(800);
        print(dialogsA);
        clickRow(list(dialogsA.getWindow().getDecorView(), R.id.recycler_view), 0);
        Activity chatA = next(dialogsA);
        idle(800);
        print(chatA);
        type(chatA, R.id.editText, "你好 Bob");
        click(chatA, R.id.sendButton);
        type(chatA, R.id.editText, "收到两条");
        click(chatA, R.id.sendButton);
        idle(500);
        // B, on another device, sends while A's chat is open
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String token = b.token;
        okhttp3.Response r = http.newCall(new okhttp3.Request.Builder().url(standIn.server.url("/api/v1/messages.sendMessage")).header("Host", "imapi.calendar.example")
            .header("Authorization", "Bearer " + token)
            .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{\"msg_uuid\":\"x1\",\"sender_id\":\"10002\",\"channel_id\":\"d10001_10002\",\"content\":\"推送来的\",\"type\":0}")).build()).execute();
        System.out.println("B send: " + r.body().string());
        idle(1500);
        print(chatA);
        // image
        java.io.File img = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        bm.eraseColor(0xffff0000);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(img)) { bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        androidx.fragment.app.Fragment chatFragment = ((androidx.fragment.app.FragmentActivity) chatA).getSupportFragmentManager().getFragments().get(0);
        chatFragment.onActivityResult(0x76, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(img)));
        idle(3000);
        okhttp3.Response h = http.newCall(new okhttp3.Request.Builder().url(standIn.server.url("/api/v1/messages.getChannelHistories")).header("Host", "imapi.calendar.example")
            .header("Authorization", "Bearer " + token)
            .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{\"channel_id\":\"d10001_10002\",\"owner_id\":\"10002\",\"local_seq\":0,\"limit\":50}")).build()).execute();
        String hist = h.body().string();
        System.out.println("B histories: " + hist);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("preview/([^\\\\\"]+)").matcher(hist);
        if (m.find()) {
            okhttp3.Response p = http.newCall(new okhttp3.Request.Builder().url(standIn.server.url("/api/v1/preview/" + m.group(1))).header("Host", "imapi.example").build()).execute();
            System.out.println("preview: " + p.code() + " " + p.header("Content-Type") + " " + p.body().bytes().length + " bytes (file " + img.length() + ")");
        }
        System.out.println("A counts: " + http.newCall(new okhttp3.Request.Builder().url(standIn.server.url("/api/v1/messages.getCounts")).header("Host", "imapi.example")
            .header("Authorization", "Bearer " + a.token).post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{}")).build()).execute().body().string());
        System.out.println("B counts: " + http.newCall(new okhttp3.Request.Builder().url(standIn.server.url("/api/v1/messages.getCounts")).header("Host", "imapi.example")
            .header("Authorization", "Bearer " + b.token).post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), "{}")).build()).execute().body().string());
    }
}
