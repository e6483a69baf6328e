/*
 * Callback for a view that receives one note loaded by id.
 */
package app.note;

import app.base2.BaseView;
import app.model5.NoteItem;

public interface EntityLoadListener extends BaseView {

    void onEntityLoaded(NoteItem entity);

}
