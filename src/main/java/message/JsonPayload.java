/*
 * Wraps the JSONObject handed to IMessage.parse and keeps the reference as given.
 */
package message;

import org.json.JSONObject;

public class JsonPayload {

    private final JSONObject json;

    public JsonPayload(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
