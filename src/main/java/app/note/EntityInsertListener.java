/*
 * Callback for a view that must react after a note is inserted.
 */
package app.note;

import app.base2.BaseView;
import app.model5.NoteItem;

public interface EntityInsertListener extends BaseView {

    void onEntityInserted(NoteItem entity);

}
