/*
 * Immutable event that pairs a tag with a MessageItem; the companion's post method checks both
 * arguments and sends a new instance through EventBusHelper, so receivers get both values back
 * through the getters.
 */
package app.dialog2;

import app.message.MessageItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

public final class MessageDialogEvent {
    private final MessageItem messageDialogEntity;

    private final String tag;

    /**
     * Both checks throw before any field is set, so a constructed event never holds a null tag or
     * entity.
     */
    public MessageDialogEvent(String tag, MessageItem messageDialogEntity) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(messageDialogEntity, "messageDialogEntity");
        this.tag = tag;
        this.messageDialogEntity = messageDialogEntity;
    }

    public final MessageItem getMessageDialogEntity() {
        return messageDialogEntity;
    }

    public final String getTag() {
        return tag;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Repeats the constructor's null checks, so a null argument fails here before anything is
         * posted.
         */
        public final void post(String tag, MessageItem messageDialogEntity) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(messageDialogEntity, "messageDialogEntity");
            EventBusHelper.postEvent(new MessageDialogEvent(tag, messageDialogEntity));
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);

}
