/*
 * Function-reference object that prints a throwable's stack trace; loadGoalStats uses it as the
 * error handler of the statistics stream. The single INSTANCE holds no state and is shared by
 * every subscription.
 */
package cn.cynevik.assistant.android.goals.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

final class GoalDayDetailTransitionFragment$PrintStackTraceRef extends FunctionReferenceImpl implements Function1 {
    public static final GoalDayDetailTransitionFragment$PrintStackTraceRef INSTANCE = new GoalDayDetailTransitionFragment$PrintStackTraceRef();

    public final void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    GoalDayDetailTransitionFragment$PrintStackTraceRef() {
        // Describes the referenced member to Kotlin: one argument, owner Throwable, its name and
        // its JVM signature.
        super(1, Throwable.class, "printStackTrace", "printStackTrace()V", 0);
    }

    @Override
    public Object invoke(Object value) {
        this.printStackTrace((Throwable) value);
        return Unit.INSTANCE;
    }
}
