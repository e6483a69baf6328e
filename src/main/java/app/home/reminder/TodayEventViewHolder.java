package app.home.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.model8.DayItem;
import app.view.util.ResourceExtKt;
import calendar.home.HomeAdapter;
import cn.cynevik.android.R;

/**
 * One row of today's card: the start time (or 全天), the item's colour dot or icon, its title and
 * subtitle. Rows whose start has passed are dimmed. The card background is drawn by
 * HomeAdapter.TodayCardDecoration, so the row sets none; hidden needs nothing here.
 */
public final class TodayEventViewHolder extends HomeAdapter.BaseViewHolder {

    public TodayEventViewHolder(View itemView) {
        super(itemView);
        timeText = itemView.findViewById(R.id.tv_time);
        circleView = itemView.findViewById(R.id.circle_view);
        iconView = itemView.findViewById(R.id.icon);
        contentText = itemView.findViewById(R.id.content);
        subContentText = itemView.findViewById(R.id.sub_content);
        lineView = itemView.findViewById(R.id.line);
    }

    private final TextView timeText;
    private final View circleView;
    private final ImageView iconView;
    private final TextView contentText;
    private final TextView subContentText;
    private final View lineView;

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public interface Callback {
        void onTodayEventClick(HomeAdapter.TodayEventItem item);
    }

    public final void bind(HomeAdapter.TodayEventItem item, long currentTime, boolean hidden, Callback callback) {
        DayItem event = item.getEvent();
        // The item's time is its id (a schedule's getStartTime is its end).
        timeText.setText(event.isAllDay() ? ResourceExtKt.getStringRes(R.string.all_day) : timeFormat.format(event.getId()));
        // An item with its own icon shows the icon; the others show a dot in their colour.
        if (event.getIconRes() != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(event.getIconRes());
            circleView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.GONE);
            circleView.setVisibility(View.VISIBLE);
            circleView.setBackground(ResourceExtKt.createOvalDrawable(event.getColor()));
        }
        contentText.setText(event.getTitle());
        String subtitle = event.getSubtitle();
        subContentText.setText(subtitle);
        subContentText.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        itemView.setAlpha(!event.isAllDay() && event.getId() < currentTime ? 0.5f : 1f);
        // The last row of the card has no separator below it.
        lineView.setVisibility(item.isLast() ? View.GONE : View.VISIBLE);
        itemView.setOnClickListener(v -> callback.onTodayEventClick(item));
    }

    public static final class Factory {
        private Factory() {
        }

        public final TodayEventViewHolder create(LayoutInflater inflater, ViewGroup container) {
            View v = inflater.inflate(R.layout.item_home_today_event, container, false);
            return new TodayEventViewHolder(v);
        }
    }

    public static final Factory FACTORY = new Factory();
}
