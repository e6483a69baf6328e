/*
 * Mutable row model for a multi-type list. The type code, key and link are fixed at construction,
 * and every other field is filled afterwards through setters. getItemType returns the type code,
 * which selects the row's view type.
 */
package app.model.item;

import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ItemInfo implements MultiItemEntity {
    private String title;
    private String subtitle;
    /**
     * Boxed, so null can mean the row has no reminder.
     */
    private Long reminderId;
    private long timestamp;
    private final int typeCode;
    private final String key;
    private final String link;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int count;

    private String body;

    private List<String> tags;

    private CharSequence customLabel;

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setReminderId(Long reminderId) {
        this.reminderId = reminderId;
    }

    public ItemInfo(int typeCode, String key, String link) {
        this.typeCode = typeCode;
        this.key = key;
        this.link = link;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCustomLabel(CharSequence customLabel) {
        this.customLabel = customLabel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int getItemType() {
        return typeCode;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public Long getReminderId() {
        return reminderId;
    }

    public int getCount() {
        return count;
    }

    public String getBody() {
        return body;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * A custom label, when set, takes precedence; otherwise the key is used. For example, with no
     * custom label and key "k", the result is "k".
     */
    public CharSequence getLabel() {
        return customLabel == null ? key : customLabel;
    }
}
