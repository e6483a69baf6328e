/*
 * Maps note tag color codes to display colors and sidebar icons, and runs greenDAO queries that
 * list, count and create tags and find the pages that carry a tag. Tag queries filter by user id
 * and a Deleted column. Page queries find a tag by looking for its local id or its tag id inside
 * the page's comma-terminated id strings. createTag refuses a name that a live tag already uses,
 * stamps the timestamps and a sort value one past the highest stored sort, and then inserts. The
 * current-user variants take the user id from UserSession and delegate.
 */
package app.goal.cache;

import android.graphics.Color;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.calendar.android.dao.NoteTagDao;
import cn.cynevik.calendar.android.dao.PageDao;

import model.sync.ModifiedStates;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.query.QueryBuilder;

import app.base.util.UserSession;

public final class NoteTags {

    /**
     * Seven tag colors, each pairing the integer code stored on a NoteTag with an opaque color
     * value parsed once when the enum is initialized.
     */
    public enum TagColor {
        LIGHT_BLUE(0, Color.parseColor("#00B8FF")),
        GREEN(1, Color.parseColor("#0ECD29")),
        BLUE(2, Color.parseColor("#1D91FF")),
        PINK(3, Color.parseColor("#FF8CB6")),
        PURPLE(4, Color.parseColor("#C371FF")),
        ORANGE(5, Color.parseColor("#FFA71F")),
        RED(6, Color.parseColor("#FF5959"));

        private final int code;
        private final int colorValue;

        TagColor(int code, int colorValue) {
            this.code = code;
            this.colorValue = colorValue;
        }

        public int getCode() {
            return code;
        }

        public int getColorValue() {
            return colorValue;
        }

        /**
         * Any code outside 1 to 6, including 0 and negative values, falls back to LIGHT_BLUE, so a
         * tag with an unknown stored code still gets a color.
         */
        public static TagColor fromCode(int code) {
            switch (code) {
                case 1:
                    return GREEN;
                case 2:
                    return BLUE;
                case 3:
                    return PINK;
                case 4:
                    return PURPLE;
                case 5:
                    return ORANGE;
                case 6:
                    return RED;
                case 0:
                default:
                    return LIGHT_BLUE;
            }
        }
    }

    /**
     * Returns a translucent variant of the tag's color: the same RGB as the matching TagColor,
     * with an alpha byte of 0x33 (51 of 255) in front. Unknown codes fall back to the light blue
     * variant, which matches fromCode. The string is parsed on every call instead of being read
     * from the enum.
     */
    public static int getTagColorValue(NoteTag tag) {
        switch (tag.getColor()) {
            case 1:
                return Color.parseColor("#330ECD29");
            case 2:
                return Color.parseColor("#331D91FF");
            case 3:
                return Color.parseColor("#33FF8CB6");
            case 4:
                return Color.parseColor("#33C371FF");
            case 5:
                return Color.parseColor("#33FFA71F");
            case 6:
                return Color.parseColor("#33FF5959");
            default:
                return Color.parseColor("#3300B8FF");
        }
    }

    /**
     * Goes through fromCode, so unknown codes get the light blue icon, the same fallback as the
     * two color lookups.
     */
    public static int getTagIconRes(NoteTag tag) {
        TagColor color = TagColor.fromCode(tag.getColor());
        switch (color) {
            case GREEN:
                return R.drawable.note_slidebar_tag_green;
            case BLUE:
                return R.drawable.note_slidebar_tag_blue;
            case PINK:
                return R.drawable.note_slidebar_tag_pink;
            case PURPLE:
                return R.drawable.note_slidebar_tag_purple;
            case ORANGE:
                return R.drawable.note_slidebar_tag_orange;
            case RED:
                return R.drawable.note_slidebar_tag_red;
            case LIGHT_BLUE:
            default:
                return R.drawable.note_slidebar_tag_lightlue;
        }
    }

    /**
     * Returns the user's tags whose Deleted column equals 0, copied into a new list and sorted
     * ascending by sort value. A null query result becomes an immutable empty list.
     */
    public static List<NoteTag> getTagsByUser(long userId, NoteTagDao dao) {
        List<NoteTag> list = dao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(userId))
                .where(NoteTagDao.Properties.Deleted.eq(0))
                .list();
        if (list == null) {
            return Collections.emptyList();
        }
        List<NoteTag> result = new ArrayList<>(list);
        // The sort runs in memory with compareSort, not in the query.
        Collections.sort(result, (NoteTag a, NoteTag b) -> compareSort(a, b));
        return result;
    }

    /**
     * Counts the user's pages that are neither deleted nor in the trash and that list the tag in
     * either id string. Each string is a run of ids, each followed by a comma, so the tag is
     * matched at the start ("7,%") or after another comma ("%,7,%"). For local id 7 this matches
     * "7,12," and "3,7," but not "17," or "27,3,". The filter is the same as in getPagesByTag, so
     * the count equals the size of that list.
     */
    public static long countPagesByTag(long userId, PageDao dao, NoteTag tag) {
        Objects.requireNonNull(tag);
        Objects.requireNonNull(dao);
        QueryBuilder<Page> builder = dao.queryBuilder();
        return builder
                .where(PageDao.Properties.UserId.eq(userId),
                        builder.and(
                                PageDao.Properties.Deleted.eq(false),
                                PageDao.Properties.Trash.eq(false),
                                builder.or(PageDao.Properties.LocalTagIds.like(tag.getLocalTagId() + ",%"),
                                        PageDao.Properties.LocalTagIds.like("%," + tag.getLocalTagId() + ",%"),
                                        PageDao.Properties.TagIds.like(tag.getTagId() + ",%"),
                                        PageDao.Properties.TagIds.like("%," + tag.getTagId() + ",%"))
                        ))
                .count();
    }

    /**
     * Uses the same filter as countPagesByTag. The result is sorted descending by ToppedOn, and
     * ties are sorted descending by UpdatedOn.
     */
    public static List<Page> getPagesByTag(long userId, PageDao dao, NoteTag tag) {
        Objects.requireNonNull(tag);
        Objects.requireNonNull(dao);
        QueryBuilder<Page> builder = dao.queryBuilder();
        return builder
                .where(PageDao.Properties.UserId.eq(userId),
                        builder.and(
                                PageDao.Properties.Deleted.eq(false),
                                PageDao.Properties.Trash.eq(false),
                                builder.or(PageDao.Properties.LocalTagIds.like(tag.getLocalTagId() + ",%"),
                                        PageDao.Properties.LocalTagIds.like("%," + tag.getLocalTagId() + ",%"),
                                        PageDao.Properties.TagIds.like(tag.getTagId() + ",%"),
                                        PageDao.Properties.TagIds.like("%," + tag.getTagId() + ",%"))
                        ))
                .orderDesc(PageDao.Properties.ToppedOn, PageDao.Properties.UpdatedOn)
                .list();
    }

    // Tag management operations
    public static boolean tagNameExists(long userId, NoteTagDao dao, String name) {
        // Compares names exactly, and only among the user's tags with Deleted equal to 0, so the
        // name of a deleted tag can be used again.
        Objects.requireNonNull(dao);
        Objects.requireNonNull(name);
        // An empty name counts as existing, so createTag returns null for it instead of inserting
        // an unnamed tag.
        if (name.isEmpty()) {
            return true;
        }
        long count = dao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(userId))
                .where(NoteTagDao.Properties.Name.eq(name))
                .where(NoteTagDao.Properties.Deleted.eq(0))
                .count();
        return count > 0;
    }

    /**
     * Returns null without inserting anything when tagNameExists reports the name as taken or
     * empty; otherwise returns the tag that was just inserted.
     */
    public static NoteTag createTag(long userId, NoteTagDao dao, String name, TagColor color) {
        Objects.requireNonNull(dao);
        Objects.requireNonNull(name);
        Objects.requireNonNull(color);
        if (tagNameExists(userId, dao, name)) {
            return null;
        }
        NoteTag tag = new NoteTag();
        tag.setUserId(userId);
        tag.setName(name);
        tag.setColor(color.getCode());
        // Called before insert, so whatever it sets on the tag is stored by that insert.
        ModifiedStates.markModified(tag);
        // A single clock reading feeds all three timestamps, so a new tag's created, modified and
        // updated times are equal.
        Calendar now = Calendar.getInstance();
        long now2 = now.getTimeInMillis();
        tag.setCreatedOn(now2);
        tag.setModifiedOn(now2);
        tag.setUpdatedOn(now2);
        // nextSortOrder returns the highest stored sort, or 1 when the user has no tags. With
        // sorts 1, 2 and 5 stored, the new tag gets 6; a user's first tag gets 2.
        tag.setSort(nextSortOrder(userId, dao) + 1);
        dao.insert(tag);
        return tag;
    }

    /**
     * Queries all of the user's tags with no Deleted filter, so deleted tags still count toward
     * the highest sort value. Only the single row with the largest sort is fetched.
     */
    private static int nextSortOrder(long userId, NoteTagDao dao) {
        List<NoteTag> tags = dao.queryBuilder()
                .where(NoteTagDao.Properties.UserId.eq(userId))
                .orderDesc(NoteTagDao.Properties.Sort)
                .limit(1)
                .list();
        if (tags == null || tags.isEmpty()) {
            return 1;
        }
        return tags.get(0).getSort();
    }

    /**
     * Gives ascending order by sort value and is used by getTagsByUser.
     */
    private static int compareSort(NoteTag a, NoteTag b) {
        return a.getSort() - b.getSort();
    }

    // Convenience methods using current user
    public static boolean tagNameExistsForCurrentUser(NoteTagDao dao, String name) {
        // Same check as tagNameExists, with the user id taken from UserSession.
        return tagNameExists(UserSession.getUserIdInt(), dao, name);
    }

    public static NoteTag createTagForCurrentUser(NoteTagDao dao, String name, TagColor color) {
        return createTag(UserSession.getUserIdInt(), dao, name, color);
    }
}
