package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;

import java.util.ArrayList;

final class NoOpListConsumer extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NoOpListConsumer INSTANCE = new NoOpListConsumer();

    NoOpListConsumer() {
        super(1);
    }

    /**
     * Does nothing with the templates. k still returns kotlin.Unit.INSTANCE, so the callback completes.
     */
    public final void invoke(ArrayList<GoalTemplate> templates) {
    }

    @Override
    public Object invoke(Object templates) {
        invoke((ArrayList) templates);
        return kotlin.Unit.INSTANCE;
    }
}
