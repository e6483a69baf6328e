/*
 * Pairs a parsed IMessage with a type code supplied by the caller, which can differ from the
 * message's own getType. Most getters delegate to the message or to its MessageDataBean.
 */
package message;

import app.note.model.NoteItem;

public class MessageWrapper {

    private final IMessage message;
    private final int type;

    public MessageWrapper(IMessage message, int type) {
        this.message = message;
        this.type = type;
    }

    public boolean isSameChannel(String channelId) {
        // A null message or a null id counts as a different channel instead of throwing.
        if (message == null || channelId == null) return false;
        return channelId.equals(message.getChannelId());
    }

    public NoteItem getEntity() {
        // Throws NullPointerException when the message has no data, as with a
        // ContactNotifyMessage, which skips the common parse.
        return message.getMessageData().toEntity();
    }

    public String getPreview() {
        return message.getPreview();
    }

    public int getExpiredSeconds() {
        return message.getMessageData().getExpired_seconds();
    }

    public long getMsgId() {
        return message.getMessageData().getMsg_id();
    }

    public int getType() {
        return message.getType();
    }

    public boolean isSpecialType() {
        // Checks the wrapper's own type, not message.getType().
        return type == 20101 ||
                type == 20102 || type == 20103;
    }
}
