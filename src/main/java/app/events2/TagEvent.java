package app.events2;

import dp.j_2;
import dp.s_2;

import app.util.EventBusHelper;

public final class TagEvent {
	private final String eventTag;
	public TagEvent(String eventTag) {
		super();
		s_2.f(eventTag, "eventTag");
		this.eventTag = eventTag;
	}

	public String getEventTag() {
		return this.eventTag;
	}

	/**
	 * Shared sender; post(from) wraps the string in a new TagEvent and hands it to EventBusHelper.
	 */
	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(String from) {
			s_2.f(from, "from");
			EventBusHelper.postEvent(new TagEvent(from));
		}

		public Sender(j_2 $constructor_marker) {
			this();
		}
	}
}
