/*
 * Wraps one PageDelta; a null argument makes the constructor throw through Kotlin's parameter
 * check.
 */
package app.state;

import cn.cynevik.assistant.android.notes.entity.PageDelta;

import kotlin.jvm.internal.Intrinsics;

public final class PageDeltaHolder {
    private final PageDelta delta;

    public PageDeltaHolder(PageDelta delta) {
        Intrinsics.checkNotNullParameter(delta, "deltaEntity");
        this.delta = delta;
    }

    public final PageDelta getDelta() {
        return this.delta;
    }
}
