/*
 * Reads an alert's style and text from JSON; with a null object it keeps the "danger" style and
 * empty text.
 */
package app.state;

import org.json.JSONObject;

public class AlertStyle {
    private String style = "danger";
    private String text = "";

    public AlertStyle(JSONObject json) {
        if (json != null) {
            // optString returns "" for a missing key, so an object without "style" is neither
            // danger nor success.
            style = json.optString("style");
            text = json.optString("text");
        }
    }

    public boolean isDanger() {
        return "danger".equals(style);
    }

    public boolean isSuccess() {
        return "success".equals(style);
    }

    public String getText() {
        return text;
    }
}
