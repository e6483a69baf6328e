/*
 * Carries one int as an immutable event and hands it to EventBusHelper through the shared static
 * sender.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class IntEvent {
	private final int value;
	public IntEvent(int value) {
		super();
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static final Sender sender = new Sender(null);
	/**
	 * Static shortcut: post(5) goes through the shared sender, which builds new IntEvent(5) and
	 * posts it.
	 */
	public static final void post(int value) {
		sender.post(value);
	}

	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(int value) {
			EventBusHelper.postEvent(new IntEvent(value));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
