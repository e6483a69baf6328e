/*
 * Hosts the share guide fragment, passing the intent's "model" parcelable through as its "model"
 * argument.
 */
package cn.cynevik.assistant.android.notes.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;
import android.os.Bundle;

import app.notes.ui.NoteShareGuideFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NoteShareFirstGuideActivity extends SingleFragmentActivity<NoteShareGuideFragment> {
    public static final Companion Companion = new Companion(null);

    @Override
    protected NoteShareGuideFragment createFragment(Intent intent) {
        NoteShareGuideFragment fragment = new NoteShareGuideFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Holds no members; its public constructor takes an ignored marker argument and delegates to
     * the private one, which is how the static field creates it with null.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
