/*
 * Renders the reminder card home-screen widget. For a widget id, loadSetting reads or creates the
 * stored per-user card setting, takes a reminder from the data source by the setting's duration,
 * and builds a background bitmap. renderWidget hands that bundle to the shared WidgetRenderer. The
 * renderer builds fresh RemoteViews, binds the reminder or an empty state, wires click and menu
 * PendingIntents, and pushes the result to AppWidgetManager. releaseWidget deletes the stored
 * setting, and refreshAll broadcasts an update for this provider.
 */
package cn.cynevik.assistant.android.main.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.RemoteViews;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.activity.AppWidgetClickHandlerActivity;
import cn.cynevik.assistant.android.main.widget.activity.WMReminderCardConfigurationActivity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import layoutitem.ListItem;

import app.widget.style.ReminderCardStyle;

import java.util.concurrent.ExecutionException;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.AppUtils;
import app.util.DateUtils;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import image.glide.GlideApp;

import app.widget.WidgetSizeKt;

import app.todo.widget.WidgetSettings;

import app.base.util.UserSession;

import reminder.data.RemindDataSourceImpl;

public class WMReminderCardAppWidgetProvider extends BaseNoteWidgetProvider<WMReminderCardAppWidgetProvider.CardSetting> {


    /**
     * Immutable result of loadSetting: the stored setting (never null), the reminder to show or
     * null for the empty state, and a background bitmap that stays null unless an image theme
     * could be loaded.
     */
    public static final class CardSetting {
        private final ListItem setting;
        private final RemindEntity entity;

        private final Bitmap bitmap;

        public CardSetting(ListItem setting, RemindEntity entity, Bitmap bitmap) {
            Intrinsics.checkNotNullParameter(setting, "setting");
            this.setting = setting;
            this.entity = entity;
            this.bitmap = bitmap;
        }

        public final Bitmap getBitmap() {
            return bitmap;
        }

        public final RemindEntity getEntity() {
            return entity;
        }

        public final ListItem getSetting() {
            return setting;
        }
    }


    @Override
    @SuppressLint("CheckResult")
    public CardSetting loadSetting(int widgetId) {
        // Looks up the setting for the current user and this widget id, creating one if none
        // exists, so the later steps always have a setting.
        ListItem item = WidgetSettings.getReminderCardSetting().getOrCreate(UserSession.getUserIdLong(), widgetId);

        // The success callback fills this ref and the error callback clears it. It is read right
        // after subscribe returns, so only a value delivered during that call reaches the card.
        // Otherwise the entity stays null and the card shows its empty state.
        ObjectRef<RemindEntity> entityRef = new ObjectRef<>();
        new RemindDataSourceImpl(WMApplication.getApp(), WMApplication.getApp().getDaoSession())
                .observeReminder(UserSession.getUserIdInt(), item.getDuration()).subscribe(new EntityCallback(entityRef)::accept, new ErrorCallback(entityRef)::clearEntity);
        // The item's label is passed as the background URI; createBackgroundBitmap rejects a null
        // label and returns null for themes without an image background.
        Bitmap bitmap = renderer.createBackgroundBitmap(WMApplication.getApp(), widgetId, WidgetSettings.getReminderCardSetting().themeOf(item), item.getLabel());
        return new CardSetting(item, entityRef.element, bitmap);
    }

    @Override
    public void renderWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, CardSetting setting, boolean forceRefresh, boolean noClickLink, Bundle extras) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
        Intrinsics.checkNotNullParameter(setting, "setting");
        // Only the setting bundle, widget id and noClickLink shape the output; the renderer gets
        // its own AppWidgetManager.
        renderer.updateWidget(context, widgetId, setting.getSetting(), setting.getEntity(), setting.getBitmap(), noClickLink);
    }

    @Override
    public void releaseWidget(int appWidgetId) {
        // Deletes the stored setting for the current user and this widget id on the io scheduler,
        // observing completion on the main thread with no handlers attached.
        WidgetSettings.getReminderCardSetting()
                .deleteAsync(UserSession.getUserIdLong(), appWidgetId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * One renderer is shared by every provider instance and by static callers such as refreshAll.
     */
    public static final WidgetRenderer renderer = new WidgetRenderer();

    public static void refreshAll() {
        renderer.sendRefreshBroadcast();
    }

    public static final class WidgetRenderer {

        private void applyTheme(RemoteViews widgetView, ListItem setting) {
            // The same value from getViewType tints the menu icon and colours every text view, so
            // all of them always match.
            widgetView.setInt(R.id.iv_option_menu, "setColorFilter", setting.getViewType());
            widgetView.setTextColor(R.id.tv_type, setting.getViewType());
            widgetView.setTextColor(R.id.tv_title, setting.getViewType());
            widgetView.setTextColor(R.id.tv_day_count, setting.getViewType());
            widgetView.setTextColor(R.id.tv_day_count_unit, setting.getViewType());
            widgetView.setTextColor(R.id.tv_date_info, setting.getViewType());
            widgetView.setTextColor(R.id.tv_empty, setting.getViewType());
        }

        private void applyBackground(RemoteViews widgetView, ListItem setting, RemindEntity entity, Bitmap bitmap) {
            ReminderCardStyle widgetStyle = WidgetSettings.getReminderCardSetting().themeOf(setting);

            // Image themes show the preloaded bitmap; transparent themes pick a drawable from the
            // reminder's state; all other themes use their background resource.
            if (widgetStyle.isImageBackground()) {
                widgetView.setImageViewBitmap(R.id.iv_background, bitmap);
            } else if (widgetStyle.isTransparentBg()) {
                // With no reminder this uses the accent drawable, and with a reminder due today
                // the bg drawable. Otherwise a day count above zero uses accent and any other
                // count uses secondary. For example, a non-today reminder with getDay() of 3 gets
                // accent, and one with -2 gets secondary.
                widgetView.setImageViewResource(R.id.iv_background,
                        entity == null ? widgetStyle.getAccentRes16() : entity.isToday() ? widgetStyle.getBgRes16() : entity.getDay() > 0 ? widgetStyle.getAccentRes16() : widgetStyle.getSecondaryRes16());
            } else {
                widgetView.setImageViewResource(R.id.iv_background, widgetStyle.getBgRes16());
            }
        }

        /**
         * Hides the content block, shows the empty text, and fills the date line with the current
         * time so the card still shows a date.
         */
        private void bindEmpty(RemoteViews widgetView) {
            widgetView.setViewVisibility(R.id.tv_empty, View.VISIBLE);
            widgetView.setViewVisibility(R.id.content_wrapper, View.GONE);
            widgetView.setTextViewText(R.id.tv_date_info, DateUtils.formatFullDateTime(System.currentTimeMillis(), false, false));
        }

        private void bindEntity(RemoteViews widgetView, RemindEntity entity, ReminderCardStyle widgetStyle) {
            widgetView.setViewVisibility(R.id.tv_empty, View.GONE);
            widgetView.setViewVisibility(R.id.content_wrapper, View.VISIBLE);
            widgetView.setTextViewText(R.id.tv_title, entity.getContentWithSuffixInToday());
            widgetView.setTextViewText(R.id.tv_day_count, entity.getDayNumStr());
            widgetView.setTextViewText(R.id.tv_date_info, formatDate(entity.getTargetMs()));

            // The today mark appears only for a reminder due today under a non-transparent theme;
            // every other case hides it.
            if (widgetStyle.isTransparentBg() || !entity.isToday()) {
                widgetView.setViewVisibility(R.id.iv_today_mark, View.GONE);
            } else {
                widgetView.setViewVisibility(R.id.iv_today_mark, View.VISIBLE);
            }
        }

        /**
         * Without a reminder, a tap opens the configuration screen for this widget; with one, it
         * opens the click handler with the reminder id and a source tag.
         */
        private void bindClickIntent(Context context, RemoteViews widgetView, int appWidgetId, RemindEntity entity) {
            Intent intent;
            if (entity == null) {
                intent = new Intent(context, WMReminderCardConfigurationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            } else {
                intent = new Intent(context, AppWidgetClickHandlerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("wm_from", "from_reminder_card");
                intent.putExtra("id", entity.getId());
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            }
            // Storing the intent's own URI as its data makes intents for different widgets and
            // targets unequal under Intent.filterEquals, so their PendingIntents are not merged.
            intent.setData(Uri.parse(intent.toUri(1)));

            int flag;
            // FLAG_IMMUTABLE exists from API 23; earlier versions get only FLAG_UPDATE_CURRENT,
            // which refreshes the extras of an existing matching PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // The widget id is the request code, so each widget instance keeps its own
            // PendingIntent.
            widgetView.setOnClickPendingIntent(R.id.card, PendingIntent.getActivity(context, appWidgetId, intent, flag));
        }

        private void bindOptionMenu(Context context, int appWidgetId, RemoteViews widgetView, boolean noClickLink) {
            // When noClickLink is true, the menu is shown with its item actions; otherwise it is
            // hidden and the icon sends a broadcast to this provider.
            if (noClickLink) {
                widgetView.setViewVisibility(R.id.option_menu_wrapper, View.VISIBLE);
                bindMenuItems(context, appWidgetId, widgetView);
            } else {
                widgetView.setViewVisibility(R.id.option_menu_wrapper, View.GONE);
                bindOptionMenuBroadcast(context, appWidgetId, widgetView);
            }
        }

        private void bindOptionMenuBroadcast(Context context, int appWidgetId, RemoteViews widgetView) {
            // This intent is built with true, while bindMenuItems passes false to the same
            // builder.
            Intent intent = buildOptionMenuIntent(context, WMReminderCardAppWidgetProvider.class, appWidgetId, true);
            intent.setData(Uri.parse(intent.toUri(1)));

            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, flag);
            widgetView.setOnClickPendingIntent(R.id.iv_option_menu, pendingIntent);
        }

        private void bindMenuItems(Context context, int appWidgetId, RemoteViews widgetView) {
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            Intent menuIntent = buildOptionMenuIntent(context, WMReminderCardAppWidgetProvider.class, appWidgetId, false);
            menuIntent.setData(Uri.parse(menuIntent.toUri(1)));
            // All three PendingIntents share the widget id as request code; their differing data
            // URIs keep them distinct.
            PendingIntent brightIntent = PendingIntent.getBroadcast(context, appWidgetId, menuIntent, flag);
            widgetView.setOnClickPendingIntent(R.id.option_menu_wrapper, brightIntent);

            Intent refreshIntent = buildUpdateOneIntent(context, WMReminderCardAppWidgetProvider.class, appWidgetId);
            refreshIntent.setData(Uri.parse(refreshIntent.toUri(1)));
            PendingIntent refreshMemeIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, flag);
            widgetView.setOnClickPendingIntent(R.id.tv_menu_item_refresh, refreshMemeIntent);

            Intent settingIntent = new Intent(context, WMReminderCardConfigurationActivity.class);
            settingIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            settingIntent.setData(Uri.parse(settingIntent.toUri(1)));
            widgetView.setOnClickPendingIntent(R.id.tv_menu_item_setting, PendingIntent.getActivity(context, appWidgetId, settingIntent, flag));
        }

        /**
         * Blocks the calling thread until Glide delivers a bitmap at the widget's size,
         * centre-cropped and rounded by 16 dp, with the memory and disk caches skipped.
         */
        private  Bitmap loadBackground(Context context, String uri, Size size) throws InterruptedException, ExecutionException {
            // A null or empty URI loads the default style's resource; otherwise the URI is loaded
            // with that resource as placeholder.
            if (TextUtils.isEmpty(uri)) {
                return GlideApp.with(context)
                        .asBitmap()
                        .load(ReminderCardStyle.Companion.getDefaultStyle().getCornerRadius16())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(16.0F)))
                        .submit(size.getWidth(), size.getHeight())
                        .get();
            } else {
                return GlideApp.with(context)
                        .asBitmap()
                        .load(uri)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(16.0F)))
                        .placeholder(ReminderCardStyle.Companion.getDefaultStyle().getCornerRadius16())
                        .submit(size.getWidth(), size.getHeight())
                        .get();
            }
        }

        public String formatDate(long timeMs) {
            // The pattern prints year, month and day without zero padding, so month 3 day 5
            // appears as 3.5 after the year, followed by a space and the weekday name from
            // DateUtils.
            return DateUtils.newDateFormat("yyyy.M.d").format(timeMs) + " " + DateUtils.getWeekdayName(timeMs, true);
        }

        /**
         * Returns null unless the theme uses an image background, the widget id is valid and its
         * measured size is non-zero. The default style loads the given URI through loadBackground,
         * and other image themes load their own background resource.
         */
        public Bitmap createBackgroundBitmap(Context context, int widgetId, ReminderCardStyle theme, String uri) {
            try {
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(theme, "theme");
                Intrinsics.checkNotNullParameter(uri, "backgroundUri");

                Bitmap backgroundBitmap = null;

                if (theme.isImageBackground()) {
                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        Size size = WidgetSizeKt.getWidgetSize(context, widgetId);
                        // A width or height of 0 skips loading and leaves the result null.
                        if (size.getWidth() != 0 && size.getHeight() != 0) {
                            if (Intrinsics.areEqual(theme, ReminderCardStyle.Companion.getDefaultStyle())) {
                                backgroundBitmap = loadBackground(context, uri, size);
                            } else {
                                backgroundBitmap = GlideApp.with(context)
                                        .asBitmap()
                                        .load(theme.getBgRes16())
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(16.0F)))
                                        .placeholder(ReminderCardStyle.Companion.getDefaultStyle().getCornerRadius16())
                                        .submit(size.getWidth(), size.getHeight())
                                        .get();
                            }
                        }
                    }
                }
                return backgroundBitmap;
            } catch (Throwable throwable) {
                // Any failure, including interruption or a Glide ExecutionException, propagates
                // unchanged but unchecked through sneakyThrow.
                throw sneakyThrow(throwable);
            }
        }

        public void sendRefreshBroadcast() {
            Context context = WMApplication.getApp();
            // Sends this provider's default update broadcast through the application context, so
            // callers need no widget context.
            context.sendBroadcast(buildDefaultUpdateIntent(context, WMReminderCardAppWidgetProvider.class));
        }

        public void updateWidget(Context context, int widgetId, ListItem setting, RemindEntity entity, Bitmap bitmap, boolean noClickLink) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(setting, "setting");

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ReminderCardStyle widgetStyle = WidgetSettings.getReminderCardSetting().themeOf(setting);
            // isExpanded selects between the two card layouts. A fresh RemoteViews is built on
            // every call, so each call must set every view state it relies on.
            int layout = setting.isExpanded() ? R.layout.wm_appwidget_reminder_card : R.layout.wm_appwidget_reminder_card_disable_text_shadow;
            RemoteViews view = new RemoteViews(context.getPackageName(), layout);

            applyTheme(view, setting);

            if (entity == null) {
                bindEmpty(view);
                // bindEmpty leaves the today mark alone, so it is hidden here explicitly.
                view.setViewVisibility(R.id.iv_today_mark, View.GONE);
            } else {
                bindEntity(view, entity, widgetStyle);
            }

            bindClickIntent(context, view, widgetId, entity);
            applyBackground(view, setting, entity, bitmap);
            bindOptionMenu(context, widgetId, view, noClickLink);
            appWidgetManager.updateAppWidget(widgetId, view);
        }

        // Rethrows checked exceptions without declaring them
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // T is inferred as RuntimeException at the call site, so checked exceptions pass
            // without a throws clause. The return type only lets callers write throw
            // sneakyThrow(...); the method never returns normally.
            throw (T) thrown;
        }
    }

}
