/*
 * Turns an ordered list of notes into month-grouped display rows. A type 0 header row is added
 * whenever the formatted year-month differs from the previous note's. Each note row follows with a
 * type that alternates between 1 and 2. A closing type 0 row "现在" is appended only when at least
 * one row exists. A note is compared only with the one just before it, so input that is not sorted
 * by date can give the same month several headers.
 */
package app.note;

import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.util.DateUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

final class GroupedNoteMapper extends Lambda<List<ItemInfo>> implements Function1<List<? extends NoteItem>, List<ItemInfo>> {
    public static final GroupedNoteMapper instance = new GroupedNoteMapper();

    GroupedNoteMapper() {
        super(1);
    }

    @Override
    public final List<ItemInfo> invoke(List<? extends NoteItem> it) {
        ArrayList<ItemInfo> list = new ArrayList<>();
        String lastDate = "";
        int index = 0;
        for (NoteItem note : it) {
            String dateKey = DateUtils.formatYearMonth(note.getDate());
            // A header item starts each new month group
            if (!Intrinsics.areEqual(lastDate, dateKey)) {
                ItemInfo header = new ItemInfo(0, "", dateKey);
                header.setBody(DateUtils.formatYearMonth(note.getDate()));
                list.add(header);
                lastDate = dateKey;
            }

            // index counts notes only, not headers, so the alternation ignores group boundaries.
            // Notes one, two and three get types 1, 2 and 1 even if a header sits between them.
            index++;
            // Note items alternate between types 1 and 2
            ItemInfo info = new ItemInfo(index % 2 == 0 ? 2 : 1, note.getTitle(), DateUtils.formatFullDateTime(note.getDate().getTime(), false, true));
            CharSequence images = note.getImages();
            if (images != null && images.length() != 0) {
                // The comma-separated image string becomes the tags, so "a.jpg,b.jpg" gives two
                // tags.
                info.setTags(StringsKt.split(note.getImages(), (new String[]{","}), false, 0));
            }
            info.setTimestamp(note.getDate().getTime());
            info.setBody(DateUtils.formatYearMonth(note.getDate()));
            info.setCount(note.getCount());
            info.setTitle(note.getDescription());
            info.setReminderId(note.getId());
            list.add(info);
        }

        // Empty input yields an empty list with no closing row.
        if (!list.isEmpty()) {
            list.add(new ItemInfo(0, "", "现在"));
        }
        return list;
    }
}
