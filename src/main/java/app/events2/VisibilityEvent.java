/*
 * Carries one immutable visibility flag as an event. The shared static sender's post wraps the
 * flag in a new VisibilityEvent and hands it to EventBusHelper.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class VisibilityEvent {
	private final boolean visible;
	public VisibilityEvent(boolean visible) {
		super();
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(boolean visible) {
			EventBusHelper.postEvent(new VisibilityEvent(visible));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
