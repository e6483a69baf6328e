package app.chat.api;

import message.MessageWrapper;

/**
 * MessagePushManager fans these calls out to listeners from the main looper.
 */
public interface MessageListener {
    void onMessageReceived(MessageWrapper message);

    void onMessageUpdated(MessageWrapper message);
}
