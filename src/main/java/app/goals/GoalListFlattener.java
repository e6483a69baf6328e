package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.List;

/**
 * Passes the incoming goal list unchanged to io.reactivex.Observable.W. It is stateless, so one shared instance
 * serves all callers.
 */
final class GoalListFlattener extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends Goal>> implements kotlin.jvm.functions.Function1<List<? extends Goal>, io.reactivex.ObservableSource<? extends Goal>> {
    public static final GoalListFlattener INSTANCE = new GoalListFlattener();

    GoalListFlattener() {
        super(1);
    }

    @Override
    public final io.reactivex.ObservableSource<? extends Goal> invoke(List<? extends Goal> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return io.reactivex.Observable.fromIterable(it);
    }
}
