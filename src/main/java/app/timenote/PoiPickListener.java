package app.timenote;

import app.model.item.ItemInfo;

public interface PoiPickListener {

    /**
     * Receives the item picked from the list.
     */
    void onPoiPicked(ItemInfo name);
}
