/*
 * Carries a tag string as an event. The static post forwards to Companion.post, which wraps the
 * string and sends it through EventBusHelper.
 */
package app.note.event;

import app.util.EventBusHelper;

public final class TagEvent {
    private final String tag;
    public static final Companion Companion = new Companion();

    public TagEvent(String tag) {
        this.tag = tag;
    }

    public static final void post(String tag) {
        Companion.post(tag);
    }

    public final String getTag() {
        return tag;
    }

    public static final class Companion {
        public final void post(String tag) {
            EventBusHelper.postEvent(new TagEvent(tag));
        }

        private Companion() {
        }
    }
}
