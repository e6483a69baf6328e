package app.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import api.callback.AccountTestServer;
import app.mindmap.style.SyncState;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.activity.NoteShareAddMemberV2Activity;
import cn.cynevik.assistant.android.notes.activity.NoteShareDetailActivity;
import cn.cynevik.calendar.android.api.gson.LoginInfo;

/** A shared note's detail asks the server for its members, lists them with the member count, and opens adding a member. */
@RunWith(RobolectricTestRunner.class)
public class NoteShareDetailFragmentTest {

    @Rule public final AccountTestServer server = new AccountTestServer();

    @Test
    public void ownerSeesTheMembersFromTheServer() throws Exception {
        WMApplication.getInstance().getPrefs().updateFromLogin(new Gson().fromJson("{\"data\":{\"user_id\":\"1001\"}}", LoginInfo.class));
        server.reply("/api/v1/note/getShareNoteMemberList", "{\"status\":1,\"data\":{\"member_count\":2,\"member_limit\":10,"
                + "\"url\":\"https://share.example/s1\",\"members\":[{\"user_id\":1001,\"username\":\"我\",\"is_owner\":1},"
                + "{\"user_id\":1002,\"username\":\"小王\"}]}}");
        SyncState share = new SyncState();
        share.setSource("s1");
        share.setModified(1001);
        share.setDirty(true);
        Activity note = Robolectric.setupActivity(Activity.class);
        NoteShareDetailActivity.startShareDetail(note, share);

        NoteShareDetailActivity activity = Robolectric.buildActivity(NoteShareDetailActivity.class,
                shadowOf(note).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals("/api/v1/note/getShareNoteMemberList?share_owner_id=1001&share_id=s1", server.path("getShareNoteMemberList"));
        assertEquals("当前成员（2/10）", ((TextView) activity.findViewById(R.id.tv_member_label)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        activity.findViewById(R.id.fl_bottom_bar_add).performClick();
        assertEquals(NoteShareAddMemberV2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
