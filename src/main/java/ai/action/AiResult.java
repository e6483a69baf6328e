package ai.action;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What an AI action made of the user's words. type says what the home screen does with it: 0
 * nothing recognised, 1 a screen was opened (the AI screen closes), 2 a schedule (added after a
 * 3 s countdown), 3 a to-do (added at once), 4 a voice note, 5 a new to-do whose content is said
 * next. text is the reply shown, or the content that is saved; input the words as said.
 */
public class AiResult {
    private String text = "";
    private int type;
    private String input;
    private long time;
    private Long startTime;
    private Long endTime;
    private boolean allDay;
    private List<List<Integer>> timeIndex;
    private final List<Integer> events = new ArrayList<>();

    public AiResult() {
    }

    public AiResult(String text, int type) {
        this.text = text == null ? "" : text;
        this.type = type;
    }

    /**
     * The default-argument form the routers call: bit 0 of mask keeps the default text, bit 1 the
     * default type.
     */
    public AiResult(String text, int type, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : text, (mask & 2) != 0 ? 0 : type);
    }

    /**
     * A result is done when an action recognised what to do; the actions after it are not asked.
     */
    public boolean getDone() {
        return type != 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /** True when the words named a time; the voice to-do then takes it as its reminder. */
    public boolean isMatched() {
        return startTime != null;
    }

    /** The named time in milliseconds, or null: when a to-do made of these words reminds. */
    public Long getNotifyTime() {
        return startTime;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    /**
     * Where in the text the recognised times stand: [start, end] character ranges.
     */
    public List<List<Integer>> getRanges() {
        return timeIndex;
    }

    public void setTimeIndex(List<List<Integer>> timeIndex) {
        this.timeIndex = timeIndex;
    }

    /**
     * The intents the language service found: 1 a to-do, 2 a schedule.
     */
    public List<Integer> getEvents() {
        return events;
    }
}
