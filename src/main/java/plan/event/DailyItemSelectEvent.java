package plan.event;

/**
 * Posted when a daily plan type is picked: the type (DailyPlanTypeKt) and the tag of the plan list
 * that opened the picker, which adds the plan.
 */
public final class DailyItemSelectEvent {
    private final int dailyType;
    private final String tag;

    public DailyItemSelectEvent(int dailyType, String tag) {
        this.dailyType = dailyType;
        this.tag = tag;
    }

    public int getDailyType() {
        return dailyType;
    }

    public String getTag() {
        return tag;
    }
}
