/*
 * Feeds the rows of a note widget. The service creates one factory per binding intent. The
 * framework's onDataSetChanged call reloads the widget's setting, derives its colour theme from
 * it, and queries up to 50 pages of the configured category into a list adapter. getViewAt then
 * turns each page into a row with a title, a date-plus-summary line and a tap intent carrying the
 * page id and voice flags. The theme field is shared by the reload and by the row and loading
 * views, and it holds the light style until the first reload.
 */
package cn.cynevik.assistant.android.main.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.base.util.UserSession;
import app.todo.widget.WidgetSettings;
import app.util.DateUtils;
import app.widget.style.NoteStyle;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import layoutitem.CategoryItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 类说明：便签小部件数据源。
 */
public final class NoteRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return new NoteRemoteViewsFactory(applicationContext, intent);
    }

    private static final class NoteRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final int appWidgetId;
        private final NoteListAdapter adapter;
        private NoteStyle theme;

        public NoteRemoteViewsFactory(Context context, Intent intent) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            this.context = context;
            // Keys the setting looked up on each reload; it is INVALID_APPWIDGET_ID when the
            // intent lacks the appWidgetId extra.
            this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Mask 1 selects the empty default list, so the widget reports no rows until
            // onDataSetChanged runs.
            this.adapter = new NoteListAdapter(null, 1, null);
            NoteStyle lightStyle = NoteStyle.Companion.getLightStyle();
            this.theme = lightStyle;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public RemoteViews getLoadingView() {
            RemoteViews emptyView = new RemoteViews(context.getPackageName(), R.layout.item_app_widget_loading_view_note);
            // The loading text is tinted with the hint colour of whichever theme the last reload
            // resolved.
            emptyView.setTextColor(R.id.tv_loading_view, this.theme.getHintColor());
            return emptyView;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Page note;

            try {
                // A position at or past getCount throws here, and the catch returns an empty row
                // with the same layout instead of failing the row.
                note = this.adapter.getItem(position);
            } catch (IndexOutOfBoundsException unused) {
                return new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_note);
            }

            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_note);
            // Colours are applied before the text, using the theme of the last reload.
            applyTextColors(remoteViews);

            String dateText = DateUtils.formatRelativeDateFull(note.getUpdatedOn(), true);
            // A locked page shows a fixed placeholder instead of its summary, so its content is
            // not shown on the home screen.
            String summaryText = note.getLocked() ? "已锁定" : note.note().getDisplaySummary();

            remoteViews.setTextViewText(R.id.tv_title, note.note().getDisplayName());

            // tv_info joins date and summary with one space; for example, date text D and summary
            // S give "D S".
            StringBuilder sb = new StringBuilder();
            sb.append(dateText);
            sb.append(' ');
            Intrinsics.checkNotNullExpressionValue(summaryText, "getDisplaySummary(...)");
            sb.append(summaryText);
            remoteViews.setTextViewText(R.id.tv_info, sb.toString());

            Intent fillInIntent = new Intent();
            // These extras are merged into the widget's click template when the row is tapped.
            fillInIntent.putExtra("id", note.getId());
            fillInIntent.putExtra("is_voice", note.note().isVoice());
            fillInIntent.putExtra("is_voice_short", note.note().isVoiceShort());
            remoteViews.setOnClickFillInIntent(R.id.item_note, fillInIntent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            return this.adapter.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return this.adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return this.adapter.hasStableIds();
        }

        @Override
        public int getCount() {
            return this.adapter.getCount();
        }

        @Override
        public void onDataSetChanged() {
            // The setting is looked up for the current user and this widget id on every refresh.
            CategoryItem setting = WidgetSettings.getNoteSetting().getOrCreate(
                    UserSession.getUserIdLong(),
                    this.appWidgetId
            );
            CategoryItem item = setting;
            // The theme is resolved from the fresh setting before the pages are queried, so rows
            // built after this reload use it.
            NoteStyle resolvedTheme = WidgetSettings.getNoteSetting().themeOf(item);
            this.theme = resolvedTheme;

            // At most 50 pages of the setting's category are loaded for the current user.
            List<Page> note = WidgetSettings.getNoteSetting().queryPages(UserSession.getUserIdLong(), item.getCategoryId(), 50);
            this.adapter.setNotes(note);
        }

        private void applyTextColors(RemoteViews remoteViews) {
            // The title uses the theme's text colour and the info line its hint colour.
            remoteViews.setTextColor(R.id.tv_title, this.theme.getTextColor());
            remoteViews.setTextColor(R.id.tv_info, this.theme.getHintColor());
        }
    }

    public static class NoteListAdapter extends BaseAdapter {
        /**
         * This list is replaced as a whole by setNotes.
         */
        private List<? extends Page> notes;

        public NoteListAdapter(List<? extends Page> notes) {
            super();
            Intrinsics.checkNotNullParameter(notes, "noteDetailList");
            this.notes = notes;
        }

        public /* synthetic */ NoteListAdapter(List list, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Mask 1 chooses an empty list instead of the passed argument.
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        public void setNotes(List<? extends Page> noteDetailList) {
            Intrinsics.checkNotNullParameter(noteDetailList, "noteDetailList");
            this.notes = noteDetailList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.notes.size();
        }

        @Override
        public Page getItem(int position) {
            return this.notes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they do not follow a page that moves.
            return (long) position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The factory builds RemoteViews itself, so this adapter builds no views.
            return null;
        }
    }
}
