/*
 * Decodes a message's JSON payload string into fields chosen by the numeric type. Type 1 gives an
 * image url, 6 a sent note and 7 a shared note, which matches the type codes of ImageMessage,
 * NoteMessage and NoteShareMessage. All decoding happens in the constructor, and afterwards only
 * status can change.
 */
package message;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagePayload {

    private String url;
    private String title;
    private long copyId;
    private long noteId;
    private String shareId;
    private int status;
    private String channelId;
    private int ownerId;
    private int sharePermission;

    /**
     * A null or empty payload, a type other than 1, 6 or 7, or text that is not a JSON object
     * leaves every field at null or 0. The JSONException is printed and swallowed.
     */
    public MessagePayload(int t, String payload) {
        if (TextUtils.isEmpty(payload)) return;

        switch (t) {
            case 1: {
                JSONObject json = null;
                try {
                    json = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    //支持显示本地图片
                    if (json.has("_path")) {
                        // Example: _path "/sdcard/a.jpg" is used while that file exists. Once the
                        // file is gone, url is read instead, and a missing url key gives "".
                        url = json.optString("_path");
                        if (!new File(url).exists()) {
                            url = json.optString("url");
                        }
                    } else {
                        url = json.optString("url");
                    }

                }
                break;
            }

            case 6: {
                JSONObject json = null;
                try {
                    json = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    // Title falls back to "Unknown" only when the key is absent. Numeric keys that
                    // are missing read as 0.
                    title = json.optString("title", "Unknown");
                    channelId = json.optString("channel_id");
                    noteId = json.optLong("note_id");
                    copyId = json.optLong("copy_id");
                    ownerId = json.optInt("owner_id");
                    status = json.optInt("status");
                }
                break;
            }
            case 7: {
                JSONObject json = null;
                try {
                    json = new JSONObject(payload);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    title = json.optString("title", "Unknown");
                    shareId = json.optString("share_id");
                    noteId = json.optLong("note_id");
                    // Share payloads carry the owner under share_owner_id rather than owner_id.
                    // They add share_id and share_permission instead of channel_id and copy_id.
                    ownerId = json.optInt("share_owner_id");
                    sharePermission = json.optInt("share_permission");
                    status = json.optInt("status");
                }
                break;
            }
        }
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getCopyId() {
        return copyId;
    }

    public long getNoteId() {
        return noteId;
    }

    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * What an image bubble shows: the local file while it exists, else the uploaded url.
     */
    public String getImagePreview() {
        return url;
    }

    /**
     * What a note card shows: the note's title.
     */
    public String getPreview() {
        return title;
    }

    /**
     * The shared or copied note is a page; its note_id is the page id.
     */
    public long getPageId() {
        return noteId;
    }
}
