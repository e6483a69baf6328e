/*
 * Reads and edits which tags a page carries. Membership is stored as two comma-terminated id
 * strings on the Page: one holds tag local ids and the other holds tag ids. hasTag, appendTag and
 * removeTag first require the tag and the page to share a user id. The private helpers split the
 * strings on commas and compare whole pieces, and any real change goes through markModified to
 * flag the page and stamp its times. getTags turns both strings back into NoteTag rows through the
 * DAO, and bindText fills a new PageText from a saved page and attaches it as the page's note
 * content.
 */
package app.goal.cache;

import android.text.TextUtils;
import android.util.Log;

import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.calendar.android.dao.NoteTagDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

public final class PageTags {

    /**
     * A tag that belongs to another user is never reported. Being listed in either string is
     * enough, so a tag recorded only by its local id still counts.
     */
    public static final boolean hasTag(Page page, NoteTag noteTag) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(noteTag, "noteTag");
        if (noteTag.getUserId() != page.getUserId()) {
            return false;
        }
        if (TextUtils.isEmpty(page.getLocalTagIds()) && TextUtils.isEmpty(page.getTagIds())) {
            return false;
        }
        return containsId(page.getLocalTagIds(), String.valueOf(noteTag.getLocalTagId()))
                || containsId(page.getTagIds(), String.valueOf(noteTag.getTagId()));
    }

    /**
     * Splits on commas and compares whole pieces, so id "1" is not found in "12,21,". The empty
     * piece left after the trailing comma never matches, because an empty id has already returned
     * false.
     */
    private static final boolean containsId(String idList, String id) {
        if (idList == null || idList.length() == 0 || id == null || id.length() == 0) {
            return false;
        }
        Iterator it = ((List<String>) StringsKt.split(idList, new String[]{","}, false, 0)).iterator();
        while (it.hasNext()) {
            if (Intrinsics.areEqual((String) it.next(), id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs a warning and changes nothing when the user ids differ.
     */
    public static final void appendTag(Page page, NoteTag noteTag) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(noteTag, "noteTag");
        if (noteTag.getUserId() != page.getUserId()) {
            Log.w("Note", "append NoteTag failed: user_id: " + page.getUserId() + ", NoteTag user_id: " + noteTag.getUserId());
            return;
        }
        // Both helpers run before the check, so each string is updated even when the other one
        // already changed; moving the calls into the || would skip the second one.
        boolean addLocalTag = addLocalTag(page, noteTag);
        boolean addTagId = addTagId(page, noteTag);
        if (addLocalTag || addTagId) {
            markModified(page);
        }
    }

    /**
     * Appends the local id plus a trailing comma, which keeps the comma-terminated shape that the
     * LIKE patterns in NoteTags depend on. Example: "3," with local id 7 becomes "3,7,". Returns
     * false when the id is already present, so repeated appends add no duplicates.
     */
    private static final boolean addLocalTag(Page page, NoteTag noteTag) {
        if (TextUtils.isEmpty(page.getLocalTagIds())) {
            page.setLocalTagIds(noteTag.getLocalTagId() + ",");
            return true;
        }
        if (containsId(page.getLocalTagIds(), String.valueOf(noteTag.getLocalTagId()))) {
            return false;
        }
        page.setLocalTagIds(page.getLocalTagIds() + noteTag.getLocalTagId() + ",");
        return true;
    }

    private static final boolean addTagId(Page page, NoteTag noteTag) {
        // A tag id of 0 is never written, so such a tag is recorded only in the local id string.
        if (noteTag.getTagId() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(page.getTagIds())) {
            page.setTagIds(noteTag.getTagId() + ",");
            return true;
        }
        if (containsId(page.getTagIds(), String.valueOf(noteTag.getTagId()))) {
            return false;
        }
        page.setTagIds(page.getTagIds() + noteTag.getTagId() + ",");
        return true;
    }

    /**
     * Mirrors appendTag: it ignores a tag of another user without logging, tries both strings, and
     * marks the page modified only if one of them lost an id.
     */
    public static final void removeTag(Page page, NoteTag noteTag) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(noteTag, "noteTag");
        if (noteTag.getUserId() != page.getUserId()) {
            return;
        }
        boolean removeLocalTag = removeLocalTag(page, noteTag);
        boolean removeTagId = removeTagId(page, noteTag);
        if (removeLocalTag || removeTagId) {
            markModified(page);
        }
    }

    private static final boolean removeLocalTag(Page page, NoteTag noteTag) {
        if (TextUtils.isEmpty(page.getLocalTagIds())) {
            return false;
        }
        if (!containsId(page.getLocalTagIds(), String.valueOf(noteTag.getLocalTagId()))) {
            return false;
        }
        String localTagIds = page.getLocalTagIds();
        Intrinsics.checkNotNullExpressionValue(localTagIds, "getLocalTagIds(...)");
        // containsId has already confirmed the id is present, so removeId always returns a changed
        // string here.
        page.setLocalTagIds(removeId(localTagIds, String.valueOf(noteTag.getLocalTagId())));
        return true;
    }

    private static final boolean removeTagId(Page page, NoteTag noteTag) {
        if (TextUtils.isEmpty(page.getTagIds())) {
            return false;
        }
        if (!containsId(page.getTagIds(), String.valueOf(noteTag.getTagId()))) {
            return false;
        }
        String tagIds = page.getTagIds();
        Intrinsics.checkNotNullExpressionValue(tagIds, "getTagIds(...)");
        page.setTagIds(removeId(tagIds, String.valueOf(noteTag.getTagId())));
        return true;
    }

    /**
     * Splitting "3,7," gives "3", "7" and an empty last piece; dropping "7" and joining yields
     * "3,", so the trailing comma survives. Removing the only id from "7," leaves one empty piece
     * and returns an empty string. Every copy of the id is dropped, not only the first.
     */
    private static final String removeId(String idList, String removedId) {
        // Keep every id except the removed one, then join them again
        Collection<String> remaining = new ArrayList<>();
        for (String id : (List<String>) StringsKt.split(idList, new String[]{","}, false, 0)) {
            if (!Intrinsics.areEqual(id, removedId)) {
                remaining.add(id);
            }
        }
        // Comma separator, empty prefix and postfix, and a limit of -1 means the result is never
        // truncated, so the "..." marker is never used.
        return CollectionsKt.joinToString(remaining, ",", "", "", -1, "...", null);
    }

    /**
     * Sets the modified flag and uses one clock reading as both the modified and the updated time.
     * appendTag and removeTag call it only when an id string actually changed.
     */
    public static final void markModified(Page page) {
        Intrinsics.checkNotNullParameter(page, "<this>");
        long currentTimeMillis = System.currentTimeMillis();
        page.setModified(true);
        page.setModifiedOn(currentTimeMillis);
        page.setUpdatedOn(currentTimeMillis);
    }

    /**
     * Looks a tag up by local id alone, with no user or Deleted filter, and returns the first
     * match or null.
     */
    public static final NoteTag findTagByLocalId(NoteTagDao noteTagDao, long localTagId) {
        Intrinsics.checkNotNullParameter(noteTagDao, "noteTagDao");
        List<NoteTag> q = noteTagDao.queryBuilder().where(NoteTagDao.Properties.LocalTagId.eq(Long.valueOf(localTagId))).limit(1).list();
        if (q == null || q.isEmpty()) {
            return null;
        }
        return q.get(0);
    }

    private static final NoteTag findTagByTagId(NoteTagDao noteTagDao, long tagId) {
        List<NoteTag> q = noteTagDao.queryBuilder().where(NoteTagDao.Properties.TagId.eq(Long.valueOf(tagId))).limit(1).list();
        if (q == null || q.isEmpty()) {
            return null;
        }
        return q.get(0);
    }

    /**
     * Returns the tags found through local ids first, in string order, then the tags found only
     * through tag ids. A tag listed in both strings appears once, because the second pass skips
     * tags already in the list; that check uses List.contains, so NoteTag's equals decides. Each
     * id costs one query, ids with no matching row are skipped, and a piece that is not a number
     * makes Long.parseLong throw NumberFormatException.
     */
    public static final List<NoteTag> getTags(Page page, NoteTagDao noteTagDao) {
        List<String> localIdList;
        List<String> tagIdList;
        Intrinsics.checkNotNullParameter(page, "<this>");
        Intrinsics.checkNotNullParameter(noteTagDao, "noteTagDao");
        if (TextUtils.isEmpty(page.getLocalTagIds()) && TextUtils.isEmpty(page.getTagIds())) {
            return CollectionsKt.emptyList();
        }
        if (TextUtils.isEmpty(page.getLocalTagIds())) {
            localIdList = CollectionsKt.emptyList();
        } else {
            String localTagIds = page.getLocalTagIds();
            Intrinsics.checkNotNullExpressionValue(localTagIds, "getLocalTagIds(...)");
            localIdList = (List<String>) StringsKt.split(localTagIds, new String[]{","}, false, 0);
        }
        if (TextUtils.isEmpty(page.getTagIds())) {
            tagIdList = CollectionsKt.emptyList();
        } else {
            String tagIds = page.getTagIds();
            Intrinsics.checkNotNullExpressionValue(tagIds, "getTagIds(...)");
            tagIdList = (List<String>) StringsKt.split(tagIds, new String[]{","}, false, 0);
        }
        List<NoteTag> tags = new ArrayList<>();
        for (String id : localIdList) {
            // Skips the empty piece after the trailing comma.
            if (id.length() == 0) {
                continue;
            }
            NoteTag findTagByLocalId = findTagByLocalId(noteTagDao, Long.parseLong(id));
            if (findTagByLocalId == null) {
                continue;
            }
            tags.add(findTagByLocalId);
        }
        for (String id : tagIdList) {
            if (id.length() == 0) {
                continue;
            }
            NoteTag findTagByTagId = findTagByTagId(noteTagDao, Long.parseLong(id));
            if (findTagByTagId == null || tags.contains(findTagByTagId)) {
                continue;
            }
            tags.add(findTagByTagId);
        }
        return tags;
    }

    /**
     * Requires a page that has a database id and a PageText without a positive id, and throws
     * IllegalArgumentException otherwise. The text then gets a null id, a server id and modify id
     * of 0, the page's ids, space, user and uuid, a fresh random uuid of its own, one clock
     * reading for all three times, and a not-deleted state. Only after that is it set as the
     * page's note content.
     */
    public static final void bindText(PageText pageText, Page page) {
        Intrinsics.checkNotNullParameter(pageText, "<this>");
        Intrinsics.checkNotNullParameter(page, "page");
        if (page.getId() == null) {
            throw new IllegalArgumentException("Page 的 id 为 null");
        }
        if (pageText.getId() != null && pageText.getId().longValue() > 0) {
            throw new IllegalArgumentException("当前 PageText 的 id 不为 null");
        }
        pageText.setId(null);
        pageText.setServerId(0L);
        Long id = page.getId();
        Intrinsics.checkNotNull(id);
        pageText.setLocalPageId(id);
        pageText.setPageId(page.getPageId());
        pageText.setSpaceId(page.getSpaceId());
        pageText.setUserId(page.getUserId());
        pageText.setUuid(UUID.randomUUID().toString());
        pageText.setPageUuid(page.getUuid());
        pageText.setModifyId(0L);
        long currentTimeMillis = System.currentTimeMillis();
        pageText.setModified(true);
        pageText.setModifiedOn(currentTimeMillis);
        pageText.setCreatedOn(currentTimeMillis);
        pageText.setUpdatedOn(currentTimeMillis);
        pageText.setDeleted(false);
        pageText.setDeletedOn(0L);
        page.note().setContent(pageText);
    }
}
