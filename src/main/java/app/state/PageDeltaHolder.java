package app.state;

import cn.cynevik.assistant.android.notes.entity.PageDelta;

import dp.s_2;

/**
 * Wraps one page delta, which is fixed at construction and never replaced.
 */
public final class PageDeltaHolder {
    private final PageDelta delta;

    public PageDeltaHolder(PageDelta delta) {
        s_2.f(delta, "deltaEntity");
        this.delta = delta;
    }

    public final PageDelta getDelta() {
        return this.delta;
    }
}
