/*
 * Carries one immutable boolean flag as an event. The shared static sender's post wraps the flag
 * in a new EnabledEvent and hands it to EventBusHelper.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class EnabledEvent {
	private final boolean active;
	public EnabledEvent(boolean active) {
		super();
		this.active = active;
	}

	public boolean isActive() {
		return this.active;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(boolean active) {
			EventBusHelper.postEvent(new EnabledEvent(active));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
