/*
 * Bundles an index, a total, an optional tag and a timestamp into one event and posts it through
 * the static post method.
 */
package app.events2;

import app.util.EventBusHelper;

public class ValueEvent {
	private final int total;
	public ValueEvent(int index, int total, Long tag, long timestamp) {
		super();
		this.index = index;
		this.total = total;
		this.tag = tag;
		this.timestamp = timestamp;
	}

	/**
	 * A boxed Long, so it may hold null, unlike the primitive timestamp.
	 */
	private final Long tag;
	public static void post(int index, int total, Long tag, long timestamp) {
		EventBusHelper.postEvent(new ValueEvent(index, total, tag, timestamp));
	}

	private final long timestamp;
	public long getTimestamp() {
		return this.timestamp;
	}

	private final int index;
	public int getIndex() {
		return this.index;
	}
}
