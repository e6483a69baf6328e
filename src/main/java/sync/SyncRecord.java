/*
 * The ids, modified flag and timestamp setters that a syncable record exposes to sync code.
 */
package sync;

public interface SyncRecord {

    long getLocalId();

    long getServerId();

    long getModifyId();

    long getUserId();

    int getModified();

    void setModified(int modified);

    void setModifiedOn(long modified);

    void setUpdatedOn(long synced);
}
