/*
 * Shows reminder rows with content, a colored day count and, for timed reminders whose day value
 * is not negative, an hour and minute countdown. applyTheme stores two colors and rebinds every
 * row. buildSampleList returns two placeholder entries, the second drawn at random by
 * randomHistoryEvent; the caller must load them into the adapter itself.
 */
package reminder2;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.language.ThemeAttrs;
import log.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import app.util.DateUtils;

public class RemindListAdapter extends BaseQuickAdapter<RemindEntity, BaseViewHolder> {

    /**
     * Zero means no theme has been applied yet; convert relies on this to keep the layout's own
     * colors.
     */
    private int contentColor;
    private int tipColor;

    /**
     * Builds a RemindEntity for one of four fixed historical dates, picked uniformly by
     * nextInt(4), with its day field set by DateUtils.dayDiff from that date to now.
     */
    private RemindEntity randomHistoryEvent() {
        Calendar calendar = Calendar.getInstance();
        long nowMillis = calendar.getTimeInMillis();
        // The current time is read before clear(), which zeroes every field so each date set below
        // lands at midnight instead of inheriting today's hour and minute.
        calendar.clear();

        final int r = new Random().nextInt(4);
        RemindEntity entity;
        switch (r) {
            case 0:
                // 1930年第一届世界杯开幕
                calendar.set(Calendar.YEAR, 1930);
                calendar.set(Calendar.MONTH, Calendar.JULY);
                calendar.set(Calendar.DATE, 13);
                entity = new RemindEntity();
                entity.setContent("首届世界杯开幕");
                entity.setContentDate(calendar.getTime());
                entity.setDay(DateUtils.dayDiff(entity.getContentTimeMs(), nowMillis));
                return entity;
            case 1:
                // 1896年4月6日首届奥运会举办
                calendar.set(Calendar.YEAR, 1896);
                calendar.set(Calendar.MONTH, Calendar.APRIL);
                calendar.set(Calendar.DATE, 6);
                entity = new RemindEntity();
                entity.setContent("首届奥运会举办");
                entity.setContentDate(calendar.getTime());
                entity.setDay(DateUtils.dayDiff(entity.getContentTimeMs(), nowMillis));
                return entity;
            case 2:
                // 1954年7月29日魔戒出版
                calendar.set(Calendar.YEAR, 1954);
                calendar.set(Calendar.MONTH, Calendar.JULY);
                calendar.set(Calendar.DATE, 29);
                entity = new RemindEntity();
                entity.setContent("《The Lord of the Rings》出版");
                entity.setContentDate(calendar.getTime());
                entity.setDay(DateUtils.dayDiff(entity.getContentTimeMs(), nowMillis));
                return entity;
            case 3:
            // nextInt(4) only yields 0 to 3, so this branch is reached only through case 3.
            default:
                calendar.set(Calendar.YEAR, 1997);
                calendar.set(Calendar.MONTH, Calendar.AUGUST);
                calendar.set(Calendar.DATE, 4);
                entity = new RemindEntity();
                entity.setContent("《One Piece》连载");
                entity.setContentDate(calendar.getTime());
                entity.setDay(DateUtils.dayDiff(entity.getContentTimeMs(), nowMillis));
                return entity;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindEntity item) {
        helper.setText(R.id.content, item.getContentWithSuffix());
        helper.setText(R.id.day, item.getDayNumStr());
        helper.setTextColor(R.id.day, item.getDayNumColor());

        // Text and tip colors are applied together, and only when contentColor is set; a theme
        // whose text color is 0 leaves both at the layout defaults.
        if (contentColor != 0) {
            helper.setTextColor(R.id.content, contentColor);
            helper.setTextColor(R.id.day_tip, tipColor);
        }

        // The countdown is shown only for timed reminders whose day is not negative; every other
        // row hides it.
        if (!item.getIs_allday() && item.getDay() >= 0) {
            helper.setGone(R.id.ll_timer, true);
            helper.setTextColor(R.id.tv_timer_hour, item.getDayNumColor());
            helper.setTextColor(R.id.tv_timer_minute, item.getDayNumColor());
            // The first two colon-separated parts go to the hour and minute views, so the tick
            // string needs at least two parts or indexing fails.
            String[] tickStr = item.getTimeTickHms(false, false).split(":");
            helper.setText(R.id.tv_timer_hour, tickStr[0]);
            helper.setText(R.id.tv_timer_minute, tickStr[1]);
        } else {
            helper.setGone(R.id.ll_timer, false);
        }
    }

    public RemindListAdapter() {
        super(R.layout.reminder_item_main_list, null);
    }

    /**
     * Logs both colors in hex, e.g. 0xFF333333 as ff333333, then rebinds all rows so the new
     * colors reach views already on screen.
     */
    public void applyTheme(ThemeAttrs themeAttrs, String key) {
        this.contentColor = themeAttrs.getReminderListCardTextColor();
        this.tipColor = themeAttrs.getReminderListCardDayUnitTextColor();
        Logger2.log("ReminderListAdapter: " + Integer.toHexString(contentColor) + ", " + Integer.toHexString(tipColor));
        notifyDataSetChanged();
    }

    /**
     * The first entry is a fixed item with day 1; the second can change between calls because
     * randomHistoryEvent picks at random.
     */
    public List<RemindEntity> buildSampleList() {
        List<RemindEntity> list = new ArrayList<>();
        RemindEntity entity = new RemindEntity();
        entity.setContent("明天");
        entity.setDay(1);
        list.add(entity);
        list.add(randomHistoryEvent());
        return list;
    }

    public void notifyIfNotEmpty() {
        if (!isListEmpty()) {
            notifyDataSetChanged();
        }
    }

    public boolean isListEmpty() {
        return mData == null || mData.isEmpty();
    }
}
