/*
 * Wraps one non-null PageAttachment; the constructor throws on null through Kotlin's parameter
 * check.
 */
package app.state;

import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import kotlin.jvm.internal.Intrinsics;

public final class AttachmentHolder {
    private final PageAttachment attachment;

    public AttachmentHolder(PageAttachment file) {
        Intrinsics.checkNotNullParameter(file, "file");
        this.attachment = file;
    }

    public final PageAttachment getAttachment() {
        return this.attachment;
    }
}
