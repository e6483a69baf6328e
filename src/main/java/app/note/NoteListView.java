/*
 * View that shows notes either as a flat list or grouped by month.
 */
package app.note;

import app.base2.BaseView;
import app.model.item.ItemInfo;

import java.util.List;

public interface NoteListView extends BaseView {

    void showNotes(List<? extends ItemInfo> items);

    void showGroupedNotes(List<? extends ItemInfo> items);
}
