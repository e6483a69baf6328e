package nav.tab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.EventBusHelper;

/**
 * Event with no payload. It has no static shortcut, so callers go through poster.
 */
public final class SyncEvent {

    public static final Poster poster = new Poster(null);

    public static final class Poster {
        private Poster() {
        }

        public /* synthetic */ Poster(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post() {
            EventBusHelper.postEvent(new SyncEvent());
        }
    }
}
