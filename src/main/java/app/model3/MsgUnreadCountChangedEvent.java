package app.model3;

/**
 * Posted when the server reports new unread counts: chat messages, secret messages and contact
 * requests. The badge shows their sum.
 */
public final class MsgUnreadCountChangedEvent {
    private final int messageCount;
    private final int secretCount;
    private final int contactCount;

    public MsgUnreadCountChangedEvent(int messageCount, int secretCount, int contactCount) {
        this.messageCount = messageCount;
        this.secretCount = secretCount;
        this.contactCount = contactCount;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public int getContactCount() {
        return contactCount;
    }

    /**
     * All three counts together, as on the app badge.
     */
    public int getCount() {
        return messageCount + secretCount + contactCount;
    }

    public int getUnreadCount() {
        return getCount();
    }
}
