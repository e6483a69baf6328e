/*
 * Supplies note attachments to the editor through BaseFileProvider. It maps a file id to the
 * stored path of the current user's attachment record and gives each newly chosen file a freshly
 * generated id. The editor reports its text width through onWidthChanged, and that width then
 * sizes image spans.
 */
package app.goal.cache;

import app.base.util.UserSession;
import app.file.util.DeviceInfo;

import android.content.Context;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.calendar.android.dao.NoteAttachmentEntityDao;

import fileprovider.BaseFileProvider;

import editor.EditorWidthCallback;
import media.Attachment;
import attachment.AttachmentRequest;

public class NoteAttachmentFileProvider extends BaseFileProvider implements EditorWidthCallback {
    /**
     * Stays zero until the editor reports a width; zero or a negative value falls back to the base
     * class width.
     */
    private int imageWidth;

    public NoteAttachmentFileProvider(Context context) {
        super(context);
    }

    @Override
    public void onWidthChanged(int width) {
        imageWidth = width;
    }

    /** Pictures fit the editor's text area once it is known, the screen before that. */
    @Override
    public int getImageSpanConfig() {
        return imageWidth > 0 ? imageWidth : super.getImageSpanConfig();
    }

    @Override
    public Attachment overrideFilePath(String fileId) {
        // Looks up the record by file id and current user; with no match, the id itself is passed
        // on as the path.
        NoteAttachmentEntity attachment = WMApplication.getInstance().getDaoSession().getNoteAttachmentEntityDao()
                .queryBuilder()
                .where(NoteAttachmentEntityDao.Properties.File_id.eq(fileId))
                .where(NoteAttachmentEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .limit(1).unique();
        Attachment attachment1 = super.overrideFilePath(attachment != null ? attachment.getFile_path() : fileId);
        // Set after the base lookup, so the returned attachment always carries the requested id.
        attachment1.setFileId(fileId);
        return attachment1;
    }

    @Override
    public Attachment overrideFile(AttachmentRequest request) {
        Attachment attachment = super.overrideFile(request);
        if (attachment != null) {
            // A null result from the base class is passed through unchanged.
            attachment.setFileId(DeviceInfo.generateId());
        }
        return attachment;
    }
}
