package app.event;

import app.model.item.NamedValue;

/**
 * Posted when a place is picked from the place list; carries its name and address.
 */
public final class PoiSelectEvent {
    private final NamedValue poiInfo;

    public PoiSelectEvent(NamedValue poiInfo) {
        this.poiInfo = poiInfo;
    }

    public NamedValue getPoiInfo() {
        return poiInfo;
    }
}
