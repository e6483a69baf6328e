/*
 * Shows a search box whose text drives a local contact query and lists the matches in a pick
 * adapter. Every text change, the keyboard search action and each Setting event posted on the
 * event bus run performSearch. performSearch either asks ContactsManager for contacts matching the
 * text under the current user's id, or clears the list when the box is empty. The fragment is its
 * own result callback, so matches come back through onResult and failures through onError. Views
 * are found in onViewCreated before onActivityCreated wires the list to them, so that order is
 * required.
 */
package cn.cynevik.assistant.android.discover.message.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import app.adapter.ContactPickAdapter;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.base.util.UserSession;
import app.model2.ContactEntity;
import app.model3.Setting;
import app.util.EventBusHelper;
import app.util.ToastUtils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.Collection;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import message.model.CalendarItem;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class ContactSearchFragment extends BaseFragment implements ResultCallback<List<? extends ContactEntity>> {

    /**
     * Created with the fragment and reused for every search; performSearch hands it this fragment
     * as the callback.
     */
    private final ContactsManager presenter = new ContactsManager();

    private ContactPickAdapter adapter = new ContactPickAdapter();

    private EditText etInput;
    private RecyclerView recyclerView;

    @OnClick
    public final void onCancelClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_search;
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etInput = (EditText) findViewByIdNoNull(R.id.et_input);
        recyclerView = (RecyclerView) findViewByIdNoNull(R.id.recycler_view);
        // Returns true only for the search action, which consumes it; other actions return false
        // so their default handling still runs.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
                return true;
            }
            return false;
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                performSearch();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on recyclerView having been found in onViewCreated, which runs before this
        // method.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Only rows whose item type is 1 and that are ContactEntity instances open the contact
            // detail screen; clicks on any other row do nothing.
            MultiItemEntity item = (CalendarItem) this.adapter.getItem(position);
            if (item != null && item.getItemType() == 1) {
                if (item instanceof ContactEntity) {
                    MsgContactDetailActivity.LAUNCHER.start(getActivity(), (ContactEntity) item);
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so refresh events arrive only while the view
        // exists.
        EventBusHelper.registerSafely(this);

        etInput.requestFocus();
    }

    /**
     * A Setting event posted while registered re-runs the search with the current text on the main
     * thread, so the list refreshes without retyping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onContactsChangedEvent(Setting event) {
        performSearch();
    }

    private void performSearch() {
        String text = etInput.getText().toString();
        // Empty text never reaches the manager; for example, deleting the last character empties
        // the list.
        if (!android.text.TextUtils.isEmpty(text)) {
            presenter.queryLocalContacts(UserSession.getUserIdInt(), text, this);
        } else {
            adapter.clearData();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onActivityCreated and calls cancel on the presenter, which also gets
        // this fragment's callbacks.
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
        presenter.cancel();
    }

    @Override
    public void onResult(List<? extends ContactEntity> result) {
        // Replaces the whole list with the new matches; the raw Collection cast lets a list of a
        // ContactEntity subtype go into the adapter.
        adapter.replaceData((Collection) result);
    }

    @Override
    public void onError(Throwable t) {
        // Shows the error's message in a failure toast.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }
}
