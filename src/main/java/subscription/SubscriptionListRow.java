/*
 * One row of the sectioned search list, in one of four types: header, item, event, or blank
 * separator. Headers and separators use the title and subtitle constructor. Item and event rows
 * use the other constructor, which highlights the keyword in the item name or event text once at
 * construction, and for events also formats the date. getDisplayTitle then returns the highlighted
 * text for content rows and the plain title for the rest.
 */
package subscription;

import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.Date;

import app.util.DateUtils;
import app.util.KeywordHighlighter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubscriptionListRow implements MultiItemEntity {
    private final int type;
    private SubscriptItemEntity entity;
    private SubscriptItemEventEntity event;
    /**
     * Stays false for rows built with the title constructor.
     */
    private boolean showDivider;
    /**
     * Filled only for types 1 and 2; any other type passed to this constructor leaves it null.
     */
    private CharSequence highlightedTitle;
    private String title;
    private String subtitle;
    private String dateText;

    public SubscriptionListRow(int type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    public SubscriptionListRow(int type, SubscriptItemEntity entity, SubscriptItemEventEntity event, boolean showDivider,
                               String keyword) {
        this.type = type;
        this.entity = entity;
        this.event = event;
        this.showDivider = showDivider;
        if (type == 1) {
            // Type 1 needs a non-null entity, and type 2 a non-null event, or the title lookup
            // here fails.
            highlightedTitle = KeywordHighlighter.highlightWithEllipsis(entity.getName(), keyword);
        } else if (type == 2) {
            highlightedTitle = KeywordHighlighter.highlightWithEllipsis(event.getEvent(), keyword);
            // Built from the event's millisecond time, unlike SubscriptionEventItem, which formats
            // from getTime() in seconds.
            dateText = DateUtils.formatDayAndTime(new Date(event.getTimeMs()));
        }
    }

    public boolean isSubscribed() {
        // False when the row has no entity, as headers, separators and unmatched events do.
        return entity != null && entity.isSubscript();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getTitle() {
        return title;
    }

    public CharSequence getDisplayTitle() {
        if (type == 1 || type == 2) {
            return highlightedTitle;
        }
        return title;
    }

    public String getDateText() {
        return dateText;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public SubscriptItemEventEntity getEvent() {
        return event;
    }

    public SubscriptItemEntity getEntity() {
        return entity;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
