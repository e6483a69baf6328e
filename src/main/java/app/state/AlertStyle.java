package app.state;

import org.json.JSONObject;

public class AlertStyle {
    private String style = "danger";
    private String text = "";

    /**
     * A null json keeps "danger". A json without "style" gets an empty style from optString, so
     * neither check matches.
     */
    public AlertStyle(JSONObject json) {
        if (json != null) {
            String str = "style";
            style = json.optString(str);
            str = "text";
            text = json.optString(str);
        }
    }

    public boolean isDanger() {
        String str = "danger";
        return str.equals(style);
    }

    public boolean isSuccess() {
        String str = "success";
        return str.equals(style);
    }

    public String getText() {
        return text;
    }
}
