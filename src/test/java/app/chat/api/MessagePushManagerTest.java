/*
 * One Robolectric test that hands MessagePushManager.send a JSON body with command 20003 and
 * checks the notification posted for it. Exactly one notice appears, titled with body.title, and
 * its content PendingIntent starts MsgContactRequestListActivity. The main looper is idled first
 * so that work posted there runs before the NotificationManager shadow is read.
 */
package app.chat.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.cynevik.assistant.android.discover.message.activity.MsgContactRequestListActivity;

/** A contact request pushed over the message socket is notified, and the notice opens the request list. */
@RunWith(RobolectricTestRunner.class)
public class MessagePushManagerTest {

    @Test
    public void pushedContactRequestIsNotifiedAndOpensTheRequests() throws Exception {
        MessagePushManager.getInstance().send(null, "",
                new JSONObject("{\"body\":{\"title\":\"Eve\",\"message\":\"Eve wants to add you\"}}"), 20003);
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Eve", shadowOf(shown.get(0)).getContentTitle().toString());
        // getSavedIntent returns the intent the PendingIntent was made from.
        assertEquals(MsgContactRequestListActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
