/*
 * Wraps a PageAttachment in an event and posts it through EventBusHelper; Companion.post builds
 * and sends it in one step.
 */
package app.note.event;

import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import app.util.EventBusHelper;

public final class AttachmentEvent {
    private final PageAttachment attachment;
    public static final Companion Companion = new Companion();

    public AttachmentEvent(PageAttachment attachment) {
        this.attachment = attachment;
    }

    public final PageAttachment getAttachment() {
        return attachment;
    }

    public static final class Companion {
        public final void post(PageAttachment attachment) {
            EventBusHelper.postEvent(new AttachmentEvent(attachment));
        }

        private Companion() {
        }
    }
}
