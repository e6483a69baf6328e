/*
 * Publishes a numeric result code with a message through EventBusHelper; the meaning of each code
 * is left to the sender and subscribers.
 */
package app.remind.event;

import app.util.EventBusHelper;

public class ResultEvent {
    private final int code;
    private final String message;

    public ResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static void post(int code, String message) {
        EventBusHelper.postEvent(new ResultEvent(code, message));
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
