/*
 * Holds an immutable set of paging values: limit, offset, page number, an enabled flag and an
 * optional label. Nothing here posts to the bus.
 */
package app.events2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Paging {
	private final String label;
	private final int limit;
	public Paging(int limit, int offset, int page, boolean enabled, String label) {
		super();
		this.limit = limit;
		this.offset = offset;
		this.page = page;
		this.enabled = enabled;
		this.label = label;
	}

	// Falls back to defaults for enabled and label when their mask bits are set.
	public Paging(int limit, int offset, int page, boolean enabled, String label, int $mask, DefaultConstructorMarker $constructor_marker) {
		// Example: a mask of 24 (8 | 16) gives enabled false and label null, while a mask of 8
		// keeps the given label. Limit, offset and page are always taken as passed.
		this(limit, offset, page, (($mask & 8) != 0 ? false : enabled), (($mask & 16) != 0 ? null : label));
	}

	public int getPage() {
		return this.page;
	}

	private final int offset;
	public int getOffset() {
		return this.offset;
	}

	private final int page;
	public String getLabel() {
		return this.label;
	}

	public int getLimit() {
		return this.limit;
	}

	private final boolean enabled;
	public boolean getEnabled() {
		return this.enabled;
	}
}
