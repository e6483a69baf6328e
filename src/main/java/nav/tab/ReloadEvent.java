/*
 * An empty event with no fields. The static post() forwards to the shared poster, which sends a
 * new ReloadEvent through EventBusHelper.
 */
package nav.tab;

import kotlin.jvm.internal.DefaultConstructorMarker;
import app.util.EventBusHelper;

public final class ReloadEvent {

    public static final Poster poster = new Poster(null);

    public static final class Poster {
        private Poster() {
        }

        public /* synthetic */ Poster(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void post() {
            EventBusHelper.postEvent(new ReloadEvent());
        }
    }

    /**
     * Static shortcut that is equivalent to poster.post().
     */
    public static final void post() {
        poster.post();
    }
}
