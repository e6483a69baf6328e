/*
 * Builds month cards for the home schedule list. Each type 0 card shows a month header, then for
 * every date label grouped under that month in the ScheduleGroup it adds a date view followed by
 * that date's event rows. The card's container is emptied and rebuilt on every bind. Event clicks
 * are forwarded to the OnEventClickListener. setEventIndex must be called before any type 0 card
 * is bound, because convert and addEventViews read eventIndex without a null check.
 * findTodayPosition finds the card for the current year and month.
 */
package schedule.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.language.ThemeAttrs;
import app.schedule.model.ScheduleGroup;
import app.schedule.model.ScheduleItem2;
import app.schedule.model.ScheduleItemInfo;
import app.util.DateUtils;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import subscription.SubscriptionIcons;

public class ScheduleMonthAdapter extends BaseMultiItemQuickAdapter<ScheduleItemInfo, BaseViewHolder> {

    private final LayoutInflater inflater;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Zero means the colour has not been captured yet. The first date view bound records its
     * layout text colour, so later labels can be reset to it.
     */
    private int defaultTextColor = 0;
    private OnEventClickListener listener;
    private ScheduleGroup eventIndex;
    private long lastUpdateMillis;

    public ScheduleMonthAdapter(Context context) {
        super(null);
        inflater = LayoutInflater.from(context);
        addItemType(0, R.layout.item_home_schedule_month_card);
        // Both item types use the same card layout, but convert fills in only type 0 cards.
        addItemType(1, R.layout.item_home_schedule_month_card);
        lastUpdateMillis = System.currentTimeMillis();
    }

    private void dispatchEventClick(ScheduleItem2 item, View view) {
        if (listener != null) {
            listener.onEventClick(item);
        }
    }

    /**
     * Adds one view under a date label for each type 1 event of that date and skips other types.
     * lastShown is the index of the last type 1 item. That row hides its short divider and, when
     * another date follows on the card, shows the full-width divider instead. For items typed [1,
     * 1, 0], lastShown is 1.
     */
    private void addEventViews(String date, LinearLayout container, boolean hasNextDate) {
        List<ScheduleItem2> items = eventIndex.getItemsByKey(date);
        if (items == null || items.isEmpty()) {
            return;
        }
        final int size = items.size();
        int lastShown = size - 1;
        while (lastShown >= 0 && items.get(lastShown).getItemType() != 1) {
            lastShown--;
        }
        for (int i = 0; i < size; i++) {
            ScheduleItem2 item = items.get(i);
            if (item.getItemType() != 1) {
                continue;
            }
            View view = inflater.inflate(R.layout.item_home_schedule_event_item, container, false);
            TextView timeText = view.findViewById(cn.cynevik.android.R.id.time);
            TextView contentText = view.findViewById(cn.cynevik.android.R.id.title);
            ImageView icon = view.findViewById(cn.cynevik.android.R.id.icon);
            View color = view.findViewById(R.id.color);

            timeText.setText(item.getTimeText());
            contentText.setText(item.getContent());
            // Subscriptions and anniversaries show an icon in place of the colour bar. All other
            // events show the colour bar filled with the event's own colour.
            icon.setVisibility((item.isSubscription() || item.isAnniversary()) ? View.VISIBLE : View.GONE);
            color.setVisibility((item.isSubscription() || item.isAnniversary()) ? View.GONE : View.VISIBLE);
            if (item.isSubscription()) {
                SubscriptionIcons.loadIcon(icon, item.getIcon());
            } else if (item.isAnniversary()) {
                icon.setImageResource(ThemeAttrs.getScheduleFestivalIconRes(icon.getContext()));
            } else {
                color.setBackgroundColor(item.getColor());
            }

            if (i == lastShown) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
                if (hasNextDate) {
                    view.findViewById(R.id.line_full).setVisibility(View.VISIBLE);
                }
            }
            // Each listener captures its own item, so a click reports the event of the view that
            // was tapped. The view itself is not passed on.
            view.setOnClickListener(v -> dispatchEventClick(item, v));
            container.addView(view);
        }
    }

    /**
     * Compares each card's date text with today formatted by DateUtils.formatYearMonth and returns
     * the first match. It returns 0 for an empty list and for no match, so a miss looks the same
     * as a match at the first card.
     */
    public int findTodayPosition() {
        if (this.mData == null || this.mData.isEmpty()) {
            return 0;
        }
        final int size = this.mData.size();
        String todayLabel = DateUtils.formatYearMonth(new Date());
        for (int i = 0; i < size; i++) {
            ScheduleItemInfo item = this.mData.get(i);
            if (todayLabel.equals(item.getDateText())) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleItemInfo item) {
        if (item.getItemType() == 0) {
            helper.setText(R.id.tv_date_month, item.getWeekText());
            // The shared calendar is reused on every bind, and only its zero-based Calendar.MONTH
            // field is read to pick the month name.
            calendar.setTimeInMillis(item.getTimeMs());
            helper.setText(R.id.tv_date_month_chinese, DateUtils.getMonthName(calendar.get(Calendar.MONTH)) + " · ");
            LinearLayout llEventContainer = helper.getView(R.id.ll_event_container);
            // Cards are recycled, so date and event views from an earlier bind must be removed
            // first, or they would pile up.
            llEventContainer.removeAllViews();
            // Looks up the date labels grouped under this card's date text. Each label is then
            // used as the key for that date's events in addEventViews.
            List<String> dates = eventIndex.getGroupedLabels().get(item.getDateText());
            if (dates != null) {
                int dateSize = dates.size();
                for (int i = 0; i < dateSize; i++) {
                    String date = dates.get(i);
                    View view = inflater.inflate(R.layout.item_home_schedule_event_date, llEventContainer, false);
                    TextView dateText = view.findViewById(R.id.tv_date);

                    if (defaultTextColor == 0) {
                        defaultTextColor = dateText.getTextColors().getDefaultColor();
                    }
                    // Labels containing "今天" get a fixed highlight colour. Every other label is
                    // set back to the captured default, so a recycled view does not keep the
                    // highlight.
                    dateText.setTextColor(date.contains("今天") ? 0xffffa71f : defaultTextColor);
                    dateText.setText(date);
                    llEventContainer.addView(view);
                    // hasNextDate is true for every label except the last, so the final date block
                    // on a card has no full-width divider.
                    addEventViews(date, llEventContainer, i < dateSize - 1);
                }
            }
        }
    }

    public void setOnEventClickListener(OnEventClickListener clickListener) {
        this.listener = clickListener;
    }

    public void setEventIndex(ScheduleGroup eventIndex) {
        this.eventIndex = eventIndex;
    }

    public void updateTimestamp() {
        lastUpdateMillis = System.currentTimeMillis();
    }

    public interface OnEventClickListener {
        void onEventClick(ScheduleItem2 item);
    }
}
