package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;

import java.util.List;

/**
 * Passes the incoming goal list unchanged to on.l_2.W. It is stateless, so one shared instance
 * serves all callers.
 */
final class GoalListFlattener extends dp.t_2<on.o_2<? extends Goal>> implements cp.l_2<List<? extends Goal>, on.o_2<? extends Goal>> {
    public static final GoalListFlattener INSTANCE = new GoalListFlattener();

    GoalListFlattener() {
        super(1);
    }

    @Override
    public final on.o_2<? extends Goal> k(List<? extends Goal> it) {
        dp.s_2.f(it, "it");
        return on.l_2.W(it);
    }
}
