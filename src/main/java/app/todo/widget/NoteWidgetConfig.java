/*
 * Serves the note widget: it picks the colour style and background alpha from fields of a
 * CategoryItem setting, and loads the listed pages and the shown folder through the app-wide
 * greenDAO session. queryPages and findPage run on the calling thread, while the two Observable
 * wrappers put them off until subscription and emit one result. The theme type read from sortOrder
 * drives themeOf and both alpha resolvers. Type 2 chooses light or dark from the system mode at
 * the moment of the call. The overridden members give the base SettingRepository its dao, its
 * columns and new settings.
 */
package app.todo.widget;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.dao.NoteWidgetSettingDao;
import cn.cynevik.calendar.android.dao.PageDao;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import io.reactivex.ObservableEmitter;

import app.util.AppUtils;

import app.goal.cache.PageUtils;

import app.widget.style.NoteStyle;

import layoutitem.CategoryItem;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.Observable;

import org.greenrobot.greendao.Property;

public final class NoteWidgetConfig extends SettingRepository<CategoryItem, NoteWidgetSettingDao> {
    private final NoteWidgetSettingDao dao;

    public NoteWidgetConfig(NoteWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.dao = settingDao;
    }

    /**
     * Reads the app's dark mode on every call, so the style follows a system change made after an
     * earlier call.
     */
    private final NoteStyle currentTheme() {
        if (AppUtils.isDarkMode(WMApplication.getInstance())) {
            return NoteStyle.Companion.getDarkStyle();
        }
        return NoteStyle.Companion.getLightStyle();
    }

    // 0: light, 1: dark, 2: follow the system mode
    public final NoteStyle themeForType(int type) {
        // Any value outside 0–2 falls back to the light style, the same as 0.
        switch (type) {
            case 0:
                return NoteStyle.Companion.getLightStyle();
            case 1:
                return NoteStyle.Companion.getDarkStyle();
            case 2:
                return currentTheme();
            default:
                return NoteStyle.Companion.getLightStyle();
        }
    }

    /**
     * The theme type is kept in the setting's sortOrder field; for example, sortOrder 2 returns
     * the dark or light style depending on the current mode.
     */
    public final NoteStyle themeOf(CategoryItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        return themeForType(setting.getSortOrder());
    }

    private final PageDao pageDao() {
        PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
        Intrinsics.checkNotNullExpressionValue(dao, "getPageDao(...)");
        return dao;
    }

    // True for built-in categories and for existing, not deleted folders of the user.
    public final boolean isPageVisible(long userId, long pageId) {
        // Special folder ids pass without touching the database.
        if (PageUtils.isSpecialFolderId(pageId)) {
            return true;
        }
        QueryBuilder<Page> queryBuilder = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder();
        // Matches rows that are folders or have type -1. count() > 0 tests whether a row exists
        // without loading it.
        return queryBuilder.where(queryBuilder.or(PageDao.Properties.Folder.eq(true), PageDao.Properties.Type.eq(-1)), PageDao.Properties.UserId.eq(Long.valueOf(userId)), PageDao.Properties.Deleted.eq(false), PageDao.Properties.Id.eq(Long.valueOf(pageId))).count() > 0;
    }

    /**
     * The checks run in a fixed order. An unknown or deleted folder, or the all category, goes to
     * the all-notes query first, so a folder id that no longer exists shows all notes rather than
     * nothing. Every branch sorts topped pages first and then by update time, newest first, and
     * returns at most limit rows.
     */
    public final List<Page> queryPages(long userId, long folderId, int limit) {
        Integer zero = 0;
        Integer four = 4;
        // Example: a deleted folder's id with limit 5 makes isPageVisible false, which gives the
        // user's five newest non-folder pages that are not type -1 or 4 and are neither trashed
        // nor deleted.
        if (!isPageVisible(userId, folderId) || Page.Folder.isAllCategory(folderId)) {
            QueryBuilder<Page> notFolders = pageDao().queryBuilder().where(PageDao.Properties.Folder.eq(false));
            Property typeProperty = PageDao.Properties.Type;
            QueryBuilder<Page> queryBuilder = notFolders.where(typeProperty.notEq(-1)).where(typeProperty.notEq(four)).where(PageDao.Properties.UserId.eq(Long.valueOf(userId)));
            List<Page> pages = queryBuilder.where(PageDao.Properties.Trash.eq(zero)).where(PageDao.Properties.Deleted.eq(zero)).orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn).limit(limit).list();
            Intrinsics.checkNotNullExpressionValue(pages, "list(...)");
            return pages;
        }
        // The flash branch filters on type 2 and the trash and deleted flags. It needs no type 4
        // exclusion because type is fixed to 2.
        if (Page.Folder.isFlashCategory(folderId)) {
            List<Page> flashPages = pageDao().queryBuilder().where(PageDao.Properties.Folder.eq(false)).where(PageDao.Properties.Type.eq(2)).where(PageDao.Properties.Trash.eq(false)).where(PageDao.Properties.Deleted.eq(false)).orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn).limit(limit).list();
            Intrinsics.checkNotNullExpressionValue(flashPages, "list(...)");
            return flashPages;
        }
        // Favourites are starred non-folder pages outside types -1 and 4 that are neither trashed
        // nor deleted.
        if (Page.Folder.isFavCategory(folderId)) {
            QueryBuilder<Page> notFolders = pageDao().queryBuilder().where(PageDao.Properties.Folder.eq(false));
            Property typeProperty = PageDao.Properties.Type;
            QueryBuilder<Page> queryBuilder = notFolders.where(typeProperty.notEq(-1));
            List<Page> favPages = queryBuilder.where(typeProperty.notEq(four)).where(PageDao.Properties.Starred.eq(true)).where(PageDao.Properties.Trash.eq(zero)).where(PageDao.Properties.Deleted.eq(zero)).orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn).limit(limit).list();
            Intrinsics.checkNotNullExpressionValue(favPages, "list(...)");
            return favPages;
        }
        // The trash view shows pages whose trash value is 1 and that are still not deleted.
        if (Page.Folder.isDelCategory(folderId)) {
            QueryBuilder<Page> notFolders = pageDao().queryBuilder().where(PageDao.Properties.Folder.eq(false));
            Property typeProperty = PageDao.Properties.Type;
            QueryBuilder<Page> queryBuilder = notFolders.where(typeProperty.notEq(-1));
            List<Page> trashPages = queryBuilder.where(typeProperty.notEq(four)).where(PageDao.Properties.Trash.eq(1)).where(PageDao.Properties.Deleted.eq(zero)).orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn).limit(limit).list();
            Intrinsics.checkNotNullExpressionValue(trashPages, "list(...)");
            return trashPages;
        }
        // A regular folder shows its direct children by LocalParentId, with the same type and flag
        // filters as the favourites view.
        QueryBuilder<Page> notFolders = pageDao().queryBuilder().where(PageDao.Properties.Folder.eq(false));
        Property typeProperty = PageDao.Properties.Type;
        QueryBuilder<Page> queryBuilder = notFolders.where(typeProperty.notEq(-1));
        List<Page> folderPages = queryBuilder.where(typeProperty.notEq(four)).where(PageDao.Properties.LocalParentId.eq(Long.valueOf(folderId))).where(PageDao.Properties.Trash.eq(zero)).where(PageDao.Properties.Deleted.eq(zero)).orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn).limit(limit).list();
        Intrinsics.checkNotNullExpressionValue(folderPages, "list(...)");
        return folderPages;
    }

    /**
     * The query runs once per subscription, on whichever scheduler subscribes. The observable
     * emits one list and does not call onComplete.
     */
    public final Observable<List<Page>> queryPagesObservable(long userId, long folderId, int limit) {
        Observable<List<Page>> observable = Observable.create(emitter -> emitPages(this, userId, folderId, limit, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "create(...)");
        return observable;
    }

    private static final void emitPages(NoteWidgetConfig config, long userId, long folderId, int limit, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        List<Page> pages = config.queryPages(userId, folderId, limit);
        // Skips delivery if the subscriber disposed while the query ran.
        if (!emitter.isDisposed()) {
            emitter.onNext(pages);
        }
    }

    /**
     * There are two paths. An id that matches none of the four special category ids (a null
     * constant counts as no match) is looked up as a user folder; any other id returns the
     * matching built-in category page. withName matters only for the all category on the second
     * path, because the first path's fallback always gets the name.
     */
    public final Page findPage(long userId, long pageId, boolean withName) {
        if ((Page.Folder.ALL_CATEGORY_ID == null || pageId != Page.Folder.ALL_CATEGORY_ID.longValue()) && ((Page.Folder.FAV_CATEGORY_ID == null || pageId != Page.Folder.FAV_CATEGORY_ID.longValue()) && ((Page.Folder.DEL_CATEGORY_ID == null || pageId != Page.Folder.DEL_CATEGORY_ID.longValue()) && (Page.Folder.FLASH_CATEGORY_ID == null || pageId != Page.Folder.FLASH_CATEGORY_ID.longValue())))) {
            QueryBuilder<Page> queryBuilder = WMApplication.getInstance().getDaoSession().getPageDao().queryBuilder();
            // unique() returns null when no row matches, which leads to the all-category fallback
            // below. So a folder that was deleted or belongs to another user shows as the all
            // category.
            Page page = queryBuilder.where(queryBuilder.or(PageDao.Properties.Folder.eq(true), PageDao.Properties.Type.eq(-1)), PageDao.Properties.UserId.eq(Long.valueOf(userId)), PageDao.Properties.Deleted.eq(false), PageDao.Properties.Id.eq(Long.valueOf(pageId))).unique();
            if (page != null) {
                return page;
            }
            Page all = Page.Folder.all();
            all.setName("笔记");
            Intrinsics.checkNotNullExpressionValue(all, "apply(...)");
            return all;
        }
        // The nested checks resolve which special id this is: an id that is not all, not
        // favourites and not trash must be flash.
        if (Page.Folder.ALL_CATEGORY_ID == null || pageId != Page.Folder.ALL_CATEGORY_ID.longValue()) {
            if (Page.Folder.FAV_CATEGORY_ID == null || pageId != Page.Folder.FAV_CATEGORY_ID.longValue()) {
                if (Page.Folder.DEL_CATEGORY_ID == null || pageId != Page.Folder.DEL_CATEGORY_ID.longValue()) {
                    Page flash = Page.Folder.flash();
                    Intrinsics.checkNotNullExpressionValue(flash, "flash(...)");
                    return flash;
                }
                Page del = Page.Folder.del();
                Intrinsics.checkNotNullExpressionValue(del, "del(...)");
                return del;
            }
            Page fav = Page.Folder.fav();
            Intrinsics.checkNotNullExpressionValue(fav, "fav(...)");
            return fav;
        }
        Page allCategory = Page.Folder.all();
        if (withName) {
            allCategory.setName("笔记");
        }
        Intrinsics.checkNotNullExpressionValue(allCategory, "apply(...)");
        return allCategory;
    }

    public final Observable<Page> findPageObservable(long userId, long pageId, boolean withName) {
        // Same deferral as queryPagesObservable: findPage runs once per subscription and emits one
        // page.
        Observable<Page> observable = Observable.create(emitter -> emitPage(this, userId, pageId, withName, emitter));
        Intrinsics.checkNotNullExpressionValue(observable, "create(...)");
        return observable;
    }

    private static final void emitPage(NoteWidgetConfig config, long userId, long pageId, boolean withName, ObservableEmitter emitter) {
        Intrinsics.checkNotNullParameter(emitter, "it");
        Page page = config.findPage(userId, pageId, withName);
        if (!emitter.isDisposed()) {
            emitter.onNext(page);
        }
    }

    /**
     * Turns the stored fraction for the current theme type into a 0–255 alpha. Type 0 reads
     * paddingTop, type 1 reads paddingLeft, type 2 picks one of them by the system mode, and any
     * other type reads paddingTop. The cast truncates: for example, 0.5f * 255 = 127.5 gives 127.
     */
    public final int resolveAlpha(CategoryItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getPaddingTop() * ((float) 255));
            case 1:
                return (int) (setting.getPaddingLeft() * ((float) 255));
            case 2:
                return resolveDarkAlpha(setting);
            default:
                return (int) (setting.getPaddingTop() * ((float) 255));
        }
    }

    /**
     * Same pattern on the other pair of fields: paddingBottom for type 0 and unknown types,
     * paddingRight for type 1, and darkAlphaOf for type 2.
     */
    public final int resolveLightAlpha(CategoryItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        switch (setting.getSortOrder()) {
            case 0:
                return (int) (setting.getPaddingBottom() * ((float) 255));
            case 1:
                return (int) (setting.getPaddingRight() * ((float) 255));
            case 2:
                return darkAlphaOf(setting);
            default:
                return (int) (setting.getPaddingBottom() * ((float) 255));
        }
    }

    /**
     * Dark mode reads paddingLeft as type 1 does, and light mode reads paddingTop as type 0 does,
     * so type 2 matches whichever fixed type equals the system mode.
     */
    public final int resolveDarkAlpha(CategoryItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        if (AppUtils.isDarkMode(WMApplication.getInstance())) {
            return (int) (setting.getPaddingLeft() * ((float) 255));
        }
        return (int) (setting.getPaddingTop() * ((float) 255));
    }

    /**
     * Counterpart of resolveDarkAlpha for the right and bottom fields that resolveLightAlpha uses.
     */
    private final int darkAlphaOf(CategoryItem setting) {
        if (AppUtils.isDarkMode(WMApplication.getInstance())) {
            return (int) (setting.getPaddingRight() * ((float) 255));
        }
        return (int) (setting.getPaddingBottom() * ((float) 255));
    }

    @Override
    public NoteWidgetSettingDao getDao() {
        return this.dao;
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property property = NoteWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(property, "AppWidgetId");
        return property;
    }

    @Override
    public Property getUserIdProperty() {
        Property property = NoteWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(property, "UserId");
        return property;
    }

    @Override
    public Property getDeletedProperty() {
        Property property = NoteWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(property, "Deleted");
        return property;
    }

    /**
     * Only sets the enabled flag on the entity; nothing is saved here.
     */
    @Override
    public void markDeleted(CategoryItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        setting.setEnabled(true);
    }

    @Override
    public CategoryItem createSetting(long userId, int appWidgetId) {
        CategoryItem setting = CategoryItem.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(setting, "create(...)");
        return setting;
    }
}
