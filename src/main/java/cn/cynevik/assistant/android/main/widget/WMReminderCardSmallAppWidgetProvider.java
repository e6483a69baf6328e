/*
 * Draws the small reminder card and routes its tap. loadSetting reads or creates the card's
 * setting, fetches the chosen reminder and builds the image background. renderWidget passes that
 * CardData to the shared CardRenderer, which picks the layout, text color, texts, tap target and
 * background and then replaces the widget's views. Date formatting and background rendering are
 * handed to the large card's renderer, so both card sizes share those results.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.widget.style.ReminderCardStyle;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMReminderCardSmallConfigurationActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import kotlin.jvm.internal.Ref.ObjectRef;
import layoutitem.ListItem;
import reminder.data.RemindDataSourceImpl;

/**
 * AppWidgetProvider for the small reminder card: one reminder day with its day count, on the
 * style background of the setting. It keeps its setting in the reminder-card table, like the
 * large card.
 */
public class WMReminderCardSmallAppWidgetProvider extends BaseNoteWidgetProvider<WMReminderCardSmallAppWidgetProvider.CardData> {

    /**
     * One stateless instance, used by loadSetting to build the background and by renderWidget to
     * draw.
     */
    public static final CardRenderer renderer = new CardRenderer();

    /**
     * Everything needed to draw one card: the setting, the reminder (null when none is chosen or
     * found) and the rendered image background (null unless the style has one).
     */
    public static final class CardData {
        private final ListItem setting;
        private final RemindEntity entity;
        private final Bitmap bitmap;

        public CardData(ListItem setting, RemindEntity entity, Bitmap bitmap) {
            this.setting = setting;
            this.entity = entity;
            this.bitmap = bitmap;
        }

        public ListItem getSetting() {
            return setting;
        }

        public RemindEntity getEntity() {
            return entity;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public static final class CardRenderer {

        /**
         * Month and day without padding, then the weekday: the large card's format.
         */
        public String formatDate(long timeMs) {
            return WMReminderCardAppWidgetProvider.renderer.formatDate(timeMs);
        }

        /**
         * The uri is the setting's label, as loadSetting passes it; the large card's renderer
         * produces the image.
         */
        public Bitmap createBackgroundBitmap(Context context, int widgetId, ReminderCardStyle style, String uri) {
            return WMReminderCardAppWidgetProvider.renderer.createBackgroundBitmap(context, widgetId, style, uri);
        }

        /**
         * Draws the whole card; updateAppWidget replaces the previous views.
         */
        public void updateAppWidget(Context context, int widgetId, ListItem setting, RemindEntity entity, Bitmap bitmap,
                                    boolean showOptionMenu) {
            ReminderCardStyle style = WidgetSettings.getReminderCardSetting().themeOf(setting);
            // The expanded flag chooses between the layout with text shadow and the one without
            // it.
            int layout = setting.isExpanded() ? R.layout.wm_appwidget_reminder_card_small : R.layout.wm_appwidget_reminder_card_small_disable_text_shadow;
            RemoteViews rv = new RemoteViews(context.getPackageName(), layout);
            // The view type field of the setting holds the text color, which is applied to every
            // text and to the option menu icon.
            int textColor = setting.getViewType();
            rv.setInt(R.id.iv_option_menu, "setColorFilter", textColor);
            rv.setTextColor(R.id.tv_title, textColor);
            rv.setTextColor(R.id.tv_day_count, textColor);
            rv.setTextColor(R.id.tv_day_count_unit, textColor);
            rv.setTextColor(R.id.tv_date_info, textColor);
            rv.setTextColor(R.id.tv_empty, textColor);

            Intent intent;
            if (entity == null) {
                rv.setViewVisibility(R.id.tv_empty, View.VISIBLE);
                rv.setViewVisibility(R.id.content_wrapper, View.GONE);
                rv.setViewVisibility(R.id.iv_today_mark, View.GONE);
                // With no reminder, the date line shows today's date.
                rv.setTextViewText(R.id.tv_date_info, formatDate(System.currentTimeMillis()));
                // Without a reminder a tap opens the configuration of this widget.
                intent = new Intent(context, WMReminderCardSmallConfigurationActivity.class);
            } else {
                rv.setViewVisibility(R.id.tv_empty, View.GONE);
                rv.setViewVisibility(R.id.content_wrapper, View.VISIBLE);
                rv.setTextViewText(R.id.tv_title, entity.getContentWithSuffixInToday());
                rv.setTextViewText(R.id.tv_day_count, entity.getDayNumStr());
                rv.setTextViewText(R.id.tv_date_info, formatDate(entity.getTargetMs()));
                // The today mark shows only for a reminder due today on a style without a
                // transparent background. Transparent styles mark today through the background
                // chosen below.
                rv.setViewVisibility(R.id.iv_today_mark, style.isTransparentBg() || !entity.isToday() ? View.GONE : View.VISIBLE);
                intent = new Intent(context, AppWidgetClickHandlerActivity.class);
                intent.putExtra("wm_from", "from_reminder_card");
                intent.putExtra("id", entity.getId());
            }
            // Both targets get the same flags and this widget's id, so the configuration screen
            // and the click handler each receive it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            rv.setOnClickPendingIntent(R.id.card, activityPendingIntent(context, widgetId, intent, immutableFlags()));

            // Image styles show the rendered bitmap; transparent styles pick by the reminder's day.
            if (style.isImageBackground()) {
                rv.setImageViewBitmap(R.id.iv_background, bitmap);
            } else if (style.isTransparentBg()) {
                // For example, a reminder due today gets bgRes16. One with getDay() of 3 gets the
                // accent, and one with getDay() of 0 or -2 that is not today gets the secondary.
                // With no reminder, the accent is used.
                rv.setImageViewResource(R.id.iv_background, entity == null ? style.getAccentRes16()
                        : entity.isToday() ? style.getBgRes16() : entity.getDay() > 0 ? style.getAccentRes16() : style.getSecondaryRes16());
            } else {
                rv.setImageViewResource(R.id.iv_background, style.getBgRes16());
            }
            bindOptionMenu(context, rv, WMReminderCardSmallAppWidgetProvider.class, widgetId, showOptionMenu,
                    WMReminderCardSmallConfigurationActivity.class);
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, rv);
        }
    }

    /**
     * Redraws every placed card with its reminder read anew.
     */
    public static void refreshAll() {
        Context context = WMApplication.getApp();
        // Uses the application context, so callers need none.
        context.sendBroadcast(buildDefaultUpdateIntent(context, WMReminderCardSmallAppWidgetProvider.class));
    }

    @Override
    public CardData loadSetting(int widgetId) {
        // The setting is read from the reminder-card table, keyed by user and widget id.
        ListItem item = WidgetSettings.getReminderCardSetting().getOrCreate(UserSession.getUserIdLong(), widgetId);
        // The reminder is taken if the source emits it at once; otherwise the card shows empty.
        ObjectRef<RemindEntity> entityRef = new ObjectRef<>();
        // The setting's duration is passed as the reminder to observe.
        new RemindDataSourceImpl(WMApplication.getApp(), WMApplication.getApp().getDaoSession())
                .observeReminder(UserSession.getUserIdInt(), item.getDuration())
                .subscribe(new EntityCallback(entityRef)::accept, new ErrorCallback(entityRef)::clearEntity);
        // The background is built while loading, before drawing, from this setting's style with
        // its label as the image uri.
        Bitmap bitmap = renderer.createBackgroundBitmap(WMApplication.getApp(), widgetId,
                WidgetSettings.getReminderCardSetting().themeOf(item), item.getLabel());
        return new CardData(item, entityRef.element, bitmap);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager manager, int widgetId, CardData data,
                             boolean reloadData, boolean optionMenu, Bundle extras) {
        // reloadData and extras play no part here; every redraw uses the data that was just
        // loaded.
        renderer.updateAppWidget(context, widgetId, data.getSetting(), data.getEntity(), data.getBitmap(), optionMenu);
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // The empty subscribe starts the delete on an IO thread and discards its result.
        WidgetSettings.getReminderCardSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }
}
