/*
 * Shows the sync-frequency options passed in by the caller and returns the one that is tapped.
 * onCreate reads the "items" list and "select_position" from the arguments, and onViewCreated
 * builds a SelectorAdapter over them. A selection puts the item's level under "result_minute" with
 * RESULT_OK, then finishes the host activity.
 */
package app.calendar.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import adapter.SelectorAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SyncFreqSelectorFragment extends BaseFragment {

    public static final class Companion {

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private RecyclerView syncFreqList;
    /**
     * These defaults apply when the fragment starts without arguments: an empty list and position
     * -1.
     */
    private List<SelectorAdapter.Item> items = CollectionsKt.emptyList();
    private int selectedPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_calendar_sync_freq_selector;
    }

    @Override
    protected void initViews() {
        syncFreqList = (RecyclerView) requireViewInContent(R.id.rv_freq_selector);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitleText("同步频率");
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<SelectorAdapter.Item> parcelableArrayList = bundle.getParcelableArrayList("items");
            // A missing "items" entry becomes an empty list rather than null, so the adapter
            // always receives a list.
            if (parcelableArrayList == null) {
                parcelableArrayList = CollectionsKt.emptyList();
            }
            this.items = parcelableArrayList;
            this.selectedPosition = bundle.getInt("select_position", -1);
        }
    }

    private final void setupList() {
        // Relies on syncFreqList having been looked up in initViews, and on items and
        // selectedPosition read in onCreate.
        SelectorAdapter selectorAdapter = new SelectorAdapter(this.items, this.selectedPosition);
        selectorAdapter.setOnItemSelectedListener(item -> onItemSelected(this, item));
        syncFreqList.setLayoutManager(new LinearLayoutManager(getContext()));
        syncFreqList.setAdapter(selectorAdapter);
    }

    /**
     * Sets RESULT_OK with the item's level under "result_minute", then finishes. The caller
     * reads this for request code 1.
     */
    private static void onItemSelected(SyncFreqSelectorFragment syncFreqSelectorFragment, SelectorAdapter.Item item) {
        Activity activity = syncFreqSelectorFragment.requireActivity();
        Intent intent = new Intent();
        intent.putExtra("result_minute", item.getLevel());
        activity.setResult(Activity.RESULT_OK, intent);
        syncFreqSelectorFragment.requireActivity().finish();
    }
}
