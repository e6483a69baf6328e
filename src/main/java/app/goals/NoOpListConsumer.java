package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import java.util.ArrayList;

final class NoOpListConsumer extends dp.t_2 implements cp.l_2 {
    public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

    NoOpListConsumer() {
        super(1);
    }

    /**
     * Does nothing with the templates. k still returns oo.g0_2.a, so the callback completes.
     */
    public final void invoke(ArrayList<GoalTemplate> templates) {
    }

    @Override
    public Object k(Object templates) {
        invoke((ArrayList) templates);
        return oo.g0_2.a;
    }
}
