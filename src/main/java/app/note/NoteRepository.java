/*
 * Declares only the note-list query. Every other note operation exists only on the implementing
 * classes.
 */
package app.note;

import app.model5.NoteItem;

import java.util.List;

import io.reactivex.Observable;

public interface NoteRepository {

    Observable<List<NoteItem>> getList(boolean orderByCreateTime);

}
