/*
 * Receives a list of content items as devices, or a failure.
 */
package app.search;

import java.util.List;

import app.calendar2.ContentItem;

public interface DeviceListCallback extends ErrorCallback {
    void onDevicesLoaded(List<? extends ContentItem> devices);
}
