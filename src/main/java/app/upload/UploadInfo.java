package app.upload;

/**
 * Where an uploaded file was stored: the storage type of the upload config, the bucket and the
 * object key. The key is the storage id that the server later hands out the file by.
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

    public String getStorage_id() {
        return storageId;
    }

    public String getFileId() {
        return storageId;
    }
}
