/*
 * Maps each note to one type 1 row, in input order, with no headers or closing row. Each row
 * carries the note's date in several forms: full date-time text, a two-line month/day subtitle,
 * the raw timestamp and a year-month body. Images become tags only when the image string is
 * non-empty, split on commas. Empty input gives an empty list.
 */
package app.note;

import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.util.DateUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

final class NoteItemMapper extends Lambda<List<ItemInfo>> implements Function1<List<? extends NoteItem>, List<ItemInfo>> {
    public static final NoteItemMapper instance = new NoteItemMapper();

    NoteItemMapper() {
        super(1);
    }

    @Override
    public final List<ItemInfo> invoke(List<? extends NoteItem> it) {
        List<ItemInfo> list = new ArrayList<>();
        // The format is created once per call and reused for every note. Its pattern puts the
        // month and the day on separate lines.
        DateFormat format = DateUtils.newDateFormat("M月\nd日");
        for (NoteItem note : it) {
            ItemInfo info = new ItemInfo(1, note.getTitle(), DateUtils.formatFullDateTime(note.getDate().getTime(), false, true));
            CharSequence images = note.getImages();
            if (images != null && images.length() != 0) {
                info.setTags(StringsKt.split(note.getImages(), (new String[]{","}), false, 0));
            }
            info.setSubtitle(format.format(note.getDate()));
            info.setTimestamp(note.getDate().getTime());
            info.setBody(DateUtils.formatYearMonth(note.getDate()));
            info.setCount(note.getCount());
            info.setTitle(note.getDescription());
            info.setReminderId(note.getId());
            list.add(info);
        }
        return list;
    }
}
