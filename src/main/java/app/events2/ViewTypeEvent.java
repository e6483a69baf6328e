/*
 * Wraps a non-null WeekPagerAdapter.ViewMode in an immutable event and posts it to EventBusHelper
 * through the shared static sender.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import adapter.WeekPagerAdapter;
import app.util.EventBusHelper;

public final class ViewTypeEvent {
	private final WeekPagerAdapter.ViewMode viewType;
	public ViewTypeEvent(WeekPagerAdapter.ViewMode viewType) {
		super();
		Intrinsics.checkNotNullParameter(viewType, "viewType");
		this.viewType = viewType;
	}

	public WeekPagerAdapter.ViewMode getViewType() {
		return this.viewType;
	}

	public static final Sender sender = new Sender(null);
	public static final class Sender {
		private Sender() {
			super();
		}

		/**
		 * A null view mode throws here, so nothing reaches the bus; the constructor checks again
		 * for callers who build the event directly.
		 */
		public void post(WeekPagerAdapter.ViewMode viewType) {
			Intrinsics.checkNotNullParameter(viewType, "viewType");
			EventBusHelper.postEvent(new ViewTypeEvent(viewType));
		}

		public Sender(DefaultConstructorMarker $constructor_marker) {
			this();
		}
	}
}
