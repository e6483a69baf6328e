/*
 * Predicate that loadAlarmTimes passes to removeAll: it returns true when a label contains either
 * of two fixed substrings, compared case-sensitively, and each such label is dropped.
 */
package plan.ui;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

final class AlarmTimeFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
    public static final AlarmTimeFilter INSTANCE = new AlarmTimeFilter();

    AlarmTimeFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(String time) {
        Intrinsics.checkNotNull(time);
        return StringsKt.contains(time, "分钟", false) || StringsKt.contains(time, "小时", false);
    }
}
