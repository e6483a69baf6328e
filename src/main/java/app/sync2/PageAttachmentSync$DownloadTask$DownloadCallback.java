/*
 * Handles the outcome of one attachment download started by PageAttachmentSync. On success it
 * stores the file's absolute path on the attachment, saves the row through the sync's DAO and
 * posts an AttachmentHolder event. On a status report it removes the URL from the sync's shared
 * pending set and marks the attachment deleted on code 404. It posts LockFlag(true) once no URLs
 * remain pending.
 */
package app.sync2;

import cn.cynevik.assistant.android.notes.entity.PageAttachment;

import java.io.File;

import app.state.AttachmentHolder;
import app.state.LockFlag;

import app.upload.DownloadListener;

import app.util.EventBusHelper;

public final class PageAttachmentSync$DownloadTask$DownloadCallback implements DownloadListener {
    final PageAttachment attachment;
    final PageAttachmentSync sync;

    PageAttachmentSync$DownloadTask$DownloadCallback(PageAttachment pageAttachment, PageAttachmentSync pageAttachmentSync) {
        this.attachment = pageAttachment;
        this.sync = pageAttachmentSync;
    }

    @Override
    public void onSuccess(String url, File file) {
        this.attachment.setFilePath(file.getAbsolutePath());
        PageAttachmentSync.attachmentDaoOf(this.sync).update(this.attachment);
        PageAttachment it = this.attachment;
        EventBusHelper.postEvent(new AttachmentHolder(it));
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    public void onProgress(String url, int code) {
        this.sync.getPendingUrls().remove(url);
        if (code == 404) {
            this.attachment.setDeleted(true);
            PageAttachmentSync.attachmentDaoOf(this.sync).update(this.attachment);
        }
        // Checked after the removal, so the flag is posted by whichever report empties the set;
        // any download still in flight keeps its URL in the set.
        if (this.sync.getPendingUrls().size() <= 0) {
            EventBusHelper.postEvent(new LockFlag(true));
        }
    }
}
