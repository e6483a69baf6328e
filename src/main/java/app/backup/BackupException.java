package app.backup;

/**
 * A backup or restore that could not be done; the message says which step failed.
 */
public class BackupException extends Exception {

    public BackupException(String message) {
        super(message);
    }
}
