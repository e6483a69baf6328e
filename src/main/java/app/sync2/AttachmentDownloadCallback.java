/*
 * Handles the result of one attachment download started by GoalAttachmentSyncer. A progress report
 * lowers the syncer's pending download count and marks the attachment deleted on a 404 status. A
 * success stores the downloaded file's absolute path. Both changes are saved through the syncer's
 * attachment DAO.
 */
package app.sync2;

import cn.cynevik.assistant.android.goals.entity.GoalAttachment;

import app.upload.DownloadListener;

import java.io.File;

public final class AttachmentDownloadCallback implements DownloadListener {
    final GoalAttachment attachment;
    final GoalAttachmentSyncer syncer;

    AttachmentDownloadCallback(GoalAttachment attachment, GoalAttachmentSyncer syncer) {
        this.attachment = attachment;
        this.syncer = syncer;
    }

    @Override
    public void onProgress(String key, int status) {
        syncer.setDownloadCount(syncer.getDownloadCount() - 1);
        // A 404 sets is_deleted, so the syncer's download query, which keeps only Is_deleted false
        // rows, leaves this row out on later passes.
        if (status == 404) {
            attachment.setIs_deleted(true);
            GoalAttachmentSyncer.getAttachmentDao(syncer).update(attachment);
        }
        syncer.getDownloadCount();
    }

    @Override
    public void onSuccess(String key, File file) {
        attachment.setFile_path(file.getAbsolutePath());
        GoalAttachmentSyncer.getAttachmentDao(syncer).update(attachment);
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
