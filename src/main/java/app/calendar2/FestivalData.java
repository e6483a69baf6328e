/*
 * Holds a festival list together with size, index, count and full values exactly as the caller
 * passes them; nothing here derives or checks them. hasFestivals treats a null list the same as an
 * empty one.
 */
package app.calendar2;

import java.util.ArrayList;

public class FestivalData {

    private ArrayList<FestivalItem> festivals;
    private int size;
    private int count;
    private int index;
    private boolean full;

    public FestivalData(ArrayList<FestivalItem> festivals, int size, int index, int count, boolean full) {
        this.festivals = festivals;
        this.size = size;
        this.index = index;
        this.count = count;
        this.full = full;
    }

    public ArrayList<FestivalItem> getFestivals() {
        return festivals;
    }

    public int getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    public boolean hasFestivals() {
        return festivals != null && !festivals.isEmpty();
    }

    public boolean isFull() {
        return full;
    }
}
