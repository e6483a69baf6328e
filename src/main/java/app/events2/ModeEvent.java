/*
 * Wraps a non-null TimelineStyle in an immutable event and posts it to EventBusHelper through the
 * shared static sender.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.menu.TimelineStyle;
import app.util.EventBusHelper;

public final class ModeEvent {
	private final TimelineStyle mode;
	public ModeEvent(TimelineStyle mode) {
		super();
		Intrinsics.checkNotNullParameter(mode, "mode");
		this.mode = mode;
	}

	public TimelineStyle getMode() {
		return this.mode;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(TimelineStyle mode) {
			// A null mode throws here, so no event object is built and nothing reaches the bus;
			// the constructor repeats the check for direct callers.
			Intrinsics.checkNotNullParameter(mode, "mode");
			EventBusHelper.postEvent(new ModeEvent(mode));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
