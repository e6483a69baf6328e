package app.upload;

/**
 * Where an uploaded file was stored: the storage config type, the bucket and the object key. The
 * key is the storage id that attachment rows keep and that preview and download URLs name.
 */
public class UploadInfo {

    private final int storageType;
    private final String storageBucket;
    private final String storageId;

    public UploadInfo(int storageType, String storageBucket, String storageId) {
        this.storageType = storageType;
        this.storageBucket = storageBucket;
        this.storageId = storageId;
    }

    public int getStorageType() {
        return storageType;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public String getStorageId() {
        return storageId;
    }

    /** The storage id under the name the complaint upload reads. */
    public String getStorage_id() {
        return storageId;
    }

    /** The storage id under the name the chat image callbacks read. */
    public String getFileId() {
        return storageId;
    }
}
