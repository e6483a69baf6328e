/*
 * Receives a loaded list of agenda sources, or a failure through onError.
 */
package app.search;

import java.util.List;

import app.model8.AgendaSource;

public interface RecordListCallback extends ErrorCallback {
    void onRecordsLoaded(List<? extends AgendaSource> records);
}
