/*
 * Shows the current user's dialogs as forwarding targets, with a search bar that switches the host
 * activity to the contact list. When the activity is created, the fragment binds its adapter and
 * then asks MessageApiManager for the dialogs, which arrive through onResult or onError. onResult
 * filters the raw message items and converts them into TimedLabel rows; tapping a row passes it to
 * the forward dialog of the hosting ContactChoiceActivity. Both click handlers do nothing when the
 * host is not a ContactChoiceActivity.
 */
package choice.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.api.MessageApiManager;
import app.chat.ContactListAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.ContactChoiceActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.contacts.ResultCallback;
import app.message.MessageItem;
import app.note.model.TimedLabel;
import kotlin.collections.CollectionsKt;
import app.base.util.UserSession;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ContactSearchDialogFragment extends BaseFragment implements ResultCallback<List<? extends MessageItem>> {

    private final MessageApiManager contactSearch = new MessageApiManager();
    private final ContactListAdapter resultAdapter = new ContactListAdapter();
    private FrameLayout searchBar;
    private RecyclerView recyclerView;

    /**
     * Tapping the search bar runs no search here; it asks the host activity to show the contact
     * list instead.
     */
    private static final void onSearchBarClick(ContactSearchDialogFragment fragment, View it) {
        FragmentActivity mayBeContactChoice = fragment.getActivity();
        ContactChoiceActivity activity = mayBeContactChoice instanceof ContactChoiceActivity ? (ContactChoiceActivity) mayBeContactChoice : null;
        if (activity != null) {
            activity.showContactList();
        }
    }

    /**
     * Only TimedLabel items are forwarded; any other item at the position is ignored.
     */
    private static final void onItemClick(ContactSearchDialogFragment fragment, BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        TimedLabel dialog = item instanceof TimedLabel ? (TimedLabel) item : null;
        if (dialog != null) {
            FragmentActivity mayBeContactChoice = fragment.getActivity();
            ContactChoiceActivity activity = mayBeContactChoice instanceof ContactChoiceActivity ? (ContactChoiceActivity) mayBeContactChoice : null;
            if (activity != null) {
                activity.showContactForwardDialog(dialog);
            }
        }
    }

    /**
     * Keeps only items whose isVisible() returns false, then builds one TimedLabel per kept item
     * from its sequence, subtitle and summary. Example: of five items, two that report isVisible()
     * false yield two rows, in their original order.
     */
    @Override
    public void onResult(List<? extends MessageItem> result) {
        ArrayList<MessageItem> filtered = new ArrayList<>();
        for (MessageItem element : result) {
            if (!element.isVisible()) {
                filtered.add(element);
            }
        }
        // Because filtered is a collection, its size sets the initial capacity; 10 applies only to
        // inputs that are not collections.
        Collection<TimedLabel> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        for (MessageItem it : filtered) {
            labels.add(new TimedLabel(it.getSequence(), it.getSubtitle(), it.getSummary()));
        }
        // Replaces all earlier rows; an empty result leaves the list empty.
        this.resultAdapter.replaceData((Collection) labels);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.searchBar = (FrameLayout) requireViewInContent(R.id.search_bar);
        this.recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
    }

    @Override
    public void onError(Throwable t) {
        // Shows the throwable's message as a failure toast and leaves the list unchanged.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = this.searchBar;
        view.setOnClickListener(it -> onSearchBarClick(ContactSearchDialogFragment.this, it));
        BaseQuickAdapter baseAdapter = this.resultAdapter;
        baseAdapter.bindToRecyclerView(this.recyclerView);
        this.resultAdapter.setOnItemClickListener((adapter, view2, position) -> ContactSearchDialogFragment.onItemClick(ContactSearchDialogFragment.this, adapter, view2, position));
        // Requested only after the adapter is bound to the list, so onResult has a bound adapter
        // to fill.
        this.contactSearch.getDialogs(UserSession.getUserIdInt(), (ResultCallback) this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_dialog;
    }
}
