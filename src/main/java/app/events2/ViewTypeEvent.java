package app.events2;

import dp.j_2;
import dp.s_2;

import adapter.WeekPagerAdapter;
import app.util.EventBusHelper;

public final class ViewTypeEvent {
	private final WeekPagerAdapter.ViewMode viewType;
	public ViewTypeEvent(WeekPagerAdapter.ViewMode viewType) {
		super();
		s_2.f(viewType, "viewType");
		this.viewType = viewType;
	}

	public WeekPagerAdapter.ViewMode getViewType() {
		return this.viewType;
	}

	/**
	 * Shared sender; post builds a new ViewTypeEvent from the given WeekPagerAdapter.ViewMode and
	 * hands it to EventBusHelper.
	 */
	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		public void post(WeekPagerAdapter.ViewMode viewType) {
			s_2.f(viewType, "viewType");
			EventBusHelper.postEvent(new ViewTypeEvent(viewType));
		}

		/**
		 * The argument is ignored; this only forwards to the private constructor.
		 */
		public Sender(j_2 $constructor_marker) {
			this();
		}
	}
}
