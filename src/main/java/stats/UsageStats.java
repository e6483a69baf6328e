/*
 * Mutable holder of account counts, filled through its setters and read through its getters. Each
 * count is a plain int that stays 0 until it is set, and setting one leaves the others unchanged.
 */
package stats;

/**
 * What the personal center shows about the account: days of use and how many schedules, to-dos,
 * notes and goals the user has.
 */
public class UsageStats {

    /**
     * Days the account has been used, stored as given; no range is checked, so any int, negative
     * included, is kept.
     */
    private int usedDays;
    private int scheduleCount;
    private int checkInCount;
    private int countdownCount;
    /**
     * Counts are held separately; nothing here derives one from another or keeps a total.
     */
    private int todoCount;
    private int notesCount;
    private int goalCount;

    public int getUsedDays() {
        return usedDays;
    }

    public void setUsedDays(int usedDays) {
        this.usedDays = usedDays;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public void setCheckInCount(int checkInCount) {
        this.checkInCount = checkInCount;
    }

    public void setCountdownCount(int countdownCount) {
        this.countdownCount = countdownCount;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public int getNotesCount() {
        return notesCount;
    }

    public void setNotesCount(int notesCount) {
        this.notesCount = notesCount;
    }

    public void setGoalCount(int goalCount) {
        this.goalCount = goalCount;
    }
}
