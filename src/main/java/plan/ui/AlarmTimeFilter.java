package plan.ui;

import functions.Function1;

import runtime.Intrinsics;
import runtime.Lambda;

import text.StringUtils;

/**
 * Predicate used on the all-day option list. It is true for a label that contains either unit
 * string.
 */
final class AlarmTimeFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
    public static final AlarmTimeFilter INSTANCE = new AlarmTimeFilter();

    AlarmTimeFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(String time) {
        Intrinsics.c(time);
        return StringUtils.contains$default(time, "分钟", false, 2, null) || StringUtils.contains$default(time, "小时", false, 2, null);
    }
}
