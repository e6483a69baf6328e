/*
 * Runs a selector as a request-and-result round trip. startForResult sends the item list and the
 * preselected position to this activity, createFragment hands those extras to
 * SyncFreqSelectorFragment as its arguments, and getResultMinute reads the "result_minute" extra
 * from the returned data. The result arrives in the calling fragment's onActivityResult under the
 * requestCode given here.
 */
package cn.cynevik.calendar.android.bind.activity;

import app.base.SingleFragmentActivity;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.calendar.manager.SyncFreqSelectorFragment;

import java.util.ArrayList;
import java.util.List;

import adapter.SelectorAdapter;

public final class SyncFreqSelectorActivity extends SingleFragmentActivity<SyncFreqSelectorFragment> {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {

        }

        public final void startForResult(Fragment fragment, int requestCode, List<SelectorAdapter.Item> items, int selectPosition) {
            Intent intent = new Intent(fragment.getContext(), SyncFreqSelectorActivity.class);
            // Copying into an ArrayList gives the extra a Serializable type that an
            // Intent.putExtra overload accepts, which a plain List lacks, and the copy also
            // detaches the extra from later changes to the caller's list.
            intent.putExtra("items", new ArrayList<>(items));
            intent.putExtra("select_position", selectPosition);
            // Starting through the fragment rather than its activity routes the result back to
            // that fragment's onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        }

        /**
         * A null intent, for example when the selector is closed without returning data, gives
         * defaultMinute, so getResultMinute(null, 60) returns 60, and a missing extra also falls
         * back to the default.
         */
        public final int getResultMinute(Intent intent, int defaultMinute) {
            return intent != null ? intent.getIntExtra("result_minute", defaultMinute) : defaultMinute;
        }
    }

    @Override
    protected SyncFreqSelectorFragment createFragment(Intent intent) {
        SyncFreqSelectorFragment fragment = new SyncFreqSelectorFragment();
        // hands the launch extras to the fragment as its arguments
        fragment.setArguments(intent != null ? intent.getExtras() : null);
        return fragment;
    }
}
