/*
 * Models a file attached to a note page, carrying server and local ids, file and storage details,
 * flags for voice, attachment, trash and deletion, and sync fields, with a Gson key mapping for
 * each stored field. Three methods change several fields as a unit: setModifiedOnCreate stamps a
 * new record, setModifiedOnDelete marks it trashed or deleted, and setUploadStorageInfo records
 * where an upload was stored; the first two also raise the note-pending flag on SyncManager. A
 * nested Helper, created for each instance and marked TransientField, holds notebook ids that are
 * kept outside the stored fields.
 */
package cn.cynevik.assistant.android.notes.entity;

import cn.cynevik.assistant.android.gson.BooleanJsonAdapter;

import app.sync.SyncManager;

import annotation.TransientField;

import app.upload.UploadInfo;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class PageAttachment {

    /**
     * Created with a reference to this instance when the object is built. copy() does not carry it
     * over, so a copy's Helper starts with both notebook ids at 0.
     */
    @TransientField
    public Helper helper = new Helper(this);

    /**
     * Boxed id under the underscore key, kept separate from the primitive attachmentId read from
     * the server key.
     */
    @SerializedName("_attachment_id")
    private Long id;
    @SerializedName("attachment_id")
    private long attachmentId;
    @SerializedName("space_id")
    private long spaceId;
    @SerializedName("page_id")
    private long pageId;
    @SerializedName("_page_id")
    private long localPageId;
    @SerializedName("user_id")
    private long userId;
    @SerializedName("file_id")
    private String fileId;
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("_file_path")
    private String filePath;
    @SerializedName("file_ext")
    private String fileExt;
    @SerializedName("storage_type")
    private int storageType;
    @SerializedName("storage_bucket")
    private String storageBucket;
    @SerializedName("storage_id")
    private String storageId;
    /**
     * is_voice, is_attachment, is_trash and is_deleted are read and written through
     * BooleanJsonAdapter, while the boolean modified under _is_modified uses Gson's default
     * handling.
     */
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_voice")
    private boolean voice;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_attachment")
    private boolean attachment;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_trash")
    private boolean trash;
    @SerializedName("page_uuid")
    private String pageUuid;
    @SerializedName("modify_id")
    private long modifyId;
    @SerializedName("_is_modified")
    private boolean modified;
    @SerializedName("modified_on")
    private long modifiedOn;
    @SerializedName("created_on")
    private long createdOn;
    @SerializedName("updated_on")
    private long updatedOn;
    @JsonAdapter(BooleanJsonAdapter.class)
    @SerializedName("is_deleted")
    private boolean deleted;
    @SerializedName("deleted_on")
    private long deletedOn;

    /**
     * Reads the clock once so that modifiedOn, updatedOn and createdOn hold exactly the same
     * millisecond value; deletedOn is left as it is. The pending flag is raised only after the
     * fields are set.
     */
    public void setModifiedOnCreate(){
        long now = System.currentTimeMillis();
        this.modified = true;
        modifiedOn = now;
        updatedOn = now;
        createdOn = now;
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Both branches set deletedOn to now. With logicDelete true the record goes to the trash
     * (trash true, deleted false); with false, deleted becomes true and trash keeps whatever value
     * it had. updatedOn is not touched in either case.
     */
    public void setModifiedOnDelete(boolean logicDelete) {
        long now = System.currentTimeMillis();
        this.setModified(true);
        this.setModifiedOn(now);
        this.setDeletedOn(now); // 删除时更新deleted_on
        if (logicDelete) {
            this.setTrash(true);
            this.setDeleted(false);
        } else {
            this.setDeleted(true);
        }
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Copies the storage type, bucket and id from the upload result and marks the record modified.
     * Only modifiedOn is bumped: updatedOn stays as it was, and unlike the two methods above no
     * pending flag is raised here.
     */
    public void setUploadStorageInfo(UploadInfo uploadInfo) {
        storageType = uploadInfo.getStorageType();
        storageBucket = uploadInfo.getStorageBucket();
        storageId = uploadInfo.getStorageId();
        modifiedOn = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Leaves id and all strings null, numbers 0 and flags false; the Helper field is still
     * created, because its initializer runs in every constructor.
     */
    public PageAttachment() {
    }

    /**
     * Assigns all twenty-five stored fields in order with no checks.
     */
    public PageAttachment(Long id, long attachmentId, long spaceId, long pageId, long localPageId, long userId, String fileId, String fileName, long fileSize, String filePath, String fileExt, int storageType, String storageBucket, String storageId, boolean voice, boolean attachment, boolean trash, String pageUuid, long modifyId, boolean modified, long modifiedOn, long createdOn, long updatedOn, boolean deleted, long deletedOn) {
        this.id = id;
        this.attachmentId = attachmentId;
        this.spaceId = spaceId;
        this.pageId = pageId;
        this.localPageId = localPageId;
        this.userId = userId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileExt = fileExt;
        this.storageType = storageType;
        this.storageBucket = storageBucket;
        this.storageId = storageId;
        this.voice = voice;
        this.attachment = attachment;
        this.trash = trash;
        this.pageUuid = pageUuid;
        this.modifyId = modifyId;
        this.modified = modified;
        this.modifiedOn = modifiedOn;
        this.createdOn = createdOn;
        this.updatedOn = updatedOn;
        this.deleted = deleted;
        this.deletedOn = deletedOn;
    }

    /**
     * Passes every stored field to the full constructor, giving a new object with equal values.
     * String fields refer to the same String instances, which cannot be changed through either
     * object. The Helper is not copied; the copy gets a fresh one.
     */
    public PageAttachment copy() {
        return new PageAttachment(id, attachmentId, spaceId, pageId, localPageId, userId, fileId, fileName, fileSize, filePath, fileExt, storageType, storageBucket, storageId, voice, attachment, trash, pageUuid, modifyId, modified, modifiedOn, createdOn, updatedOn, deleted, deletedOn);
    }

    public boolean getAttachment() {
        return attachment;
    }

    public long getAttachmentId() {
        return attachmentId;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public long getDeletedOn() {
        return deletedOn;
    }

    public String getFileExt() {
        return fileExt;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public Long getId() {
        return id;
    }

    public long getLocalPageId() {
        return localPageId;
    }

    public boolean getModified() {
        return modified;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public long getModifyId() {
        return modifyId;
    }

    public long getPageId() {
        return pageId;
    }

    public String getPageUuid() {
        return pageUuid;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public String getStorageId() {
        return storageId;
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean getTrash() {
        return trash;
    }

    public long getUpdatedOn() {
        return updatedOn;
    }

    public long getUserId() {
        return userId;
    }

    public boolean getVoice() {
        return voice;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public void setAttachmentId(long attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDeletedOn(long deletedOn) {
        this.deletedOn = deletedOn;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocalPageId(long localPageId) {
        this.localPageId = localPageId;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setModifyId(long modifyId) {
        this.modifyId = modifyId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public void setPageUuid(String pageUuid) {
        this.pageUuid = pageUuid;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setStorageBucket(String storageBucket) {
        this.storageBucket = storageBucket;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    public void setUpdatedOn(long updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    /**
     * Holds notebookId and serverNotebookId for one attachment. These are not fields of
     * PageAttachment, so they are missing from copy() and the full constructor and must be set
     * separately.
     */
    public static class Helper {

        /**
         * Points back to the owning attachment and is fixed when the Helper is created.
         */
        private final PageAttachment pageAttachment;

        public Helper(PageAttachment pageAttachment) {
            this.pageAttachment = pageAttachment;
        }

        private long notebookId;
        private long serverNotebookId;

        public long getNotebookId() {
            return notebookId;
        }

        public long getServerNotebookId() {
            return serverNotebookId;
        }

        public void setNotebookId(long notebookId) {
            this.notebookId = notebookId;
        }

        public void setServerNotebookId(long serverNotebookId) {
            this.serverNotebookId = serverNotebookId;
        }
    }
}
