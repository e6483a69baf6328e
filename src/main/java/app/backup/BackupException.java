package app.backup;

/**
 * A backup or restore that could not run or did not finish (one already running, the backup tag
 * not stored, the archive not written or not readable). The message says which.
 */
public class BackupException extends Exception {
    public BackupException(String message) {
        super(message);
    }
}
