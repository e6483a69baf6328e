/*
 * Supplies a title and subtitle for a calendar day, with every literal dot replaced by a space and
 * null turned into an empty string, so neither getter returns null.
 */
package agenda2;

import app.calendar2.InfoListener;

public class EventLabel implements InfoListener {
    private final long timeMs;
    private final String subtitle;
    private final String title;

    public EventLabel(long timeMs, String subtitle, String title) {
        this.timeMs = timeMs;
        this.subtitle = subtitle != null ? subtitle.replaceAll("\\.", " ") : "";
        this.title = title != null ? title.replaceAll("\\.", " ") : "";
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }
}
