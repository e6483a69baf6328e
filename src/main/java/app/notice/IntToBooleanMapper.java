/*
 * Predicate for the sequence in getRemindReminders that keeps parsed remind types other than 0 and
 * 1.
 */
package app.notice;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IntToBooleanMapper extends Lambda implements Function1 {
    public static final IntToBooleanMapper INSTANCE = new IntToBooleanMapper();

    IntToBooleanMapper() {
        super(1);
    }

    // 提醒类型 0 和 1 不生成提醒。
    public final Boolean toBoolean(int remindType) {
        return remindType != 0 && remindType != 1;
    }

    @Override
    public Object invoke(Object object) {
        // Accepts any Number and tests its int value.
        return toBoolean(((Number) object).intValue());
    }
}
