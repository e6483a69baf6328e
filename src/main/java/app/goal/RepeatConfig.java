/*
 * Immutable repeat settings, a count, an interval and a non-null RepeatProperty, each read back
 * through its getter.
 */
package app.goal;

import kotlin.jvm.internal.Intrinsics;

import app.goal2.RepeatProperty;

public final class RepeatConfig {
    private final long interval;
    private final int repeatCount;
    private final RepeatProperty repeatProperty;

    /**
     * Takes the count before the interval, the reverse of the field order; neither number is
     * range-checked, so zero or negative values pass through.
     */
    public RepeatConfig(int repeatCount, long interval, RepeatProperty repeatProperty) {
        Intrinsics.checkNotNullParameter(repeatProperty, "repeatProperty");
        this.repeatCount = repeatCount;
        this.interval = interval;
        this.repeatProperty = repeatProperty;
    }

    public final long getInterval() {
        return this.interval;
    }

    public final int getRepeatCount() {
        return this.repeatCount;
    }

    public final RepeatProperty getRepeatProperty() {
        return this.repeatProperty;
    }
}
