/*
 * Wraps a tag string in an immutable event object; Companion.publish creates one and posts it
 * through EventBusHelper, so subscribers to TagHolder events receive the string.
 */
package app.tag;

import app.util.EventBusHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TagHolder {

    public static final Companion companion = new Companion(null);
    private final String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void publish(String tag) {
            EventBusHelper.postEvent(new TagHolder(tag));
        }
    }

}
