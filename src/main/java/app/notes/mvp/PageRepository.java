/*
 * Stores notes and folders (Page rows) in local greenDAO tables, together with their text
 * (PageText), edit deltas, attachments, tags and the relation and backlink rows between notes, and
 * exposes this through RxJava 2 streams. Most public methods wrap a private helper in
 * Observable.just/map, create, fromCallable or defer, so the database work runs when the stream is
 * subscribed rather than when the method is called. Writes usually follow one order: copy server
 * ids from the stored row onto the in-memory page, update or insert the page, save its text, then
 * save attachments in a later map step. After that the code flags notes as pending sync or calls
 * syncNote. Deletion is soft: rows get deleted flags, timestamps and modified=true rather than
 * being removed.
 */
package app.notes.mvp;

import android.content.Context;
import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageAttachment;
import cn.cynevik.assistant.android.notes.entity.PageDelta;
import cn.cynevik.assistant.android.notes.entity.PageMessage;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.assistant.android.notes.entity.Relation;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.PageAttachmentDao;
import cn.cynevik.calendar.android.dao.PageDao;
import cn.cynevik.calendar.android.dao.PageDeltaDao;
import cn.cynevik.calendar.android.dao.PageTextDao;
import cn.cynevik.calendar.android.dao.RelationDao;

import app.dao2.DaoSession2;
import app.base.util.UserSession;
import app.error3.AppException;
import app.goal.cache.NoteTags;
import app.goal.cache.PageMessageLoader;
import app.goal.cache.PageTags;
import app.goal.cache.PageUtils;
import app.mindmap.style.MindMapFormatException;
import rx.dao.AsyncDao;
import app.sync.SyncManager;
import app.voice.AudioFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.functions.Function;

public class PageRepository implements NotesRepository {
    private final Context appContext = WMApplication.getInstance().getApplicationContext();
    /**
     * These fields are filled from the WMApplication singleton when the object is built, so the
     * repository can only be created after the application has its DAO session. Every DAO below
     * comes from this one session.
     */
    private final DaoSession2 appComponent = WMApplication.getInstance().getDaoSession();
    private final PageDao pageDao = appComponent.getPageDao();
    private final PageTextDao pageTextDao = appComponent.getPageTextDao();
    private final NoteTagDao noteTagDao = appComponent.getNoteTagDao();
    /**
     * Two AsyncDao wrappers over the same PageDao: pageRxOps serves deletePages, deleteNote,
     * syncPage and the batch delete paths, while pageLoadRx is used only by restorePages.
     */
    private final AsyncDao<Page, Long> pageRxOps = new AsyncDao<>(pageDao);
    private final AsyncDao<Page, Long> pageLoadRx = new AsyncDao<>(pageDao);
    private final PageAttachmentDao attachmentDao = appComponent.getPageAttachmentDao();
    private final PageDeltaDao pageDeltaDao = appComponent.getPageDeltaDao();
    private final RelationDao relationDao = appComponent.getRelationDao();


    /**
     * 复制笔记的 PageDelta
     */
    private PageDelta copyDeltaForPage(Page dup, Page pageCopy) {
        // findDeltaFor returns null for an unsaved page or one with no live delta, and then the
        // copy simply has no delta. The copy is bound to pageCopy's local and server ids, so
        // pageCopy must already be inserted and have an id.
        PageDelta pageDelta = findDeltaFor(dup);
        if (pageDelta == null) return null;
        pageDelta = pageDelta.copy();

        Date now = new Date();
        // Resets identity, sync and version state so the copy is treated as a brand-new local
        // delta. Its versions restart at 1, base and server are cleared and it gets a fresh uuid.
        // All four timestamps share one instant.
        pageDelta.setModifyId(0L);
        pageDelta.setModified(true);
        pageDelta.setModifiedOn(now.getTime());
        pageDelta.setCreatedOn(now.getTime());
        pageDelta.setUpdatedOn(now.getTime());
        pageDelta.setDeleted(false);
        pageDelta.setDeletedOn(0L);
        pageDelta.setId(null);
        pageDelta.setDeltaId(0L);
        pageDelta.setVersion(1L);
        pageDelta.setClientVersion(1L);
        pageDelta.setBase("");
        pageDelta.setServer("");
        pageDelta.setUuid(UUID.randomUUID().toString());
        pageDelta.setLocalPageId(pageCopy.getId());
        pageDelta.setPageId(pageCopy.getPageId());

        return pageDelta;
    }

    /**
     * 搜索笔记
     */
    private void emitSearchPages(String key, ObservableEmitter<List<Page>> emitter) throws Exception {
        // Matches notes whose name or subname contains key. Key is wrapped in SQL LIKE wildcards
        // without escaping, so any % or _ inside key also acts as a wildcard. Trashed, deleted,
        // folder, TYPE_NONE and backlink rows are excluded, and only the current session user's
        // rows are searched.
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                PageDao.Properties.Trash.eq(false),
                PageDao.Properties.Deleted.eq(false),
                PageDao.Properties.Folder.eq(false),
                PageDao.Properties.Type.notEq(Page.TYPE_NONE),
                PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK),
                qb.or(PageDao.Properties.Name.like("%" + key + "%"), PageDao.Properties.Subname.like("%" + key + "%")));
        // Exactly one list is emitted and the stream then completes. A failing query throws out of
        // the method, and Observable.create turns that into onError.
        emitter.onNext(qb.list());
        emitter.onComplete();
    }

    /**
     * Builds an unsaved duplicate of a page. A null id makes the next insert assign a new row.
     * pageId 0 marks it as not yet on the server. A new uuid and an empty name hash separate it
     * from the source, and top, star, share, owner and permission state are cleared so the copy
     * starts private and unpinned.
     */
    private Page clonePage(Page page) {
        Page clone = page.copy();
        clone.setUuid(UUID.randomUUID().toString());
        clone.setNameHash("");

        Date now = new Date();
        clone.setModifyId(0L);
        clone.setModified(true);
        clone.setModifiedOn(now.getTime());
        clone.setCreatedOn(now.getTime());
        clone.setUpdatedOn(now.getTime());
        clone.setDeleted(false);
        clone.setDeletedOn(0L);
        clone.setId(null);
        clone.setPageId(0L);
        clone.setTopped(false);
        clone.setStarred(false);
        clone.setShared(false);
        clone.setShareId("");
        clone.setUpdated(false);
        clone.setOwnerId(0L);
        clone.setPermission(0);
        return clone;
    }

    /**
     * 保存所有笔记页面
     */
    private void saveAllPages(List<Page> pages, ObservableEmitter<List<Page>> emitter) throws Exception {
        for (Page page : pages) {
            // Only pages whose in-memory server id is still 0 are reloaded, so their server ids
            // are taken from the stored row before the batch update overwrites that row.
            if (page.getPageId() == 0) {
                Page dbPage = pageDao.load(page.getId());
                page.setServerIDs(dbPage, false);
            }
            page.setModifiedOnUpdate(true, true);
        }
        // Everything is written in one transaction after the loop, and the same list object is
        // emitted, now carrying the refreshed ids and modified flags.
        WMApplication.getInstance().getDaoSession().getPageDao().updateInTx(pages);
        emitter.onNext(pages);
        emitter.onComplete();
    }

    /**
     * 克隆笔记页文本
     */
    private PageText clonePageText(Page page) {
        // With no live text row, the fallback is a new empty text bound to the source page's ids.
        // Otherwise the copy has its server id, page id and local page id set to 0, leaving the
        // caller to bind it to the new page, as duplicatePage does through PageTags.bindText.
        PageText pageText = buildPageText(page);
        if (pageText == null) {
            return createEmptyPageText(page);
        }
        pageText = pageText.copy();
        long now = System.currentTimeMillis();
        pageText.setModifyId(0L);
        pageText.setModified(true);
        pageText.setModifiedOn(now);
        pageText.setCreatedOn(now);
        pageText.setUpdatedOn(now);
        pageText.setDeleted(false);
        pageText.setDeletedOn(0L);
        pageText.setId(null);
        pageText.setServerId(0L);
        pageText.setUuid(UUID.randomUUID().toString());
        pageText.setPageId(0L);
        pageText.setLocalPageId(0L);
        return pageText;
    }

    /**
     * Server ids are copied from the stored row before the update, so the update keeps the ids
     * assigned by the server. A null sorts or backlinks list leaves that kind of link untouched,
     * while an empty list soft-deletes every existing link of that kind.
     */
    private void savePageAndLinks(Page page, List<String> sorts, List<String> backlinks, SingleEmitter<Page> emitter) throws Exception {
        page.setServerIDs(pageDao.load(page.getId()), false);
        pageDao.update(page);
        saveContent(page);
        if (sorts != null) {
            updateRelations(page, sorts);
        }
        if (backlinks != null) {
            updateBacklinks(page, backlinks);
        }
        // Sync is requested before the emitter succeeds. Attachments are saved later by the map in
        // updatePageRelations, so they are written after this sync request.
        SyncManager.getInstance().syncNote();
        emitter.onSuccess(page);
    }

    /**
     * Each new backlink id becomes its own backlink page under this page. Its sort is the id's
     * position in the full sorts list: with sorts [a, b, c] and a new id c, the inserted row gets
     * sort 2. An id missing from sorts would get -1.
     */
    private void insertBacklinks(Page page, List<String> newBacklinks, List<String> sorts) {
        List<Page> list = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (String backlink : newBacklinks) {
            int sort = sorts.indexOf(backlink);
            Page newPage = Page.newBacklink();
            newPage.setUserId(page.getUserId());
            newPage.setSort(sort);
            newPage.setBacklinkId(backlink);
            newPage.setLocalParentId(page.getId());
            // The parent is recorded by local id and by server id. The server id is 0 while the
            // parent page has not been synced.
            newPage.setParentId(page.getPageId());
            newPage.setCreatedOn(now);
            newPage.setUpdatedOn(now);
            newPage.setModified(true);
            newPage.setModifiedOn(now);
            list.add(newPage);
        }
        pageDao.insertInTx(list);
    }

    /**
     * In syncPage both arguments are the same object, so the page gets its stored server ids and
     * has its text saved, and the same page then moves on to updateAsync.
     */
    private Page loadServerIdsFor(Page page, Page dbPage) throws Exception {
        page.setServerIDs(pageDao.load(dbPage.getId()), false);
        saveContent(page);
        return dbPage;
    }

    /**
     * Creates one relation row per id, with this page's uuid as the node and the id as the edge. A
     * repeated id in nodeIds produces repeated rows.
     */
    private void insertRelations(Page page, List<String> nodeIds) {
        List<Relation> relations = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (String id : nodeIds) {
            Relation relation = new Relation();
            relation.setUserId(page.getUserId());
            relation.setCreatedOn(now);
            relation.setModified(true);
            relation.setModifiedOn(now);
            relation.setNodeId(page.getUuid());
            relation.setEdgeId(id);
            relations.add(relation);
        }
        relationDao.insertInTx(relations);
    }

    /**
     * 保存笔记附件
     */
    private Page saveAttachments(Page page) throws Exception {
        // A null update list means no attachment change was requested and nothing is written. An
        // empty list means every existing attachment is to be removed.
        List<PageAttachment> newUpdates = page.note().getAttachmentsForUpdate();
        if (newUpdates != null) {
            final List<PageAttachment> exists = page.note().getAttachmentEntities();
            final boolean hasExists = exists != null && !exists.isEmpty();

            if (newUpdates.isEmpty()) { // 无附件
                if (hasExists) {
                    // Only attachments not already deleted are flagged, but the whole list is
                    // written back in one transaction.
                    for (PageAttachment exist : exists) { // 删除全部
                        if (!exist.getDeleted()) {
                            exist.setModifiedOnDelete(false);
                        }
                    }
                    attachmentDao.updateInTx(exists);
                }
            } else { // 有附件
                // New attachments are bound to this page's local id, server id and user before any
                // diffing, so every insert below carries the right owner.
                for (PageAttachment update : newUpdates) {
                    update.setLocalPageId(page.getId());
                    update.setPageId(page.getPageId());
                    update.setUserId(page.getUserId());
                }

                if (hasExists) {
                    // 算差集
                    final Set<String> existsSet = new HashSet<>();
                    // The diff is keyed by fileId. With existing {A, B} and updates {B, C}: C is
                    // inserted if its size is above 0, A is soft-deleted, and B is revived if it
                    // had been deleted.
                    final Set<String> updateSet = new HashSet<>();
                    for (PageAttachment exist : exists) {
                        existsSet.add(exist.getFileId());
                    }
                    for (PageAttachment update : newUpdates) {
                        updateSet.add(update.getFileId());
                    }
                    // 新增附件
                    for (PageAttachment update : newUpdates) {
                        if (!existsSet.contains(update.getFileId())) {
                            long size = update.getFileSize();
                            // An attachment with size 0 or below is skipped and never inserted,
                            // for example a file that was never written.
                            if (size > 0) {
                                update.setModifiedOnCreate();
                                attachmentDao.insert(update);
                            }
                        }
                    }
                    // 删除附件
                    for (PageAttachment exist : exists) {
                        // Existing attachments that the update no longer lists are soft-deleted
                        // once; ones that were already deleted are left alone.
                        if (!updateSet.contains(exist.getFileId())) {
                            if (exist.getDeleted()) continue;
                            exist.setModifiedOnDelete(false);
                            attachmentDao.update(exist);
                        } else {
                            // Attachments still listed but marked deleted are undeleted and marked
                            // modified so the revival is synced. Live ones need no write.
                            if (!exist.getDeleted()) continue;
                            exist.setDeleted(false);
                            exist.setDeletedOn(0L);
                            exist.setModified(true);
                            exist.setModifiedOn(System.currentTimeMillis());
                            attachmentDao.update(exist);
                        }
                    }

                } else { // 没有现有附件，就全部新增
                    // With nothing stored yet, every update with a positive size is inserted, one
                    // call per attachment.
                    for (PageAttachment update : newUpdates) {
                        if (update.getFileSize() <= 0) continue;
                        update.setModifiedOnCreate();
                        attachmentDao.insertInTx(update);
                    }
                }

            }
        }
        // The same page is returned so this method can serve as an Rx map step after the page
        // itself has been saved.
        return page;
    }

    private PageText createEmptyPageText(Page page) {
        final long now = System.currentTimeMillis();
        final Page dup = page;
        // The text row gets a new random uuid, the page's local id, server id, space, user and
        // uuid, blank text fields and the current time for its timestamps.
        return new PageText(0L, 0L, dup.getId(), dup.getPageId(), dup.getSpaceId(), dup.getUserId(),
                UUID.randomUUID().toString(), dup.getUuid(), "", "", "", false,
                0L, true, now, now, now, false, 0L);
    }

    private void softDeletePages(List<Page> pages) {
        List<Page> list = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (Page page : pages) {
            // Rows that are already deleted are skipped, so their original deletedOn time is kept.
            // All others share one timestamp and are written in a single transaction.
            if (page.getDeleted()) continue;
            page.setUpdatedOn(now);
            page.setDeleted(true);
            page.setDeletedOn(now);
            page.setModified(true);
            page.setModifiedOn(now);
            list.add(page);
        }
        pageDao.updateInTx(list);
    }

    /**
     * Only copies server ids from each stored row onto the in-memory page. The caller writes the
     * pages afterwards.
     */
    private List<Page> loadServerIds(List<Page> list) throws Exception {
        for (Page page : list) {
            Page dbPage = pageDao.load(page.getId());
            page.setServerIDs(dbPage, false);
        }
        return list;
    }

    /**
     * Shared static path for changing a page's deleted state. setModifiedOnDelete receives the
     * flag, the page row is updated, and the notes pending-sync flag is set.
     */
    public static void persistPage(Page page, boolean deleted, PageDao pageDao,
                                   PageTextDao pageTextDao) {
        Objects.requireNonNull(page);
        Objects.requireNonNull(pageDao);
        Objects.requireNonNull(pageTextDao);
        page.setModifiedOnDelete(deleted);
        pageDao.update(page);

        // When the flag is false, the page's text row follows the page: restoreDeletedText acts
        // only if the page now reports deleted.
        if (!deleted) {
            restoreDeletedText(page, pageTextDao);
        }

        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    private List<Page> loadServerIdsAndContent(List<Page> list) throws Exception {
        for (Page page1 : list) {
            // Like loadServerIds, but each page's text is also saved, with ids and timestamps
            // taken from the page.
            page1.setServerIDs(pageDao.load(page1.getId()), false);
            saveContent(page1);
        }
        return list;
    }

    /**
     * 更改笔记移动状态
     */
    private void deleteFolderByOption(Page targetPage, long userId, int opCode) throws MindMapFormatException {

        // The folder is reloaded from the database by user and local id, and the reloaded row, not
        // targetPage, is what gets changed. opCode 1 dissolves the folder, 2 removes it and its
        // subfolders while keeping the notes, and 3 removes them together with their notes. Any
        // other value changes nothing.
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        Page page = qb.where(PageDao.Properties.UserId.eq(targetPage.getUserId())).where(PageDao.Properties.Id.eq(targetPage.getId())).unique();
        if (opCode == 1) { // 删除目录，子目录移至顶层

            // This runs before any write, so a lock refusal here leaves everything unchanged. In
            // these queries userId is compared with UserId, and movePages passes the
            // page's user id.
            moveChildren(page.getId(), userId, false);

            // 1. 查找要移动的笔记目录
            List<Page> fl = pageDao.queryBuilder()
                    .where(PageDao.Properties.UserId.eq(userId))
                    .where(PageDao.Properties.Folder.eq(true))
                    .where(PageDao.Properties.LocalParentId.eq(page.getId()))
                    .where(PageDao.Properties.Deleted.eq(false))
                    .list();

            // Subfolders are moved to the top level after the current last folder. The result is
            // the highest sort plus 1, and each subfolder's own sort is shifted by it. With a
            // highest sort of 4, subfolders with sorts 0 and 1 become 5 and 6.
            int sort = nextSortIndex(userId, Page.Folder.ALL_CATEGORY_ID) + 1;
            for (Page f : fl) {
                f.setLocalParentId(0L);
                f.setParentId(0L);
                f.setSort(f.getSort() + sort);
                f.setModifiedOnUpdate(true, true);
            }
            // Only direct subfolders are moved. Folders nested deeper keep their parent, which is
            // itself moved.
            pageDao.updateInTx(fl);

            // The folder row itself is updated only after its children have been moved out.
            page.setModifiedOnDelete(false);
            pageDao.updateInTx(page);


            SyncManager.getInstance().getPendingFlags().setNotePending(true);
        } else { // “移除”或“删除”目录


            // collectDescendants yields the folder and all nested subfolders, deepest first and
            // the folder itself last.
            List<Page> affectedPages = new ArrayList<>();
            collectDescendants(page, affectedPages);
            if (opCode == 2) { // “移除”目录，但不删除目录下的笔记

                // Each folder is written inside the loop, so a lock refusal from moveChildren on a
                // later folder stops the loop with the earlier folders already updated.
                for (Page affectedPage : affectedPages) {
                    moveChildren(affectedPage.getId(), userId, false);
                    affectedPage.setLocalParentId(0L);
                    affectedPage.setParentId(0L);
                    affectedPage.setModifiedOnDelete(false);
                    pageDao.update(affectedPage);
                    SyncManager.getInstance().getPendingFlags().setNotePending(true);
                }

            } else if (opCode == 3) { // “删除目录”及目录下的笔记

                // Same as the opCode 2 loop, except that the notes in each folder are persisted
                // with deleted=true instead of just being moved.
                for (Page affectedPage : affectedPages) {
                    moveChildren(affectedPage.getId(), userId, true);
                    affectedPage.setLocalParentId(0L);
                    affectedPage.setParentId(0L);
                    affectedPage.setModifiedOnDelete(false);

                    pageDao.update(affectedPage);
                    SyncManager.getInstance().getPendingFlags().setNotePending(true);
                }
            }

        }
    }

    /**
     * Same link handling as savePageAndLinks, but the page row and its text are not written. The
     * result is always true once the links are stored.
     */
    private void applyBacklinks(List<String> sorts, Page page, List<String> backlinks, SingleEmitter<Boolean> emitter) throws Exception {
        if (sorts != null) {
            updateRelations(page, sorts);
        }
        if (backlinks != null) {
            updateBacklinks(page, backlinks);

        }
        SyncManager.getInstance().syncNote();
        emitter.onSuccess(true);
    }

    /**
     * Acts only when the page is already marked deleted. It then marks the page's live text
     * deleted too, with the page's deletedOn time, and puts that row back on the page as its
     * content.
     */
    private static void restoreDeletedText(Page page, PageTextDao pageTextDao) {
        if (!page.getDeleted()) return;
        PageText pageText = findPageText(pageTextDao, page);
        if (pageText == null) return;

        pageText.setModified(true);
        pageText.setModifiedOn(System.currentTimeMillis());
        pageText.setDeleted(true);
        pageText.setDeletedOn(page.getDeletedOn());
        pageTextDao.update(pageText);

        page.note().setContent(pageText);
    }

    /**
     * greenDAO's unique() fails when more than one row matches, so at most one tag row may exist
     * per user and local tag id.
     */
    private NoteTag findNoteTag(NoteTag noteTag) {
        return noteTagDao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(noteTag.getUserId()),
                        NoteTagDao.Properties.LocalTagId.eq(noteTag.getLocalTagId()))
                .unique();
    }

    /**
     * The tag is re-read from the database, and only that row is changed. Changes held on the
     * passed object other than its user and local tag id are not saved. The tag is flagged deleted
     * with the int flags used by NoteTag.
     */
    private void deleteTag(NoteTag noteTag) {
        long modifiedOn = Calendar.getInstance().getTimeInMillis();
        NoteTag data = noteTagDao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(noteTag.getUserId()),
                        NoteTagDao.Properties.LocalTagId.eq(noteTag.getLocalTagId()))
                .unique();
        data.setDeleted(1);
        data.setDeletedOn(modifiedOn);
        data.setModified(1);
        data.setModifiedOn(modifiedOn);

        PageDao dao = WMApplication.getInstance().getDaoSession().getPageDao();
        // Pages carrying the tag are looked up for the current session user, not for the tag's
        // user id.
        List<Page> pages = NoteTags.getPagesByTag(UserSession.getUserIdLong(), dao, data);
        for (Page page : pages) {
            PageTags.removeTag(page, data);
            page.setModified(true);
            page.setModifiedOn(System.currentTimeMillis());
            // Pages without a server id in memory get one from their stored row before the batch
            // update, so the update does not store 0 over an existing server id.
            if (page.getPageId() <= 0L) {
                page.setPageId(getServerPageId(page));
            }
        }
        if (!pages.isEmpty()) {
            pageDao.updateInTx(pages);
        }
        noteTagDao.update(data);
    }

    /**
     * Only notes may be passed. A folder page throws IllegalArgumentException, and findPageText
     * throws for a page with no local id. The content is set even when no text row exists, in
     * which case it is null.
     */
    private static void attachContent(PageTextDao pageTextDao, Page page) {
        if (page.getFolder()) {
            throw new IllegalArgumentException("Page 表示的是目录，请传入表示笔记的 Page 对象。");
        }
        PageText text = findPageText(pageTextDao, page);
        page.note().setContent(text);
    }

    /**
     * Mirrors softDeletePages for relation rows: rows already deleted are skipped, the rest share
     * one timestamp and are written in one transaction.
     */
    private void softDeleteRelations(List<Relation> relations) {
        List<Relation> list = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (Relation relation1 : relations) {
            if (relation1.getDeleted()) continue;
            relation1.setUpdatedOn(now);
            relation1.setDeleted(true);
            relation1.setDeletedOn(now);
            relation1.setModified(true);
            relation1.setModifiedOn(now);
            list.add(relation1);
        }
        relationDao.updateInTx(list);
    }

    /**
     * Stops at the first page that throws, and any pages after it are left without content.
     */
    private static void attachContents(PageTextDao pageTextDao, List<Page> pages) {
        for (Page page : pages) {
            attachContent(pageTextDao, page);
        }
    }

    /**
     * Keeps the first page for each local id and preserves order. Each page is checked against
     * every page already kept.
     */
    private static List<Page> distinctPages(List<Page> pages) {
        List<Page> list = new ArrayList<>();
        for (Page page : pages) {
            if (containsPageId(list, page)) continue;
            list.add(page);
        }
        return list;
    }

    private void loadVoiceAttachment(Page page) {
        // Only voice and short-voice notes are looked up. The voice attachment is then replaced on
        // every call, and set to null when none is found.
        if (!(page.note().isVoice() || page.note().isVoiceShort())) return;
        QueryBuilder<PageAttachment> qb = attachmentDao.queryBuilder();
        // A live voice attachment matches by local page id, or by server page id when that id is
        // non-zero, so a 0 server id cannot match unsynced attachments of other pages.
        qb.where(PageAttachmentDao.Properties.UserId.eq(page.getUserId()),
                PageAttachmentDao.Properties.Voice.eq(true),
                PageAttachmentDao.Properties.Deleted.eq(false),
                qb.or(PageAttachmentDao.Properties.LocalPageId.eq(page.getId()),
                        qb.and(PageAttachmentDao.Properties.PageId.notEq(0),
                                PageAttachmentDao.Properties.PageId.eq(page.getPageId()))));

        PageAttachment attachment = qb.limit(1).unique();
        page.note().setVoiceAttachment(attachment);
    }

    private List<Page> filterPagesByTags(List<Page> pages, List<NoteTag> tags) {
        // An empty tag list returns the input list object itself, unfiltered.
        if (tags.isEmpty()) {
            return pages;
        }

        List<Page> list = new ArrayList<>();
        // A page is kept if it has any one of the tags, and input order is preserved. Duplicates
        // are checked with Page.equals.
        for (Page page : pages) {
            for (NoteTag tag : tags) {
                if (list.contains(page)) continue;
                if (PageTags.hasTag(page, tag)) {
                    list.add(page);
                }
            }
        }
        return list;
    }

    /**
     * Runs two queries: notes whose name contains key, and notes whose text contains key through a
     * join from page id to text local page id. Only the text query excludes locked notes, so a
     * locked note can still be found by its name.
     */
    public static List<Page> queryPagesByText(PageDao pageDao, PageTextDao pageTextDao, String key) {
        QueryBuilder<Page> qb = pageDao.queryBuilder();

        qb.where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                PageDao.Properties.Trash.eq(false),
                PageDao.Properties.Deleted.eq(false),
                PageDao.Properties.Folder.eq(false),
                PageDao.Properties.Type.notEq(Page.TYPE_NONE),
                PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK),
                PageDao.Properties.Name.like("%" + key + "%"));

        List<Page> fromPage = qb.list();

        qb = pageDao.queryBuilder().where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                PageDao.Properties.Trash.eq(false),
                PageDao.Properties.Deleted.eq(false),
                PageDao.Properties.Folder.eq(false),
                PageDao.Properties.Locked.eq(false),
                PageDao.Properties.Type.notEq(Page.TYPE_NONE),
                PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK));

        qb.join(PageDao.Properties.Id, PageText.class, PageTextDao.Properties.LocalPageId)
                .where(PageTextDao.Properties.Text.like("%" + key + "%"));
        List<Page> fromText = qb.list();
        // Only pages that end up with a live text row survive. Name matches come first and text
        // matches follow, and distinctPages removes the notes found by both queries.
        attachContents(pageTextDao, fromPage);
        attachContents(pageTextDao, fromText);
        List<Page> list = new ArrayList<>();
        for (Page page : fromPage) {
            if (page.note().getContent() != null) {
                list.add(page);
            }
        }
        for (Page page : fromText) {
            if (page.note().getContent() != null) {
                list.add(page);
            }
        }
        return distinctPages(list);
    }

    /**
     * Returns the existing backlink pages whose backlink id is no longer wanted; updateBacklinks
     * soft-deletes these.
     */
    private List<Page> excludePagesByBacklinks(List<Page> pages, List<String> backlinkIds) {
        List<Page> list = new ArrayList<>();
        for (Page page : pages) {
            if (containsBacklinkOf(backlinkIds, page)) continue;
            list.add(page);
        }
        return list;
    }

    /**
     * Compares stored backlink pages with the wanted ids. With stored {x, y} and backlinks [y, z]:
     * y gets sort 0 and is revived if it was deleted, x is soft-deleted, and z is inserted with
     * sort 1. Stored rows include deleted ones, so an id that is listed again is revived rather
     * than inserted twice.
     */
    private void updateBacklinks(Page page, List<String> backlinks) {
        Objects.requireNonNull(page);
        Objects.requireNonNull(backlinks);

        List<Page> existingBacklinks = findBacklinkPages(page);
        List<Page> pagesToUpdate = pagesWithBacklinks(existingBacklinks, backlinks);
        List<Page> pagesToDelete = excludePagesByBacklinks(existingBacklinks, backlinks);
        List<String> newBacklinks = newBacklinkIds(existingBacklinks, backlinks);
        updateSortOrder(pagesToUpdate, backlinks);
        softDeletePages(pagesToDelete);
        insertBacklinks(page, newBacklinks, backlinks);
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Returns relations whose edge id is no longer listed; these are soft-deleted by
     * updateRelations.
     */
    private List<Relation> excludeRelations(List<Relation> relations, List<String> nodeIds) {
        List<Relation> list = new ArrayList<>();
        for (Relation relation : relations) {
            if (nodeIds.contains(relation.getEdgeId())) continue;
            list.add(relation);
        }
        return list;
    }


    /**
     * 保存笔记内容
     */
    private void saveContent(Page page) {
        // Pages without in-memory content are skipped. The stored live text, found by server page
        // id or local id, supplies the server id, so the replace keeps the id assigned by the
        // server.
        PageText pageText = page.note().getContent();
        if (pageText == null) return;
        PageText dbPageText = buildPageText(page);
        if (dbPageText != null) {
            pageText.setServerId(dbPageText.getServerId());
        }
        // The text takes the page's ids and timestamps, so the page must already be inserted.
        // insertOrReplace then writes it by primary key whether the row is new or existing.
        pageText.setLocalPageId(page.getId());
        pageText.setPageId(page.getPageId());
        pageText.setModified(true);
        pageText.setModifiedOn(page.getModifiedOn());
        pageText.setUpdatedOn(page.getUpdatedOn());
        pageTextDao.insertOrReplace(pageText);
    }

    private List<Page> pagesWithBacklinks(List<Page> pages, List<String> backlinkIds) {
        List<Page> list = new ArrayList<>();
        for (Page page : pages) {
            if (containsBacklinkOf(backlinkIds, page)) {
                list.add(page);
            }
        }
        return list;
    }

    /**
     * Writes only pages whose position changed or that were deleted. The new sort is the id's
     * index in backlinkIds. Every page passed here is listed there, so the index is never -1.
     */
    private void updateSortOrder(List<Page> list, List<String> backlinkIds) {
        List<Page> updates = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (Page page : list) {
            int index = indexOfBacklink(backlinkIds, page);
            if (page.getDeleted() || index != page.getSort()) {
                page.setSort(index);
                page.setDeleted(false);
                page.setDeletedOn(0L);
                page.setUpdatedOn(now);
                page.setModified(true);
                page.setModifiedOn(now);
                updates.add(page);
            }
        }
        pageDao.updateInTx(updates);
    }

    /**
     * Relations whose edge is still listed, including deleted ones; restoreRelations revives only
     * the deleted ones among them.
     */
    private List<Relation> relationsInEdges(List<Relation> relations, List<String> edgeIds) {
        List<Relation> list = new ArrayList<>();
        for (Relation relation : relations) {
            if (edgeIds.contains(relation.getEdgeId())) {
                list.add(relation);
            }
        }
        return list;
    }

    private void restoreRelations(List<Relation> relations) {
        List<Relation> list = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (Relation relation : relations) {
            if (relation.getDeleted()) {
                relation.setDeleted(false);
                relation.setDeletedOn(0L);
                relation.setUpdatedOn(now);
                relation.setModified(true);
                relation.setModifiedOn(now);
                list.add(relation);
            }
        }
        relationDao.updateInTx(list);
    }

    /**
     * Wanted ids that no stored backlink page carries, whether deleted or not. A repeated id is
     * returned once for each time it appears.
     */
    private List<String> newBacklinkIds(List<Page> existingBacklinks, List<String> updatedBacklinkIds) {
        List<String> list = new ArrayList<>();
        for (String edgeId : updatedBacklinkIds) {
            if (!containsBacklink(existingBacklinks, edgeId)) {
                list.add(edgeId);
            }
        }
        return list;
    }

    /**
     * The ids in the given list that no stored relation, deleted or not, has as its edge; these
     * become new relation rows.
     */
    private List<String> edgeIdsNotIn(List<Relation> relations, List<String> nodeIdsToExclude) {
        List<String> list = new ArrayList<>();
        for (String nodeId : nodeIdsToExclude) {
            if (containsEdgeId(relations, nodeId)) continue;
            list.add(nodeId);
        }
        return list;
    }

    /**
     * Requires a stored row for the tag's user and local tag id, otherwise getTagId fails on null.
     * The server tag id and modifyId are copied from that row, so a full-row update does not erase
     * them.
     */
    private void updateTag(NoteTag noteTag) {
        long modifiedOn = Calendar.getInstance().getTimeInMillis();
        noteTag.setModified(1);
        noteTag.setModifiedOn(modifiedOn);
        noteTag.setUpdatedOn(modifiedOn);
        NoteTag existsNoteTag = findNoteTag(noteTag);
        noteTag.setTagId(existsNoteTag.getTagId());
        noteTag.setModifyId(existsNoteTag.getModifyId());
        noteTagDao.update(noteTag);
    }

    /**
     * Returns null when the row is missing or soft-deleted; callers treat null as having no
     * parent.
     */
    private Page findPageByUserAndId(long userId, long id) {
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(
                PageDao.Properties.UserId.eq(userId),
                PageDao.Properties.Deleted.eq(false),
                PageDao.Properties.Id.eq(id)
        );
        Page parent = qb.unique();
        return parent;
    }

    /**
     * Applies only to direct child notes that are live and not in the trash. Subfolders are
     * handled by the callers.
     */
    private void moveChildren(Long parentPageId, long userId, boolean toDelete) throws MindMapFormatException {
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(userId));
        List<Page> list = qb.where(PageDao.Properties.Folder.eq(false))
                .where(PageDao.Properties.LocalParentId.eq(parentPageId))
                .where(PageDao.Properties.Deleted.eq(false))
                .where(PageDao.Properties.Trash.eq(false))
                .list();

        // Checks for a locked note before anything is written. The change is allowed only while
        // PageUtils.isWithinCooldown() returns true, otherwise the exception aborts with nothing
        // written.
        boolean hasLocked = false;
        for (Page page : list) {
            if (page.getLocked()) {
                hasLocked = true;
                break;
            }
        }

        // 存在锁定笔记且校验未通过时抛出异常
        if (hasLocked && !PageUtils.isWithinCooldown()) {
            throw new MindMapFormatException("笔记已锁定");
        }


        for (Page page : list) {
            // Notes move to the all-notes category and lose their server parent.
            page.setLocalParentId(Page.Folder.ALL_CATEGORY_ID);
            page.setParentId(0L);
            if (toDelete) {
                // In delete mode persistPage updates each note immediately, and the batch update
                // below writes the same rows again.
                persistPageState(page, true);
            } else {
                page.setModifiedOnUpdate(false, true);
            }

        }
        pageDao.updateInTx(list);
    }

    /**
     * Unsaved pages (null or non-positive id) have no delta. Otherwise the first live delta for
     * the page's local id is used.
     */
    private PageDelta findDeltaFor(Page page) {
        Long id = page.getId();
        if (id == null || id <= 0) return null;

        return pageDeltaDao.queryBuilder()
                .where(PageDeltaDao.Properties.UserId.eq(page.getUserId()),
                        PageDeltaDao.Properties.LocalPageId.eq(id),
                        PageDeltaDao.Properties.Deleted.eq(false))
                .limit(1)
                .unique();
    }

    /**
     * Compares stored relations with the wanted ids. With stored edges {a (deleted), b} and
     * nodeIds [a, c]: a is revived, b is soft-deleted and c is inserted.
     */
    private void updateRelations(Page page, List<String> nodeIds) {
        Objects.requireNonNull(page);
        Objects.requireNonNull(nodeIds);
        List<Relation> relations = findRelations(page);
        List<Relation> toUndelete = relationsInEdges(relations, nodeIds);
        List<Relation> toDelete = excludeRelations(relations, nodeIds);

        List<String> newNodes = edgeIdsNotIn(relations, nodeIds);

        restoreRelations(toUndelete);
        softDeleteRelations(toDelete);

        insertRelations(page, newNodes);
        SyncManager.getInstance().getPendingFlags().setNotePending(true);
    }

    /**
     * Throws for an unsaved page. Lookup by server page id is tried first when one exists, and
     * lookup by local id is the fallback. The fallback has no limit, so two live text rows for one
     * local id make greenDAO's unique() fail.
     */
    public static PageText findPageText(PageTextDao pageTextDao, Page page) {
        Objects.requireNonNull(pageTextDao);
        Objects.requireNonNull(page);
        Long id = page.getId();
        if (id == null || id <= 0L) {
            throw new IllegalArgumentException("Page 的 id 为 null 或者 0");
        }
        PageText pageText = null;
        if (page.getPageId() > 0) {
            pageText = pageTextDao.queryBuilder()
                    .where(PageTextDao.Properties.UserId.eq(page.getUserId()),
                            PageTextDao.Properties.Deleted.eq(false),
                            PageTextDao.Properties.PageId.eq(page.getPageId()))
                    .limit(1)
                    .unique();
        }
        if (pageText == null) {
            pageText = pageTextDao.queryBuilder()
                    .where(PageTextDao.Properties.UserId.eq(page.getUserId()),
                            PageTextDao.Properties.Deleted.eq(false),
                            PageTextDao.Properties.LocalPageId.eq(id))
                    .unique();
        }
        return pageText;
    }

    /**
     * Depth-first walk over live child folders and TYPE_NONE pages. Children are added before
     * their parent, so for A containing B containing C the list ends [C, B, A].
     */
    private void collectDescendants(Page page, List<Page> affected) {
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        List<Page> list = qb.where(
                PageDao.Properties.UserId.eq(page.getUserId()),
                PageDao.Properties.LocalParentId.eq(page.getId()),
                qb.or(PageDao.Properties.Folder.eq(true), PageDao.Properties.Type.eq(Page.TYPE_NONE)),
                PageDao.Properties.Deleted.eq(false))
                .list();

        for (Page child : list) {
            collectDescendants(child, affected);
        }

        affected.add(page);
    }


    /**
     * Includes deleted backlink pages so that updateBacklinks can revive them. The parent is
     * matched by server id when the page has one, otherwise by local id.
     */
    private List<Page> findBacklinkPages(Page page) {
        QueryBuilder<Page> qb = pageDao.queryBuilder()
                .where(
                        PageDao.Properties.UserId.eq(page.getUserId()),
                        PageDao.Properties.Backlink.eq(true),
                        PageDao.Properties.Type.eq(Page.TYPE_BACK_LINK));

        if (page.getPageId() > 0) {
            qb.where(PageDao.Properties.ParentId.eq(page.getPageId()));
        } else {
            qb.where(PageDao.Properties.LocalParentId.eq(page.getId()));
        }

        return qb.list();
    }

    /**
     * Reads the stored row's server page id; the stored row must exist.
     */
    private long getServerPageId(Page page) {
        Page data = pageDao.queryBuilder()
                .where(PageDao.Properties.Id.eq(page.getId()))
                .unique();
        return data.getPageId();
    }

    /**
     * Returns the highest sort among live folders whose ParentId column equals the given value, or
     * 0 when there are none. Callers add 1, so sorts 0, 2 and 7 give a new position of 8, and an
     * empty parent gives 1.
     */
    private int nextSortIndex(long userId, long localParentId) {
        Page maxPage = pageDao.queryBuilder()
                .where(
                        PageDao.Properties.UserId.eq(userId),
                        PageDao.Properties.Deleted.eq(false),
                        PageDao.Properties.Folder.eq(true),
                        PageDao.Properties.ParentId.eq(localParentId))
                .orderDesc(PageDao.Properties.Sort).limit(1).unique();
        if (maxPage != null) {
            return maxPage.getSort();
        }
        return 0;
    }


    /**
     * Returns deleted relations as well, so a relation that is listed again is revived instead of
     * duplicated.
     */
    private List<Relation> findRelations(Page page) {
        return relationDao.queryBuilder()
                .where(
                        RelationDao.Properties.UserId.eq(page.getUserId()),
                        RelationDao.Properties.NodeId.eq(page.getUuid()))
                .list();
    }


    /**
     * Notes only: folders, backlink rows and TYPE_NONE rows are excluded for the current user.
     * Every branch orders by topped time and then update time, newest first.
     */
    private List<Page> listPagesByCategory(Long category) {
        QueryBuilder<Page> query = pageDao.queryBuilder();
        query.where(
                PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                PageDao.Properties.Folder.eq(false),
                PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK),
                PageDao.Properties.Type.notEq(Page.TYPE_NONE));
        // A null category is treated the same as the all-notes category: every live, untrashed
        // note.
        if (category == null || Page.Folder.isAllCategory(category)) { // 全部笔记页面
            query.where(PageDao.Properties.Trash.eq(false),
                            PageDao.Properties.Deleted.eq(false))
                    .orderDesc(PageDao.Properties.ToppedOn,
                            PageDao.Properties.UpdatedOn);

            return query.list();
        }

        if (Page.Folder.isFlashCategory(category)) {
            query.where(PageDao.Properties.Type.eq(Page.TYPE_VOICE_SHORTHAND))
                    .where(PageDao.Properties.Trash.eq(false))
                    .where(PageDao.Properties.Deleted.eq(false))
                    .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn);

            return query.list();
        }

        if (Page.Folder.isFavCategory(category)) {
            query
                    .where(PageDao.Properties.Starred.eq(true))
                    .where(PageDao.Properties.Trash.eq(false))
                    .where(PageDao.Properties.Deleted.eq(false))
                    .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn);

            return query.list();
        }

        // The trash category lists notes marked as trash that are not yet deleted.
        if (Page.Folder.isDelCategory(category)) {
            query
                    .where(PageDao.Properties.Trash.eq(true),
                            PageDao.Properties.Deleted.eq(false))
                    .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn);

            return query.list();
        }

        // Any other value is treated as a folder's local id and lists that folder's direct notes.
        query
                .where(PageDao.Properties.LocalParentId.eq(category),
                        PageDao.Properties.Trash.eq(false),
                        PageDao.Properties.Deleted.eq(false))
                .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn);

        return query.list();
    }

    /**
     * Position of the page's backlink id in the list, or -1 when absent. Object equality also
     * matches two null ids.
     */
    private int indexOfBacklink(List<String> backlinkIds, Page dbPage) {
        for (int i = 0; i < backlinkIds.size(); i++) {
            if (Objects.equals(backlinkIds.get(i), dbPage.getBacklinkId())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * The page and its text are inserted first, so relation and backlink rows can use the new
     * page's uuid and ids. The third list feeds relation rows and the fourth feeds backlink pages.
     * savePageWithTags passes its sorts and backlinks in that order.
     */
    private void createPageAndLinks(Page page, PageText text, List<String> backlinks,
                                    List<String> relationIds, SingleEmitter<Page> emitter) throws Exception {
        updatePageContent(page, text);
        if (backlinks != null) {
            updateRelations(page, backlinks);
        }
        if (relationIds != null) {
            updateBacklinks(page, relationIds);
        }

        SyncManager.getInstance().syncNote();
        emitter.onSuccess(page);
    }

    /**
     * The new folder goes after its last sibling folder. The insert assigns the local id, which is
     * set on the passed page and returned with it.
     */
    private Page createFolder(Page page) throws Exception {
        int nextSort = nextSortIndex(page.getUserId(), page.getLocalParentId()) + 1;
        page.setSort(nextSort);
        page.setFolder(true);
        pageDao.insert(page);
        return page;
    }

    /**
     * 副本页面
     */
    private void duplicatePage(Page page, ObservableEmitter<Page> emitter) throws Exception {
        // The copy is inserted first so it has a local id before its text, delta and attachments
        // are bound to it. A null id after insert is reported as AppException and nothing more is
        // written.
        Page pageCopy = clonePage(page);

        // The copy suffix is added only when the source has a name.
        if (!TextUtils.isEmpty(page.getName())) {
            pageCopy.setName(page.getName() + "的副本");
        }
        pageDao.insert(pageCopy);
        if (pageCopy.getId() == null) {
            emitter.onError(new AppException());
            return;
        }

        PageText pageTextCopy = clonePageText(page);
        PageTags.bindText(pageTextCopy, pageCopy);
        pageTextDao.insert(pageTextCopy);

        // The delta copy is made before the attachments, because copying the attachments rewrites
        // the new file ids into the delta's client text.
        PageDelta pageDeltaCopy = copyDeltaForPage(page, pageCopy);
        List<PageAttachment> attachmentsCopy = copyAttachments(page, pageCopy, pageDeltaCopy);

        if (pageDeltaCopy != null) {
            pageDeltaDao.insert(pageDeltaCopy);
        }
        if (!attachmentsCopy.isEmpty()) {
            attachmentDao.insertInTx(attachmentsCopy);
        }

        // The preview path is queried only when attachments were copied, and the page is updated
        // last so the preview file id set by copyAttachments is stored.
        if (!attachmentsCopy.isEmpty()) {
            pageCopy.note().queryPreviewFilePath();
        }

        pageDao.update(pageCopy);

        // The emitted value is the source page passed in, not the inserted copy.
        emitter.onNext(page);
        emitter.onComplete();
    }

    /**
     * 创建标签
     */
    private static void createTag(String tagName, NoteTags.TagColor tagColor, ObservableEmitter<NoteTag> emitter) throws Exception {
        // Checks run in order: a blank name, then an existing name for the current user, then
        // creation returning null; each failure emits its own AppException and stops. Sync is
        // requested only after a tag was created.
        if (tagName.trim().isEmpty()) {
            emitter.onError(new AppException("标签名不能为空"));
            return;
        }
        if (NoteTags.tagNameExistsForCurrentUser(WMApplication.getInstance().getDaoSession().getNoteTagDao(), tagName)) {
            emitter.onError(new AppException("标签已存在"));
            return;
        }

        NoteTag newNoteTag = NoteTags.createTagForCurrentUser(WMApplication.getInstance().getDaoSession().getNoteTagDao(), tagName, tagColor);
        if (newNoteTag == null) {
            emitter.onError(new AppException("标签创建失败"));
            return;
        }
        SyncManager.getInstance().syncNote();
        emitter.onNext(newNoteTag);
        emitter.onComplete();
    }

    /**
     * 保存分类页面
     */
    private List<Page> movePages(List<Page> pages, int opCode) throws Exception {
        // Each page is processed with its own user id. A MindMapFormatException from one page
        // stops the loop, and earlier pages stay changed.
        for (Page pageToMove : pages) {
            deleteFolderByOption(pageToMove, pageToMove.getUserId(), opCode);
        }
        return pages;
    }

    private void saveTags(List<NoteTag> noteTags, ObservableEmitter<List<NoteTag>> emitter) throws Exception {
        // Every tag in the list goes through deleteTag, and one sync request follows once all of
        // them are written.
        for (NoteTag noteTag : noteTags) {
            deleteTag(noteTag);
        }
        SyncManager.getInstance().syncNote();
        emitter.onNext(noteTags);
        emitter.onComplete();
    }

    private ObservableSource<Page> deletePageAndAttachments(Page page) throws Exception {
        // The page is persisted with deleted=false and its live attachments are soft-deleted one
        // by one. syncPage then writes the page again and saves any pending attachment updates.
        persistPageState(page, false);
        List<PageAttachment> attachments = page.note().getAttachmentEntities();
        if (attachments != null && !attachments.isEmpty()) {
            for (PageAttachment attachment : attachments) {
                if (!attachment.getDeleted()) {
                    attachment.setModifiedOnDelete(false);
                    attachmentDao.update(attachment);
                }
            }
        }
        return syncPage(page);
    }

    private ObservableSource<Iterable<Page>> deletePageList(List<Page> pages) throws Exception {
        for (Page page : pages) {
            // Each page is written by persistPage inside the loop and then again by the batch
            // async update returned at the end.
            persistPageState(page, false);
            List<PageAttachment> attachments = page.note().getAttachmentEntities();
            if (attachments != null && !attachments.isEmpty()) {
                for (PageAttachment attachment : attachments) {
                    if (!attachment.getDeleted()) {
                        attachment.setModifiedOnDelete(false);
                        attachmentDao.update(attachment);
                    }
                }
            }
        }
        return pageRxOps.updateInTxAsync(pages);
    }

    private ObservableSource<Iterable<Page>> destroyPages(List<Page> pages) throws Exception {
        for (Page page1 : pages) {
            persistPageState(page1, true);
        }
        return pageRxOps.updateInTxAsync(pages);
    }

    /**
     * Goes through deleteTag, so the stored tag row is flagged deleted and removed from its pages.
     */
    private void updateTagAsync(NoteTag noteTag, ObservableEmitter<NoteTag> emitter) throws Exception {
        deleteTag(noteTag);
        SyncManager.getInstance().syncNote();
        emitter.onNext(noteTag);
        emitter.onComplete();
    }

    /**
     * 更新标签
     */
    private void renameTag(String tagName, NoteTag noteTag, NoteTags.TagColor color, ObservableEmitter<NoteTag> emitter) throws Exception {
        // A blank name is rejected. An unchanged name with an unchanged color is also rejected. A
        // new name is rejected when the current user already has it. A color-only change with the
        // same name passes.
        if (tagName.trim().isEmpty()) {
            emitter.onError(new AppException("标签名不能为空"));
            return;
        }
        if (tagName.equals(noteTag.getName()) && color.getCode() == noteTag.getColor()) {
            emitter.onError(new AppException("标签名已存在"));
            return;
        }
        if (!tagName.equals(noteTag.getName()) && NoteTags.tagNameExistsForCurrentUser(WMApplication.getInstance().getDaoSession().getNoteTagDao(), tagName)) {
            emitter.onError(new AppException("标签已存在"));
            return;
        }
        // The passed tag is changed in place before updateTag copies the server ids onto it and
        // writes it.
        noteTag.setName(tagName);
        noteTag.setColor(color.getCode());
        noteTag.setModified(1);
        updateTag(noteTag);

        SyncManager.getInstance().syncNote();
        emitter.onNext(noteTag);
        emitter.onComplete();
    }

    private void emitPagesByFilter(NotesFragment.NoteFilterType filterType, List<NoteTag> noteTags, ObservableEmitter<List<Page>> emitter) throws Exception {
        // The base filter keeps only live, untrashed rows for the current user and does not
        // exclude folders. Filter values not handled by the switch add no further condition.
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                PageDao.Properties.Trash.eq(false),
                PageDao.Properties.Deleted.eq(false));
        switch (filterType) {
            case SHARED -> qb.where(PageDao.Properties.Shared.eq(true));
            // An unread shared note is one whose last-read time equals the epoch date.
            case SHARED_BUT_NOT_READ ->
                    qb.where(PageDao.Properties.Shared.eq(true), PageDao.Properties.LastReadTime.eq(new Date(0)));
            case LOCKED -> qb.where(PageDao.Properties.Locked.eq(true));
            case VOICE_FLASH -> qb.where(PageDao.Properties.Type.eq(Page.TYPE_VOICE_SHORTHAND));
            case VOICE -> qb.where(PageDao.Properties.Type.eq(Page.TYPE_VOICE));
        }

        List<Page> pages = qb
                .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn)
                .list();
        // A null list is replaced by an empty one, and tag filtering then keeps a page if it
        // carries any of the given tags.
        if(pages == null){
            pages = Collections.emptyList();
        }
        pages = filterPagesByTags(pages, noteTags);
        // Nothing is emitted once the subscriber has disposed, though the query has already run.
        if (!emitter.isDisposed()) {
            emitter.onNext(pages);
            emitter.onComplete();
        }
    }

    /**
     * Returns null when no row has this id. Otherwise the page gets its text (notes only, because
     * attachContent throws for folders), its voice attachment and its attachment list.
     */
    private Page loadPageById(Long id) throws Exception {
        Page page = pageDao.queryBuilder()
                .where(PageDao.Properties.Id.eq(id))
                .unique();
        if (page != null) {
            attachContent(pageTextDao, page);
            loadVoiceAttachment(page);
            page.note().getAttachmentEntities();
        }

        return page;
    }

    /**
     * True when any page carries this backlink id. Object equality also matches two null ids.
     */
    private boolean containsBacklink(List<Page> pages, String backlinkId) {
        for (Page page : pages) {
            if (Objects.equals(page.getBacklinkId(), backlinkId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The lookup uses uuid alone, with no user or deleted filter. A missing page is reported as
     * IllegalArgumentException.
     */
    private void emitPageByUuid(String uuid, SingleEmitter<Page> emitter) throws Exception {
        QueryBuilder<Page> qb = pageDao.queryBuilder();
        Page page = qb.where(PageDao.Properties.Uuid.eq(uuid)).unique();
        if (page != null) {
            attachContent(pageTextDao, page);
            loadVoiceAttachment(page);
            page.note().getAttachmentEntities();
            emitter.onSuccess(page);
        } else {
            emitter.onError(new IllegalArgumentException("未找到笔记"));
        }
    }

    /**
     * Membership test used to split stored backlink pages into kept and removed ones.
     */
    private boolean containsBacklinkOf(List<String> backlinkIds, Page page) {
        for (String backlinkId : backlinkIds) {
            if (Objects.equals(backlinkId, page.getBacklinkId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists the current user's live, untrashed folders and TYPE_NONE pages, ordered by sort and
     * then creation time.
     */
    private static List<Page> buildFolderQuery(QueryBuilder<Page> query, String key) throws Exception {
        List<Page> pages = query
                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                        PageDao.Properties.Deleted.eq(false),
                        PageDao.Properties.Trash.eq(false),
                        query.or(PageDao.Properties.Folder.eq(true),
                                PageDao.Properties.Type.eq(Page.TYPE_NONE)))
                .orderAsc(PageDao.Properties.Sort, PageDao.Properties.CreatedOn).list();
        return pages;
    }

    /**
     * Pages are compared by local id; two unsaved pages with null ids count as the same.
     */
    private static boolean containsPageId(List<Page> pages, Page page) {
        for (Page page1 : pages) {
            if (Objects.equals(page1.getId(), page.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Content is attached only when asked. The category query excludes folders, so attachContent's
     * folder check does not trigger here.
     */
    private void emitPagesByCategory(Long category, boolean needsAttachmentLoad, ObservableEmitter<List<Page>> emitter) throws Exception {
        List<Page> pages = listPagesByCategory(category);
        if (needsAttachmentLoad) {
            attachContents(pageTextDao, pages);
        }
        emitter.onNext(pages);
        emitter.onComplete();
    }

    private boolean containsEdgeId(List<Relation> relations, String nodeId) {
        for (Relation relation : relations) {
            if (Objects.equals(relation.getEdgeId(), nodeId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The query runs before the disposed check, so a disposed subscriber only skips the emission.
     */
    private void emitTagPages(NoteTag tag, boolean needsAttachmentLoad, ObservableEmitter<List<Page>> emitter) throws Exception {
        List<Page> pages = NoteTags.getPagesByTag(UserSession.getUserIdLong(), pageDao, tag);

        if (emitter.isDisposed()) {
            return;
        }

        // A null result becomes an empty list so subscribers always get one value before
        // completion.
        if (pages == null) {
            emitter.onNext(Collections.emptyList());
            emitter.onComplete();
            return;
        }

        if (needsAttachmentLoad) {
            attachContents(pageTextDao, pages);
        }
        emitter.onNext(pages);
        emitter.onComplete();
    }

    /**
     * 复制所有附件
     */
    private List<PageAttachment> copyAttachments(Page oriPage, Page pageCopy, PageDelta pageDeltaCopy) {
        // All attachment entities are copied, deleted ones included. A deleted copy keeps its
        // flag, and its deletedOn is reset to now.
        List<PageAttachment> attachments = oriPage.note().getAttachmentEntities();

        if (attachments == null || attachments.isEmpty()) return Collections.emptyList();

        List<PageAttachment> copy = new ArrayList<>(attachments.size());
        for (PageAttachment attachment : attachments) {
            PageAttachment ac = attachment.copy();
            Date now = new Date();
            ac.setModifyId(0L);
            ac.setModified(true);
            ac.setModifiedOn(now.getTime());
            ac.setCreatedOn(now.getTime());
            ac.setUpdatedOn(now.getTime());
            if (ac.getDeleted()) {
                ac.setDeletedOn(now.getTime());
            }
            // Each copy gets a new file id and the copy's ids and uuid, so it never shares an
            // attachment row or file id with the source.
            ac.setId(null);
            ac.setAttachmentId(0L);
            ac.setLocalPageId(pageCopy.getId());
            ac.setPageId(pageCopy.getPageId());
            ac.setFileId(UUID.randomUUID().toString());
            ac.setPageUuid(pageCopy.getUuid());

            // 替换预览图对应的附件
            if (Objects.equals(attachment.getFileId(), oriPage.getPreview())) {
                // If this attachment is the source's preview, the copy's preview moves to the new
                // file id.
                pageCopy.setPreview(ac.getFileId());
            }

            if (pageDeltaCopy != null) {
                String delta = pageDeltaCopy.getClient();
                // The old file id is replaced in the delta text with String.replaceAll, which
                // reads the old id as a regular expression.
                delta = delta.replaceAll(attachment.getFileId(), ac.getFileId());
                pageDeltaCopy.setClient(delta);
            }
            copy.add(ac);
        }
        if (pageDeltaCopy != null) {
            // After all replacements, the changeset is set equal to the rewritten client text.
            pageDeltaCopy.setChangeset(pageDeltaCopy.getClient());
        }
        return copy;
    }

    private void reorderTags(int from, int to, List<NoteTag> noteTags, ObservableEmitter<Boolean> emitter) throws Exception {
        // An unchanged position or a list of fewer than two tags completes without emitting a
        // value.
        if (from == to || noteTags.size() < 2) {
            emitter.onComplete();
            return;
        }

        List<NoteTag> tagsCopy = new ArrayList<>(noteTags);

        // Moving to the end gives the tag the last sort plus 1. With sorts A0, B1, C2 and A moved
        // to the end, A becomes 3 and the order is B, C, A.
        if (to == tagsCopy.size()) { // 移到末尾
            NoteTag movingTag = tagsCopy.get(from);
            // 新的 sort 值为列表中最后一个元素的 sort 值 + 1
            int newSort = tagsCopy.get(tagsCopy.size() - 1).getSort() + 1;
            movingTag.setSort(newSort);
            updateTag(movingTag);
        } else if (to == 0) { // 移到开头
            // 先拿出要移动的项
            NoteTag movingTag = tagsCopy.remove(from);
            // 新的 sort 值是当前第一项的 sort 值
            movingTag.setSort(tagsCopy.get(0).getSort());
            // Moving to the start: the tag takes the first tag's sort and every other tag shifts
            // by 1. With A0, B1, C2 and C moved to the front, the result is C0, A1, B2.
            updateTag(movingTag);
            // 其他项的 sort 值加 1
            for (NoteTag tag : tagsCopy) {
                tag.setSort(tag.getSort() + 1);
                updateTag(tag);
            }
        } else { // 移到中间
            int i = to;
            // 1. 将 toPosition 及之后的所有项的 sort 值加 1
            while (i < tagsCopy.size()) {
                // Moving to the middle: tags from position to onwards shift by 1, then the moving
                // tag takes the new sort at to minus 1. With A0, B1, C2, D3, moving A to position
                // 2 gives C3 and D4, A becomes 2, and the order is B, A, C, D.
                NoteTag tag = tagsCopy.get(i);
                tag.setSort(tag.getSort() + 1);
                updateTag(tag);
                i++;
            }

            // 2. 将移动项设置为 toPosition 位置当前的 sort 值 - 1
            NoteTag movingTag = tagsCopy.get(from);
            // Each tag is written separately through updateTag, which needs the tag's stored row,
            // so an error stops the reordering partway.
            movingTag.setSort(tagsCopy.get(to).getSort() - 1);
            updateTag(movingTag);
        }

        // 3. 执行同步任务
        SyncManager.getInstance().syncNote();

        // 4. 成功回调
        emitter.onNext(true);
        // Sync is requested once, after all writes, and true is emitted only on this path.
        emitter.onComplete();
    }

    /**
     * Only the page row is written, with server ids copied from the stored row. Text and
     * attachments are not saved here.
     */
    @Override
    public Observable<Page> savePage(final Page page) {

        return Observable.just(page)
                .map(p -> attachServerIds(p))
                .map(p -> updatePage(p));
    }

    /**
     * Returns the live pages that this page links to: relations whose node is this page's uuid,
     * each edge uuid looked up one by one. A non-positive id or a missing page gives an empty
     * list, and missing targets are skipped.
     */
    @Override
    public List<Page> loadPagesSince(long id) {
        if (id <= 0) return Collections.emptyList();

        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(UserSession.getUserIdLong()), PageDao.Properties.Id.eq(id), PageDao.Properties.Deleted.eq(false));
        Page dao = qb.unique();
        if (dao == null) {
            return Collections.emptyList();
        }
        List<Relation> relations = relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(dao.getUserId()),
                        RelationDao.Properties.NodeId.eq(dao.getUuid()),
                        RelationDao.Properties.Deleted.eq(false))
                .list();
        List<Page> list = new ArrayList<>(relations.size());

        for (Relation relation : relations) {
            Page dbPage = pageDao.queryBuilder()
                    .where(
                            PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                            PageDao.Properties.Uuid.eq(relation.getEdgeId()),
                            PageDao.Properties.Deleted.eq(false))
                    .unique();
            if (dbPage != null) {
                list.add(dbPage);
            }
        }

        return list;
    }

    /**
     * Server ids are refreshed and text is saved, then the pages are written as they are. Any
     * deleted flags must already be set by the caller.
     */
    @Override
    public Observable<Iterable<Page>> deletePages(List<Page> pages) {

        return Observable.just(pages)
                .map(list -> loadServerIdsAndContent(list))
                .flatMap(pageRxOps::updateInTxAsync);
    }

    /**
     * Emits the folder list from buildFolderQuery. The builder is created here when the method is
     * called, and the query runs when the stream is subscribed.
     */
    @Override
    public Observable<List<Page>> loadPagesByTag(String tagId) {

        QueryBuilder<Page> qb = pageDao.queryBuilder();

        return Observable.just(tagId)
                .map(key -> buildFolderQuery(qb, key));
    }

    /**
     * Attachments are saved in the map after savePageAndLinks succeeds, so the page, text and link
     * rows are written before any attachment change.
     */
    @Override
    public Single<Page> updatePageRelations(Page page, List<String> sorts, List<String> backlinks) {

        return Single.create((SingleEmitter<Page> emitter) -> savePageAndLinks(page, sorts, backlinks, emitter))
                .map(saveAttachmentsFunction());
    }

    /**
     * Reverse of loadPagesSince: returns the live pages that link to this page, by matching this
     * page's uuid as the relation edge.
     */
    @Override
    public List<Page> loadRecentPages(long id) {
        if (id <= 0) return Collections.emptyList();

        QueryBuilder<Page> qb = pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                PageDao.Properties.Id.eq(id),
                PageDao.Properties.Deleted.eq(false));
        Page dao = qb.unique();
        if (dao == null) {
            return Collections.emptyList();
        }
        List<Relation> relations = relationDao.queryBuilder()
                .where(RelationDao.Properties.UserId.eq(dao.getUserId()),
                        RelationDao.Properties.EdgeId.eq(dao.getUuid()),
                        RelationDao.Properties.Deleted.eq(false))
                .list();
        List<Page> list = new ArrayList<>(relations.size());

        for (Relation relation : relations) {
            Page dbPage = pageDao.queryBuilder()
                    .where(
                            PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                            PageDao.Properties.Uuid.eq(relation.getNodeId()),
                            PageDao.Properties.Deleted.eq(false))
                    .unique();
            if (dbPage != null) {
                list.add(dbPage);
            }
        }

        return list;

    }

    /**
     * Pages get their stored server ids and are then batch-updated as they are, using the second
     * async wrapper.
     */
    @Override
    public Observable<Iterable<Page>> restorePages(List<Page> pages) {

        return Observable.just(pages)
                .map(list -> loadServerIds(list))
                .flatMap(pageLoadRx::updateInTxAsync);
    }

    @Override
    public io.reactivex.Completable deleteNote(Long id) {

        // The page is loaded by local id, deleted together with its attachments and re-synced.
        // Only completion or an error reaches the subscriber.
        return pageRxOps.loadAsync(id)
                .flatMap(page -> deletePageAndAttachments(page))
                .ignoreElements();
    }

    /**
     * Server ids and text are saved first, then the page is updated asynchronously, then its
     * attachment updates are applied.
     */
    @Override
    public Observable<Page> syncPage(Page page) {

        return Observable.just(page)
                .map(page2 -> loadServerIdsFor(page, page2))
                .flatMap(pageRxOps::updateAsync)
                .map(saveAttachmentsFunction());
    }

    /**
     * Returns the page's live parent folder or TYPE_NONE page: by server id when the page has a
     * server parent, otherwise by local parent id. It returns null for an unsaved page or when no
     * such parent exists.
     */
    @Override
    public Page createPageCopy(Page page) {
        Long id = page.getId();
        if (id == null || id <= 0L) {
            return null;
        }

        final QueryBuilder<Page> qb = this.pageDao.queryBuilder();
        qb.where(PageDao.Properties.UserId.eq(page.getUserId()), PageDao.Properties.Deleted.eq(false),
                qb.or(PageDao.Properties.Folder.eq(true), PageDao.Properties.Type.eq(Page.TYPE_NONE)));
        if (page.getParentId() > 0L) {
            qb.where(PageDao.Properties.PageId.eq(page.getParentId()));
        } else {
            qb.where(PageDao.Properties.Id.isNotNull(),
                    PageDao.Properties.Id.gt(0),
                    PageDao.Properties.Id.eq(page.getLocalParentId()));
        }
        return qb.limit(1).unique();

    }

    @Override
    public Observable<Page> savePageText(Page page, final PageText pageText) {
        // Inserts the page and the given text as new rows through updatePageContent.
        return Observable.just(page)
                .map(p -> savePageWithText(pageText, p));
    }

    @Override
    public io.reactivex.Completable removePage(final Page page) {
        // The page is persisted with deleted=true when the stream is subscribed; the caller sees
        // only completion or an error.
        return Observable.fromCallable(() -> softDeletePage(page))
                .ignoreElements();
    }


    @Override
    public void updatePageContent(Page page, PageText content) {
        // The page must be new: it is inserted, not updated. Its server parent id is resolved from
        // the live local parent when one exists.
        page.setModifiedOnCreate();
        Page dbParent = findPageByUserAndId(page.getUserId(), page.getLocalParentId());
        if (dbParent != null) page.setParentId(dbParent.getPageId());
        pageDao.insert(page);
        // The text is bound and inserted after the page insert, because the page's local id only
        // exists after that insert.
        PageTags.bindText(content, page);
        pageTextDao.insert(content);
        PageAttachment voiceAttachment = page.note().getVoiceAttachment();
        if (voiceAttachment != null) { // 语音附件转换为 mp3
            voiceAttachment.setLocalPageId(page.getId());
            voiceAttachment.setPageId(page.getPageId());
            voiceAttachment.setUserId(page.getUserId());
            voiceAttachment.setPageUuid(page.getUuid());
            voiceAttachment.setModifiedOnCreate();
            // The recorded voice file is converted to an MP3 named by the current time in the same
            // directory. Only when conversion succeeds are the path, name, extension and size
            // switched and the original file deleted. On failure the attachment keeps the original
            // file.
            File pcmFile = new File(voiceAttachment.getFilePath());
            File mp3File = new File(pcmFile.getParent(), System.currentTimeMillis() + ".mp3");
            if (AudioFileUtils.convertPcmToMp3(pcmFile, mp3File)) {
                voiceAttachment.setFilePath(mp3File.getAbsolutePath());
                voiceAttachment.setFileName(mp3File.getName());
                voiceAttachment.setFileExt("mp3");
                voiceAttachment.setFileSize((int) mp3File.length());
                pcmFile.delete();
            }

            // The voice attachment is inserted whether or not conversion succeeded, and the page's
            // in-memory content is set to the inserted text.
            attachmentDao.insert(voiceAttachment);
        }
        page.note().setContent(content);
    }

    @Override
    public Observable<Page> loadPageByKey(Long id, String key) {
        // Only the id is used. A missing page makes loadPageById return null, which RxJava 2's map
        // rejects with a NullPointerException delivered as onError.
        return Observable.just(id)
                .map(pageId -> loadPageById(pageId));
    }

    @Override
    public Single<Page> savePageWithTags(Page page, PageText pageText, List<String> sorts, List<String> backlinks) {

        // Page and text are inserted, links are stored and sync is requested, and attachments are
        // saved in the following map step.
        return Single.create((SingleEmitter<Page> emitter) -> createPageAndLinks(page, pageText, sorts, backlinks, emitter))
                .map(saveAttachmentsFunction());
    }

    @Override
    public io.reactivex.Completable uploadPages(List<Page> pages) {

        // Every page is persisted with deleted=true, then the list is batch-updated again
        // asynchronously.
        return Observable.just(pages)
                .flatMap(list -> destroyPages(list))
                .ignoreElements();
    }

    @Override
    public List<Relation> loadRelations() {

        // All live relations of the current user, with no ordering applied.
        return relationDao.queryBuilder()
                .where(RelationDao.Properties.Deleted.eq(false),
                        RelationDao.Properties.UserId.eq(UserSession.getUserIdInt()))
                .list();
    }

    @Override
    public List<Page> loadPagesByType(int count) {
        // count limits the result: the user's most recently read notes, with ties broken by update
        // time.
        return pageDao.queryBuilder()
                .where(
                        PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                        PageDao.Properties.Trash.eq(false),
                        PageDao.Properties.Deleted.eq(false),
                        PageDao.Properties.Type.notEq(Page.TYPE_NONE),
                        PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK),
                        PageDao.Properties.Folder.eq(false))
                .orderDesc(PageDao.Properties.LastReadTime, PageDao.Properties.UpdatedOn)
                .limit(count).list();
    }

    @Override
    public Page findPageByTitle(String content) {
        // Matches the given string against page uuids, not titles, and returns the first live
        // match for the current user.
        return pageDao.queryBuilder()
                .where(
                        PageDao.Properties.UserId.eq(UserSession.getUserIdLong()),
                        PageDao.Properties.Uuid.eq(content),
                        PageDao.Properties.Deleted.eq(false))
                .limit(1)
                .unique();
    }

    @Override
    public io.reactivex.Completable clearPages(List<Page> pages) {

        // Each page is persisted with deleted=false and its attachments are soft-deleted before
        // one async batch update.
        return Observable.just(pages)
                .flatMap(list -> deletePageList(list))
                .ignoreElements();
    }

    @Override
    public Observable<Page> insertFolder(Page page) {
        // The folder is inserted when the stream is subscribed, and the page is emitted with its
        // new local id and sort.
        return Observable.just(page)
                .map(p -> createFolder(p));
    }


    private Page attachServerIds(Page page) throws Exception {
        // Copies server ids from the stored row onto the given page; the row must exist.
        page.setServerIDs(this.pageDao.load(page.getId()), false);
        return page;
    }

    private Page updatePage(Page page) throws Exception {
        pageDao.update(page);
        return page;
    }

    private void persistPageState(Page page, boolean deleted) {
        persistPage(page, deleted, pageDao, pageTextDao);
    }


    /**
     * Shared map step used after a page write in the Single and Observable chains, so attachments
     * are always saved after their page.
     */
    private Function<Page, Page> saveAttachmentsFunction() {

        return page -> saveAttachments(page);
    }

    private Page savePageWithText(PageText pageText, Page page) throws Exception {
        updatePageContent(page, pageText);
        return page;
    }

    /**
     * Adapter so deleteFolderByOption can run inside fromCallable and pass the folder on
     * downstream.
     */
    private Page deleteFolderAndReturn(Page page, long userId, int opCode) throws Exception {
        deleteFolderByOption(page, userId, opCode);
        return page;
    }

    private Page softDeletePage(Page page) throws Exception {
        persistPageState(page, true);
        return page;
    }

    @Override
    public Observable<NoteTag> saveTag(NoteTag noteTag) {

        // Goes through updateTagAsync, which calls deleteTag, then requests sync and emits the
        // passed tag.
        return Observable.create((ObservableEmitter<NoteTag> emitter) -> updateTagAsync(noteTag, emitter))
                ;
    }

    @Override
    public Observable<NoteTag> updateTag(NoteTag noteTag, String tagName, NoteTags.TagColor color) {

        return Observable.create((ObservableEmitter<NoteTag> emitter) -> renameTag(tagName, noteTag, color, emitter))
                ;
    }

    @Override
    public Observable<NoteTag> createTag(String tagName, NoteTags.TagColor color) {

        return Observable.create(emitter -> createTag(tagName, color, emitter))
                ;
    }

    @Override
    public PageText buildPageText(Page page) {

        return findPageText(pageTextDao, page);
    }

    @Override
    public Observable<List<Page>> sortPages(List<Page> list, long folderId, int opCode) {

        // folderId is not used. Every page in the list goes through deleteFolderByOption with
        // opCode.
        return Observable.fromCallable(() -> movePages(list, opCode))
                ;
    }

    @Override
    public Observable<Boolean> checkTagsValid(List<NoteTag> noteTags, int fromPosition, int toPosition) {

        // Delegates to reorderTags, which persists new sort values rather than checking anything.
        return Observable.create(emitter -> reorderTags(fromPosition, toPosition, noteTags, emitter))
                ;
    }

    @Override
    public Observable<List<Page>> loadPagesByIds(List<Page> pageList) {

        // Writes the given pages (refreshed server ids, modified flags) in one transaction and
        // emits them, rather than loading by id.
        return Observable.create((ObservableEmitter<List<Page>> emitter) -> saveAllPages(pageList, emitter))
                ;
    }

    @Override
    public Observable<List<NoteTag>> saveTags(List<NoteTag> noteTags) {
        // Each tag is flagged deleted through deleteTag before one sync request.
        return Observable.create(emitter -> saveTags(noteTags, emitter));
    }

    @Override
    public Observable<List<Page>> loadPagesByTagFilter(NoteTag noteTag, boolean needsAttachmentLoad) {
        return Observable.create(emitter -> emitTagPages(noteTag, needsAttachmentLoad, emitter));
    }

    @Override
    public Observable<Map<Long, Integer>> countPagesPerFolder(final String tag) {
        // defer runs the query again for each subscription, so the counts reflect the database at
        // subscribe time.
        return Observable.defer(
                new Callable<ObservableSource<Map<Long, Integer>>>() {

                    /**
                     * 将指定键的计数加 1。如果键不存在，则将计数设置为 1。
                     * @param map 计数的 Map
                     * @param key 页面所属的键 (目录 ID 或状态 ID)
                     */
                    private void increment(final Map<Long, Integer> map, final Long key) {
                        // Starts a key at 1 on first use, otherwise adds 1. Null keys are allowed,
                        // since HashMap accepts them.
                        if (map.containsKey(key)) {
                            map.put(key, map.get(key) + 1);
                        } else {
                            map.put(key, 1);
                        }
                    }

                    @Override
                    public ObservableSource<Map<Long, Integer>> call() throws Exception {
                        // 1. 查询所有相关页面
                        List<Page> pages = pageDao.queryBuilder()
                                .where(PageDao.Properties.UserId.eq(UserSession.getUserIdInt()),
                                        PageDao.Properties.Deleted.eq(false),
                                        PageDao.Properties.Folder.eq(false))
                                .where(PageDao.Properties.Type.notEq(Page.TYPE_NONE),
                                        PageDao.Properties.Type.notEq(Page.TYPE_BACK_LINK)).list();

                        // An empty or null result yields an empty map rather than zero counts per
                        // folder.
                        Map<Long, Integer> map = new HashMap<>();
                        if(pages == null || pages.isEmpty()){
                            return Observable.just(map);
                        }

                        for (Page p : pages) {
                            // 2. 如果在回收站，则只计入回收站，不再计入其他地方
                            if (p.getTrash()) {
                                // A trashed note counts only under the trash category. The
                                // continue skips its folder, all-notes, favorite and flash counts.
                                increment(map, Page.Folder.DEL_CATEGORY_ID);
                                continue;
                            }

                            // 3. 统计直接所属目录 (localParentId)
                            increment(map, p.getLocalParentId());

                            // 4. 统计“全部笔记”目录 (除了回收站里的笔记)
                            final Long allId = Page.Folder.ALL_CATEGORY_ID;
                            // A note in folder 12 adds 1 to folder 12 and 1 to all-notes. A note
                            // whose parent already is all-notes is counted there only once.
                            if (!allId.equals(p.getLocalParentId())) {
                                // 只有当笔记不在“全部笔记”目录下时，才将其计入“全部笔记”总数
                                increment(map, allId);
                            }

                            // 5. 额外状态标记统计（如果笔记符合这些状态，可以同时计入对应的状态目录）
                            if (p.getStarred()) {
                                // Star and short-voice counts add to the folder counts, so one
                                // starred short-voice note in folder 12 raises four counters.
                                increment(map, Page.Folder.FAV_CATEGORY_ID);
                            }
                            if (Page.Note.isVoiceShort(p)) {
                                increment(map, Page.Folder.FLASH_CATEGORY_ID);
                            }
                        }
                        return Observable.just(map);
                    }
                });
    }

    @Override
    public Observable<List<Page>> searchPages(String key) {

        // Runs emitSearchPages at subscription, emitting one list of name or subname matches.
        return Observable.create(emitter -> emitSearchPages(key, emitter))
                ;
    }

    @Override
    public Observable<Page> archivePage(Page page) {
        // Creates a copy of the page with its text, delta and attachments, and emits the source
        // page.
        return Observable.create(emitter -> duplicatePage(page, emitter));
    }


    @Override
    public Observable<Page> deleteFolder(Page page, long userId, int opCode) {

        // The folder change runs at subscription; a locked-note refusal arrives as onError.
        return Observable.fromCallable(() -> deleteFolderAndReturn(page, userId, opCode))
                ;
    }

    @Override
    public Observable<List<Page>> loadPagesByFilter(NotesFragment.NoteFilterType filterType, List<NoteTag> noteTags) {
        // Delegates to emitPagesByFilter, which applies the filter type and then keeps pages
        // carrying any of the tags.
        return Observable
                .create(emitter -> emitPagesByFilter(filterType, noteTags, emitter));
    }

    @Override
    public Single<Page> loadPageByTitle(String key) {
        // Despite the key parameter, the lookup is by uuid. A missing page ends the Single with
        // IllegalArgumentException.
        return Single.create((SingleEmitter<Page> emitter) -> emitPageByUuid(key, emitter));
    }

    @Override
    public List<PageMessage> loadPageMessages(boolean excludeTrash) {
        // Delegated directly to PageMessageLoader.
        return PageMessageLoader.loadPageMessages(excludeTrash);
    }

    @Override
    public Single<Boolean> checkPageRelations(Page page, List<String> sorts, List<String> backlinks) {

        // Stores relation and backlink changes for an already saved page and emits true.
        return Single.create((SingleEmitter<Boolean> emitter) -> applyBacklinks(sorts, page, backlinks, emitter));
    }

    @Override
    public Observable<List<Page>> loadPagesByFolder(Long category, String key, boolean needsAttachmentLoad) {
        // Only category and needsAttachmentLoad affect the result.
        return Observable.create(emitter -> emitPagesByCategory(category, needsAttachmentLoad, emitter));
    }

    @Override
    public Observable<List<Page>> searchPagesByText(String key, String option) {

        return Observable.defer(
                new Callable<ObservableSource<List<Page>>>() {

                    @Override
                    public ObservableSource<List<Page>> call()
                            throws Exception {
                        // queryPagesByText runs inside defer, so both queries run at subscription
                        // time rather than when this method is called.
                        return Observable.just(queryPagesByText(pageDao, pageTextDao, key));
                    }
                });
    }
}
