/*
 * Image message of type 1. Its content field holds a nested JSON string, and parseExtra pulls the
 * image url out of that string.
 */
package message;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessage extends BaseMessage {

    String url;

    @Override
    protected void parseExtra(JsonPayload payload) {
        JSONObject json = payload.getJson();
        String content = json.optString("content");
        // An absent or malformed content string leaves url null, and parse errors are only
        // printed.
        if (!content.isEmpty()) {
            try {
                url = new JSONObject(content).optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getPreview() {
        return "[图片]";
    }

}
