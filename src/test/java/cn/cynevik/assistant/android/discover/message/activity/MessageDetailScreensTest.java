/*
 * Checks that each of two message detail screens, started through its own launcher, shows what the
 * message carries. The helper sentBy has a throwaway host activity start a screen, and keeps the
 * Intent that Robolectric records instead of launching. Each test then builds the detail screen
 * from that exact Intent, so the extras the launcher packs are part of what gets tested. Both
 * tests idle the main looper before reading views, so that posted work has filled them in.
 */
package cn.cynevik.assistant.android.discover.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;

/** A system message and a note-share message open on their detail screens with what they carry. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailScreensTest {

    /**
     * Builds a message with a fixed id, a fixed sender name and the current time as its creation
     * time; only the title and content vary between tests.
     */
    private static MsgSystemListResult.DataBean message(String title, String content) {
        MsgSystemListResult.DataBean message = new MsgSystemListResult.DataBean();
        message.setMsg_id(31L);
        message.setTitle(title);
        message.setContent(content);
        message.setSender_name("Dora");
        message.setCreated_on(System.currentTimeMillis());
        return message;
    }

    /**
     * The caller starts its screen from a bare activity that has been set up. Robolectric records
     * the started Intent rather than running it, so this returns that Intent, or null if nothing
     * was started.
     */
    private static Intent sentBy(java.util.function.Consumer<Activity> start) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Fails with a ClassCastException if the view is not a TextView, and with a
     * NullPointerException if the id is not in the screen's layout.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void systemMessageDetailShowsTheMessage() {
        // The system message screen is started through its LAUNCHER field; the note-share screen
        // below uses a static start method instead.
        Intent sent = sentBy(from -> SystemMessageDetailActivity.LAUNCHER.start(from, message("Welcome", "Your plan renews today")));
        SystemMessageDetailActivity detail = Robolectric.buildActivity(SystemMessageDetailActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Welcome", text(detail, R.id.tv_message_title));
        // Only containment is checked, so the screen may show extra text around the content.
        assertTrue(text(detail, R.id.tv_message_content).contains("Your plan renews today"));
    }

    @Test
    public void noteShareShowsTheSharedNoteAndItsPermission() {
        // Here the content is a JSON object holding the shared note's title, its share permission
        // and a status, which the screen is expected to read apart.
        Intent sent = sentBy(from -> MessageDetailNoteShareActivity.start(from,
                message("Dora shared a note", "{\"title\":\"Trip plan\",\"share_permission\":2,\"status\":0}")));
        MessageDetailNoteShareActivity share = Robolectric.buildActivity(MessageDetailNoteShareActivity.class, sent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Trip plan", text(share, R.id.tv_note_title));
        // A share_permission of 2 in the content is expected to appear as this label.
        assertEquals("可编辑", text(share, R.id.tv_permission));
        // The sender comes from the message's own sender_name, not from the JSON in its content.
        assertEquals("Dora", text(share, R.id.tv_sender_name));
    }
}
