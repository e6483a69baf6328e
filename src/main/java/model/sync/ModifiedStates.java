/*
 * Helpers over SyncRecord's modified flag. A record counts as modified only when the flag is
 * exactly 1. markModified sets the flag to 1 and stamps modifiedOn and updatedOn with one shared
 * current time.
 */
package model.sync;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

import sync.SyncRecord;

public final class ModifiedStates {

    public static final boolean isModified(SyncRecord syncRecord) {
        Intrinsics.checkNotNullParameter(syncRecord, "<this>");
        return syncRecord.getModified() == 1;
    }

    public static final void markModified(SyncRecord syncRecord) {
        Intrinsics.checkNotNullParameter(syncRecord, "<this>");
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        syncRecord.setModified(1);
        syncRecord.setModifiedOn(timeMillis);
        syncRecord.setUpdatedOn(timeMillis);
    }
}
