/*
 * An event that carries a move from one index to another, plus whether the change should be
 * animated. poster.post(from, to, animated) wraps the three values and sends them through
 * EventBusHelper.
 */
package nav.tab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.EventBusHelper;

public final class PositionEvent {

    private final int fromIndex;

    private final int toIndex;

    private final boolean animated;

    public static final Poster poster = new Poster(null);

    /**
     * The values are stored exactly as given, with no range or ordering check. Subscribers must
     * cope with negative indices, out-of-range indices, or from equal to to.
     */
    public PositionEvent(int fromIndex, int toIndex, boolean animated) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.animated = animated;
    }

    public final int getToIndex() {
        return this.toIndex;
    }

    public final boolean isAnimated() {
        return this.animated;
    }

    public final int getFromIndex() {
        return this.fromIndex;
    }

    public static final class Poster {
        private Poster() {
        }

        public /* synthetic */ Poster(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post(int fromIndex, int toIndex, boolean animated) {
            EventBusHelper.postEvent(new PositionEvent(fromIndex, toIndex, animated));
        }
    }
}
