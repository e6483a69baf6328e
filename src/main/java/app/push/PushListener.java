/*
 * Callbacks for a numbered push event with text and a typed message.
 */
package app.push;

public interface PushListener {

    void onEvent(int event, String msg);

    void onMessage(int messageType, Object content);
}
