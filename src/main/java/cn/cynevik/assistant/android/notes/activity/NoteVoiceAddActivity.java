/*
 * Starts the voice-note creation screen in a folder or under a tag and builds its fragment from
 * the cate_id, note_tag_id and ext extras.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.fragment2.BaseFragmentWrapper;
import app.notes.ui.NoteVoiceCreateFragment;
import app.util.AppUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.assistant.android.notes.entity.Page;

public class NoteVoiceAddActivity extends BaseFragmentWrapper<NoteVoiceCreateFragment> {

    /**
     * Always uses the all-category id with the main notes title as ext; the tag's local tag id is
     * added only when a tag is given.
     */
    public static void startWithTag(Context context, @Nullable NoteTag tag) {
        Bundle bundle = new Bundle();
        bundle.putLong("cate_id", NoteCategory.ALL_CATEGORY_ID);
        bundle.putString("ext", context.getString(R.string.note_main_title));
        if (tag != null) {
            bundle.putLong("note_tag_id", tag.getLocalTagId());
        }
        AppUtils.launchActivity(context, NoteVoiceAddActivity.class, bundle);
    }

    public static void startWithPage(Context context, @Nullable Page page) {
        Bundle bundle = new Bundle();
        // A page with a positive id, say 7, gives cate_id 7 with its folder name as ext; no page,
        // or an id of 0 or below, falls back to the all-category id and the main title.
        if (page != null && page.getId() > 0) {
            bundle.putLong("cate_id", page.getId());
            bundle.putString("ext", page.folder().getNameSafe());
        } else {
            bundle.putLong("cate_id", NoteCategory.ALL_CATEGORY_ID);
            bundle.putString("ext", context.getString(R.string.note_main_title));
        }
        AppUtils.launchActivity(context, NoteVoiceAddActivity.class, bundle);
    }

    @Override
    protected NoteVoiceCreateFragment createFragment(Intent intent) {
        // Missing cate_id and note_tag_id extras become 0.
        return NoteVoiceCreateFragment.newInstance(
            intent.getLongExtra("cate_id", 0), intent.getLongExtra("note_tag_id", 0), intent.getStringExtra("ext"));
    }

    @Override
    protected void setupWindow() {
        super.setupWindow();
    }
}
