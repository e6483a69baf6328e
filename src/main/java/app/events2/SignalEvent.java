/*
 * Posts a payload-free SignalEvent to EventBusHelper; each call creates a fresh instance, so
 * receivers can react only to its arrival.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class SignalEvent {
	public static final Sender sender = new Sender(null);
	public static final void post() {
		sender.post();
	}

	public static final class Sender {
		private Sender() {
			super();
		}

		public void post() {
			EventBusHelper.postEvent(new SignalEvent());
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
