/*
 * Holds the data for one popup-menu row: an id, a title, an icon resource and a dot flag, all
 * fixed at construction. It also holds a count that starts at 0 and can be changed later through
 * setCount.
 */
package app.menu;

public class PopMenuItem {

    public int getIcon() {
        return icon;
    }

    private String title;

    private int icon;
    private int id;
    private boolean showDot;
    private int count;

    public PopMenuItem(int id, String title, int icon, boolean showDot) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.showDot = showDot;
    }

    /**
     * Title-only items keep icon 0 and showDot false.
     */
    public PopMenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public boolean getShowDot() {
        return showDot;
    }


}
