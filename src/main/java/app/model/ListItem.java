/*
 * Row model for a list adapter that reads getItemType, which returns the type set at construction
 * (0 for the no-argument constructor). The fields are generic slots whose meaning depends on the
 * constructor used. A row built from a Category has type 2, and its timestamp holds the category
 * id, not a time.
 */
package app.model;

import app.model10.Category;

public class ListItem implements com.chad.library.adapter.base.entity.MultiItemEntity {
	private String content;
	private long timestamp;
	/**
	 * Set only by the Category constructor and has no getter here, like flags.
	 */
	private int count;
	private int priority;
	private int sortOrder;
	private String title;
	private int type;
	private int flags;

	@Override
	public int getItemType() {
		return type;
	}

	public ListItem() {
		this.type = 0;
	}

	public ListItem(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public ListItem(int type, int sortOrder, int priority, String title, String content, int flags) {
		this.type = type;
		this.sortOrder = sortOrder;
		this.priority = priority;
		this.title = title;
		this.content = content;
		this.flags = flags;
	}

	/**
	 * A null category throws NullPointerException on the first getter call.
	 */
	public ListItem(Category category) {
		this.type = 2;
		//分类图标（Icon字段）
		this.title = category.getIcon();
		//分类名称（Name字段）
		this.content = category.getName();
		//分类id（CategoryId字段）
		this.timestamp = category.getCategoryId();
		//分类类型（type字段）
		this.count = category.getType();
	}

	public String getTitle() {
		return title;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public int getPriority() {
		return this.priority;
	}


	public int getSortOrder() {
		return this.sortOrder;
	}

	public String getContent() {
		return this.content;
	}
}
