/*
 * Carries one immutable selected flag as an event. The shared static sender's post wraps the flag
 * in a new SwitchEvent and hands it to EventBusHelper.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class SwitchEvent {
	private final boolean selected;
	public SwitchEvent(boolean selected) {
		super();
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(boolean selected) {
			EventBusHelper.postEvent(new SwitchEvent(selected));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
