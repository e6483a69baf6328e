package app.state;

import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import dp.s_2;

/**
 * Wraps one page attachment, which is fixed at construction.
 */
public final class AttachmentHolder {
    private final PageAttachment attachment;

    public AttachmentHolder(PageAttachment file) {
        s_2.f(file, "file");
        this.attachment = file;
    }

    public final PageAttachment getAttachment() {
        return this.attachment;
    }
}
