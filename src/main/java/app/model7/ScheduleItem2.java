/*
 * Plain holder of eleven fields with a full and an empty constructor. A second set of accessors
 * reuses the same fields under chat-history names, so a pair such as setUserId and setStartTime
 * writes one field. getDisplayName falls back to the message that ApiException2 gives for the
 * priority when the name is empty.
 */
package app.model7;

import android.text.TextUtils;

import app.error4.ApiException2;

public class ScheduleItem2 {
    private Long id;
    private long startTime;
    private String category;
    private String description;
    private String color;
    private String label;
    private int priority;
    private String name;
    private long duration;
    private boolean enabled;
    private long expiry;

    /**
     * TextUtils.isEmpty is true for null or "", but not for whitespace. Under the chat names, an
     * empty message therefore shows the text for the status code.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(name)) {
            return ApiException2.messageFor(priority);
        }
        return name;
    }

    /**
     * Arguments are in field order; any of the eleven given out of place lands in the wrong
     * column.
     */
    public ScheduleItem2(Long id, long startTime, String category, String description, String color, String label, int priority, String name, long duration, boolean enabled, long expiry) {
        this.id = id;
        this.startTime = startTime;
        this.category = category;
        this.description = description;
        this.color = color;
        this.label = label;
        this.priority = priority;
        this.name = name;
        this.duration = duration;
        this.enabled = enabled;
        this.expiry = expiry;
    }

    /**
     * Leaves id and the strings null, the numbers 0 and enabled false.
     */
    public ScheduleItem2() {
    }

    public String getLabel() {
        return label;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getColor() {
        return color;
    }

    public int getPriority() {
        return priority;
    }

    public Long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setColor(String color) {
        this.color = color;
    }

    // The AI chat (view model, adapter, history repository) reads a history row by the names of its
    // columns; each member below reads or writes the field stored in that column of
    // AiChatHistoryDao: USER_ID startTime, TYPE category, PROMPT description, UUID color,
    // ANSWER_UUID label, ERROR priority, ERROR_MESSAGE name, CREATED_ON duration, DELETED enabled,
    // DELETED_ON expiry.

    public long getUserId() {
        return startTime;
    }

    public void setUserId(long userId) {
        this.startTime = userId;
    }

    /** "human", "assistant", "message" or "reset_chat". */
    public String getType() {
        return category;
    }

    public void setType(String type) {
        this.category = type;
    }

    public String getPrompt() {
        return description;
    }

    public void setPrompt(String prompt) {
        this.description = prompt;
    }

    /**
     * Writes the same field as setPrompt, so whichever of the two is called last wins.
     */
    public void setContent(String content) {
        this.description = content;
    }

    public String getUuid() {
        return color;
    }

    public void setUuid(String uuid) {
        this.color = uuid;
    }

    public String getAnswerUuid() {
        return label;
    }

    /** 0 answered, 1 waiting for the answer, any other value the error code. */
    public int getStatus() {
        return priority;
    }

    public void setStatus(int status) {
        this.priority = status;
    }

    /** An answer that never finished: its stream was still open. */
    public boolean isIncomplete() {
        // True only for status 1; 0 and every error code give false.
        return priority == 1;
    }

    public String getMessage() {
        return name;
    }

    public void setMessage(String message) {
        this.name = message;
    }

    /**
     * Shares its field with setMessage and setName.
     */
    public void setErrorMessage(String errorMessage) {
        this.name = errorMessage;
    }

    public long getTime() {
        return duration;
    }

    /**
     * setCreateTime, setTime and setDuration all write one field, read back through getTime or
     * getDuration.
     */
    public void setCreateTime(long createTime) {
        this.duration = createTime;
    }

    public void setTime(long time) {
        this.duration = time;
    }

    public boolean isDeleted() {
        return enabled;
    }

    /**
     * Writes enabled, so setDeleted(true) also makes isEnabled() true.
     */
    public void setDeleted(boolean deleted) {
        this.enabled = deleted;
    }

    /**
     * Stored in expiry and read back only through getExpiry.
     */
    public void setDeletedTime(long deletedTime) {
        this.expiry = deletedTime;
    }
}
