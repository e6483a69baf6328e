package app.events2;

import dp.j_2;
import dp.s_2;

import app.menu.TimelineStyle;
import app.util.EventBusHelper;

public final class ModeEvent {
	private final TimelineStyle mode;
	public ModeEvent(TimelineStyle mode) {
		super();
		s_2.f(mode, "mode");
		this.mode = mode;
	}

	public TimelineStyle getMode() {
		return this.mode;
	}

	/**
	 * Shared sender; post builds a new ModeEvent from the given TimelineStyle and hands it to
	 * EventBusHelper.
	 */
	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(TimelineStyle mode) {
			s_2.f(mode, "mode");
			EventBusHelper.postEvent(new ModeEvent(mode));
		}

		public Sender(j_2 $constructor_marker) {
			this();
		}
	}
}
