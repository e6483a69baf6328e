/*
 * Clears the shared PlanCache each time a list of templets is delivered; the list itself is not
 * read. One stateless instance is shared by all callers.
 */
package app.plan.callback;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import java.util.List;

import cache.PlanCache;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import kotlin.Unit;

final class ClearCacheFunction extends Lambda implements Function1 {
    public static final ClearCacheFunction INSTANCE = new ClearCacheFunction();

    ClearCacheFunction() {
        super(1);
    }

    public final void invoke(List<PlanTempletEntity> list) {
        PlanCache.INSTANCE.clear();
    }

    @Override
    public Object invoke(Object o) {
        invoke((List) o);
        return Unit.INSTANCE;
    }
}
