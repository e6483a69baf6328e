package plan.event;

/**
 * Posted by the alarm-time picker: the chosen alarm index (0 for none), the repeat value picked
 * with it, and the tag of the screen that opened the picker.
 */
public final class AlarmTimeSelectedEvent {
    private final int alarmIndex;
    private final int repeatValue;
    private final String tag;

    public AlarmTimeSelectedEvent(int alarmIndex, int repeatValue, String tag) {
        this.alarmIndex = alarmIndex;
        this.repeatValue = repeatValue;
        this.tag = tag;
    }
}
