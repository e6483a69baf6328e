/*
 * Represents one event for a timeline layout, with two kinds of state. Content, colours, source,
 * type, payload and a date key are fixed at construction. Bounds, column, overlap list, parent and
 * children, and the expanded flag are layout results that callers write through the setters and
 * wipe with reset before laying out again. Events order by start time, then by sortOrder, which
 * AgendaIndex relies on when it sorts each day's list.
 */
package agenda2;

import android.graphics.Color;
import android.graphics.RectF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AgendaEvent implements Comparable<AgendaEvent> {
    private final boolean allDay;
    private final int backgroundColor;
    /**
     * Reused across layouts: reset zeroes it in place rather than replacing it, so a caller
     * holding the reference from getBounds sees every later change.
     */
    private final RectF bounds = new RectF();
    private final List<AgendaEvent> children = new ArrayList<>();
    private final String content;
    private int column;
    private final String date;
    private long endTime;
    private boolean expanded;
    private final int colorValue;
    private List<AgendaEvent> overlaps = null;
    private final Object payload;
    private AgendaEvent parent;
    private final long sortOrder;
    private long startTime;
    private final SourceType source;
    private final int type;

    @Override
    public int compareTo(AgendaEvent other) {
        long start = this.startTime;
        long otherStart = other.startTime;
        // Ties on start time fall back to sortOrder. For example, two events both starting at 9000
        // with sortOrder 2 and 1 put the second one first.
        return start == otherStart ? Long.compare(this.sortOrder, other.sortOrder) : Long.compare(start, otherStart);
    }

    public enum SourceType {
        SCHEDULE,
        SUBSCRIBE,
        PLAN,
        GOAL,
        REMINDER
    }

    public AgendaEvent(String content, long startTime, long endTime, long sortOrder, int colorValue, boolean allDay, SourceType sourceType, int type, Object payload) {
        // A null source type throws NullPointerException here, before any field is set.
        Objects.requireNonNull(sourceType);
        // Formatted from the start time in the default time zone, with unpadded month and day, the
        // same pattern AgendaIndex.formatDate uses, so lookups by time find this event. It is
        // computed once, so a later setStartTime does not move the event to another day key.
        this.date = new SimpleDateFormat("yyyy-M-d", Locale.CHINESE).format(new Date(startTime));
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sortOrder = sortOrder;
        this.colorValue = colorValue;
        // Keeps the red, green and blue of colorValue but with alpha 25 of 255, so colorValue
        // 0xFF3366CC gives 0x193366CC.
        this.backgroundColor = Color.argb(25, Color.red(colorValue), Color.green(colorValue), Color.blue(colorValue));
        this.allDay = allDay;
        this.source = sourceType;
        this.type = type;
        this.payload = payload;
    }

    // Clears the layout state so the event can be laid out again.
    public void reset() {
        this.bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
        this.overlaps = null;
        this.column = 0;
        this.parent = null;
        this.children.clear();
        this.expanded = false;
    }

    public void setParent(AgendaEvent parent) {
        this.parent = parent;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addChild(AgendaEvent child) {
        this.children.add(child);
    }

    public List<AgendaEvent> getChildren() {
        return this.children;
    }

    public String getContent() {
        return this.content;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getDate() {
        return this.date;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public Object getPayload() {
        return this.payload;
    }

    public int getType() {
        return this.type;
    }

    public int getColumn() {
        return this.column;
    }

    public List<AgendaEvent> getOverlaps() {
        return this.overlaps;
    }

    public AgendaEvent getParent() {
        return this.parent;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getColorValue() {
        return this.colorValue;
    }

    public boolean hasChildren() {
        return !this.children.isEmpty();
    }

    public boolean hasOverlaps() {
        List<AgendaEvent> overlaps = this.overlaps;
        return overlaps != null && !overlaps.isEmpty();
    }

    public boolean isAllDay() {
        return this.allDay;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public String toString() {
        return "TSEvent{date='" + this.date + "', content='" + this.content + "'}";
    }

    public void removeChild(AgendaEvent child) {
        this.children.remove(child);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setOverlaps(List<AgendaEvent> overlaps) {
        this.overlaps = overlaps;
    }
}
