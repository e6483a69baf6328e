package plan.event;

/**
 * Posted by the repeat picker with the chosen repeat mode (an index of plan_repeat_item), the
 * value picked with it, and the tag of the screen that opened the picker.
 */
public final class RepeatChangeEvent {
    private final int repeatMode;
    private final int value;
    private final String tag;

    public RepeatChangeEvent(int repeatMode, int value, String tag) {
        this.repeatMode = repeatMode;
        this.value = value;
        this.tag = tag;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public String getTag() {
        return tag;
    }
}
