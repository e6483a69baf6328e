/*
 * Callback view for tag work. It receives loaded tag items and updated or sorted tag lists, the
 * result and name of a create or rename, a deleted tag, and notice that tags were cleared.
 */
package app.notes.mvp;

import app.base2.BaseView;

import cn.cynevik.assistant.android.notes.entity.NoteTag;

import app.tag.TagItem;

import java.util.List;

public interface TagView2 extends BaseView {
    void onTagsLoaded(List<TagItem> tags);

    void onTagsUpdated(List<NoteTag> tags);

    void onTagCreated(boolean success, String name);

    void onTagRenamed(boolean success, String name);

    void onTagDeleted(NoteTag tag);

    void onTagsSorted(List<NoteTag> tags);

    void onTagsCleared();
}
