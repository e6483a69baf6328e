/*
 * Hosts a NoteCateMultiChoiceFragment for a mind-map Revision. start puts the Revision in a bundle
 * under "model", and createFragment reads that extra back.
 */
package cn.cynevik.assistant.android.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.fragment2.BaseFragmentWrapper;
import app.mindmap.style.Revision;
import app.notes.ui.NoteCateMultiChoiceFragment;
import app.util.AppUtils;

public class NoteCateMultiChoiceActivity extends BaseFragmentWrapper<NoteCateMultiChoiceFragment> {

    public static void start(Activity context, Revision mindMapModelRevision) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", mindMapModelRevision);
        AppUtils.launchActivity(context, NoteCateMultiChoiceActivity.class, bundle);
    }


    @Override
    protected NoteCateMultiChoiceFragment createFragment(Intent intent) {
        Bundle bundle = new Bundle();
        // The fragment reads its arguments, not the activity intent, so the Revision is copied
        // into a new argument bundle under the same "model" key.
        bundle.putParcelable("model", intent.getParcelableExtra("model"));
        NoteCateMultiChoiceFragment fragment = new NoteCateMultiChoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
