/*
 * Subclass of NotePageAdapter whose convert only delegates to the parent, so rows render exactly
 * as they do there.
 */
package app.note.adapter;

import androidx.annotation.NonNull;

import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseViewHolder;

public class PageItemAdapter extends NotePageAdapter {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Page item) {
        super.convert(helper, item);
    }
}
