/*
 * Adapts a one-argument Kotlin function call to acceptCategories: the argument is cast to a List,
 * and Unit is returned; callers share the single INSTANCE.
 */
package app.goals;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import kotlin.Unit;

import java.util.List;

final class CategoryConsumer extends Lambda implements Function1 {
    public static final CategoryConsumer INSTANCE = new CategoryConsumer();

    @Override
    public Object invoke(Object obj) {
        acceptCategories((List) obj);
        return Unit.INSTANCE;
    }

    CategoryConsumer() {
        super(1);
    }

    public final void acceptCategories(List<? extends GoalCategory> it) {
    }
}
