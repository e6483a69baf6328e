/*
 * Maps search hits to type 1 rows, like the plain note mapper: same date fields, comma-split image
 * tags and no headers. It also sets a custom label, which is the note's title highlighted around
 * the keyword given to the constructor. Because the keyword is fixed per instance, each search
 * needs its own mapper.
 */
package app.note;

import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.util.DateUtils;
import app.util.KeywordHighlighter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

final class SearchItemMapper extends Lambda<List<ItemInfo>> implements Function1<List<? extends NoteItem>, List<ItemInfo>> {
    final String keyword;

    public SearchItemMapper(String keyword) {
        super(1);
        this.keyword = keyword;
    }

    @Override
    public final List<ItemInfo> invoke(List<? extends NoteItem> it) {
        List<ItemInfo> list = new ArrayList<>();
        // The format is built once per call. Its pattern puts the month and the day on separate
        // lines.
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
            // The search matched on Content, but the highlight is applied to the title, so the
            // label can lack the keyword.
            info.setCustomLabel(KeywordHighlighter.highlightWithEllipsis(note.getTitle(), keyword));
            info.setCount(note.getCount());
            info.setTitle(note.getDescription());
            info.setReminderId(note.getId());
            list.add(info);
        }
        return list;
    }
}
