/*
 * Event carrying one FileInfo. The static post wraps the value and publishes it through
 * EventBusHelper.
 */
package event;

import app.filecache.FileInfo;

import app.util.EventBusHelper;

public class DataEvent {

    private final FileInfo data;

    public DataEvent(FileInfo data) {
        this.data = data;
    }

    public FileInfo getData() {
        return data;
    }

    public static void post(FileInfo data) {
        DataEvent event = new DataEvent(data);
        EventBusHelper.postEvent(event);
    }
}
