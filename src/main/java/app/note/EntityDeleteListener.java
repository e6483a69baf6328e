/*
 * Callback for a view that must react after a note is deleted.
 */
package app.note;

import app.base2.BaseView;
import app.model5.NoteItem;

public interface EntityDeleteListener extends BaseView {

    void onEntityDeleted(NoteItem entity);

}
