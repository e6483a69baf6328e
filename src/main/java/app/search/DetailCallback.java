/*
 * Receives one loaded agenda index, or a failure through onError.
 */
package app.search;

import agenda2.AgendaIndex;

public interface DetailCallback extends ErrorCallback {
    void onDetailLoaded(AgendaIndex agendaIndex);
}
