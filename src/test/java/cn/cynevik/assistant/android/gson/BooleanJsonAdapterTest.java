/*
 * Checks that the application's Gson writes a page attachment's boolean flags as the numbers 1 and
 * 0, and reads them back from numbers.
 */
package cn.cynevik.assistant.android.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page attachment's flags travel in sync JSON as 1 and 0, through the app's sync Gson both ways. */
@RunWith(RobolectricTestRunner.class)
public class BooleanJsonAdapterTest {

    @Test
    public void attachmentFlagsAreSentAndReadAsNumbers() throws Exception {
        // Uses the application's Gson, not a new one, because the number mapping is configured on
        // that instance.
        Gson gson = WMApplication.getInstance().getGson();
        PageAttachment voice = new PageAttachment();
        voice.setVoice(true);
        // Parsing into a JSONObject makes getInt fail if a flag went out as true or false rather
        // than as a number.
        JSONObject sent = new JSONObject(gson.toJson(voice));
        assertEquals(1, sent.getInt("is_voice"));
        // The trash flag was never set, and an unset flag is expected to go out as 0.
        assertEquals(0, sent.getInt("is_trash"));

        // The reverse direction: 0 reads as false and 1 as true.
        PageAttachment pulled = gson.fromJson("{\"is_voice\":0,\"is_trash\":1}", PageAttachment.class);
        assertFalse(pulled.getVoice());
        assertTrue(pulled.getTrash());
    }
}
