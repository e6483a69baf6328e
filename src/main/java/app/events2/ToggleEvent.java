/*
 * Carries one immutable enabled flag as an event. The shared static sender's post wraps the flag
 * in a new ToggleEvent and hands it to EventBusHelper.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class ToggleEvent {
	private final boolean enabled;
	public ToggleEvent(boolean enabled) {
		super();
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(boolean enabled) {
			EventBusHelper.postEvent(new ToggleEvent(enabled));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
