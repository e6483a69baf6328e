/*
 * Every method passes its arguments unchanged to a DatabaseNoteRepository created in the
 * constructor and returns that Observable as is. As a result, nothing touches the database until
 * the caller subscribes.
 */
package app.note;

import app.model5.NoteItem;

import java.util.List;

import io.reactivex.Observable;

public final class NoteDataSource implements NoteRepository {

    private final DatabaseNoteRepository dataSource;

    /**
     * Building this object builds the database repository at once, which reads the application's
     * DAO session.
     */
    public NoteDataSource() {
        this.dataSource = new DatabaseNoteRepository();
    }

    public Observable<NoteItem> deleteNote(NoteItem entity) {
        return dataSource.deleteNote(entity);
    }

    public Observable<NoteItem> insertNote(NoteItem entity) {
        return dataSource.insertNote(entity);
    }

    public Observable<List<NoteItem>> searchNotes(String key) {
        return dataSource.searchNotes(key);
    }

    @Override
    public Observable<List<NoteItem>> getList(boolean orderByCreateTime) {
        return dataSource.getList(orderByCreateTime);
    }

    public Observable<NoteItem> getNoteById(long id) {
        return dataSource.getNoteById(id);
    }

}
