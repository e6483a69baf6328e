/*
 * Wraps a non-null string tag in an immutable event and posts it to EventBusHelper through the
 * shared static sender.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

public final class TagEvent {
	private final String eventTag;
	public TagEvent(String eventTag) {
		super();
		Intrinsics.checkNotNullParameter(eventTag, "eventTag");
		this.eventTag = eventTag;
	}

	public String getEventTag() {
		return this.eventTag;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		/**
		 * The argument is stored as the event's eventTag; a null throws before any event is built
		 * or posted.
		 */
		public void post(String from) {
			Intrinsics.checkNotNullParameter(from, "from");
			EventBusHelper.postEvent(new TagEvent(from));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
