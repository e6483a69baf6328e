/*
 * Hosts a NoteLinkOutlineTagFragment for one note detail and collects results to hand back to the
 * caller. The launching intent carries a detail id and an outline JSON string, and createFragment
 * reads them with defaults. Both setters add extras to one shared result intent and set RESULT_OK
 * each time, so the result holds every value set before the activity finishes.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cynevik.assistant.android.notes.fragment.NoteLinkOutlineTagFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NoteLinkOutlineTagActivity extends SingleFragmentActivity<NoteLinkOutlineTagFragment> {

    public static final Companion Companion2 = new Companion(null);
    /**
     * One intent is shared by both setters, so a later call keeps the extras put in earlier by the
     * other setter.
     */
    private final Intent resultIntent = new Intent();

    @Override
    protected NoteLinkOutlineTagFragment createFragment(Intent intent) {
        // A null intent or a missing id gives 0, and a missing outline gives an empty string, so
        // the fragment always gets non-null values.
        long detailId = 0L;
        if (intent != null) {
            detailId = intent.getLongExtra("note_detail_id", 0L);
        }
        String outline;
        if (intent == null || (outline = intent.getStringExtra("note_outline")) == null) {
            outline = "";
        }
        return NoteLinkOutlineTagFragment.Companion.newInstance(detailId, outline);
    }

    public final void setOutlineIndex(int outlineIndex) {
        // Calling this again replaces the earlier index under the same key.
        this.resultIntent.putExtra("outline_index", outlineIndex);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    public final void setNoteListChanged(boolean isNoteListChanged) {
        // Calling this again replaces the earlier flag; the outline index set before stays in
        // place.
        this.resultIntent.putExtra("note_list_changed", isNoteListChanged);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * This only builds the intent through the companion and does not start anything; the caller
     * launches it.
     */
    public static final Intent start(Context context, long detailId, String noteOutlineJson) {
        return Companion2.buildIntent(context, detailId, noteOutlineJson);
    }

    public static final class Companion {
        /**
         * Both context and noteOutlineJson must be non-null, or the checks throw before any intent
         * is built.
         */
        public final Intent buildIntent(Context context, long detailId, String noteOutlineJson) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(noteOutlineJson, "noteOutlineJson");

            Intent intent = new Intent(context, NoteLinkOutlineTagActivity.class);
            intent.putExtra("note_detail_id", detailId);
            intent.putExtra("note_outline", noteOutlineJson);
            return intent;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
