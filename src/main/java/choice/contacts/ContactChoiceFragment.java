/*
 * Lets the user search contacts by typing and pick one to forward to. Every text change and every
 * IME search action run performSearch, which asks the ContactsManager for the current user's
 * contacts matching the typed text; the answer comes back through onResult or onError on this
 * fragment. onViewCreated must fill etInput and recyclerView before onActivityCreated uses both to
 * wire the list and open the keyboard. A tapped contact is handed to the hosting
 * ContactChoiceActivity, and the search task is cancelled when the view is destroyed.
 */
package choice.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ContactPickAdapter;
import message.model.CalendarItem;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.chat.ui.activity.ContactChoiceActivity;
import cn.cynevik.calendar.android.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import app.model2.ContactEntity;
import app.base.util.UserSession;
import app.util.KeyboardUtils;
import app.util.ToastUtils;

import java.util.Collection;
import java.util.List;

public final class ContactChoiceFragment extends BaseFragment implements ResultCallback<List<? extends ContactEntity>> {

    /**
     * One task serves every query; it is cancelled in onDestroyView, once the list it would fill
     * is gone.
     */
    private final ContactsManager searchTask = new ContactsManager();
    private EditText etInput;
    private RecyclerView recyclerView;
    /**
     * Holds the result rows; onResult replaces them wholesale and an empty query clears them.
     */
    private ContactPickAdapter resultAdapter = new ContactPickAdapter();

    /**
     * Acts only on rows whose item type is 1 and that are ContactEntity instances; null rows,
     * other types, or a host that is not a ContactChoiceActivity are ignored without feedback.
     */
    private static final void onItemClick(ContactChoiceFragment fragment, BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity listItem = (CalendarItem) fragment.resultAdapter.getItem(position);
        if (listItem == null || listItem.getItemType() != 1) return;
        if (listItem instanceof ContactEntity) {
            FragmentActivity mayBeContactChoice = fragment.getActivity();
            ContactChoiceActivity activity = null;
            if (mayBeContactChoice instanceof ContactChoiceActivity) {
                activity = (ContactChoiceActivity) mayBeContactChoice;
            }
            if (activity != null) {
                activity.showForwardDialog((ContactEntity) listItem);
            }
        }
    }

    private static final boolean onEditorAction(ContactChoiceFragment fragment, TextView v, int actionId, KeyEvent event) {
        // 3 is the IME "search" action
        if (actionId == 3) {
            fragment.performSearch();
            return true;
        }
        return false;
    }

    /**
     * Reads the field's text on each call, so the text watcher and the search key both use the
     * latest input. Example: typing "an" queries "an" for the session's user id; deleting back to
     * "" skips the query and empties the list instead.
     */
    private final void performSearch() {
        EditText editText = this.etInput;
        String query = editText.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            this.searchTask.queryLocalContacts(UserSession.getUserIdInt(), query, (ResultCallback) this);
        } else {
            this.resultAdapter.clearData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.searchTask.cancel();
    }

    @Override
    public void onResult(List<? extends ContactEntity> result) {
        // Replaces rather than appends, so the list shows only the matches from the latest answer.
        this.resultAdapter.replaceData((Collection) result);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.etInput = (EditText) requireViewInContent(R.id.et_input);
        this.recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
        EditText editText = this.etInput;
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(ContactChoiceFragment.this, v, actionId, event));
        // Searches after every edit, so the list follows the field without the search key being
        // pressed.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                ContactChoiceFragment.onQueryChanged(ContactChoiceFragment.this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    public void onError(Throwable t) {
        // Shows the throwable's message as a failure toast; the rows already shown are left as
        // they were.
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onViewCreated having already looked up recyclerView and etInput.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        BaseQuickAdapter baseAdapter = this.resultAdapter;
        baseAdapter.bindToRecyclerView(this.recyclerView);
        this.resultAdapter.setOnItemClickListener((adapter, view, position) -> ContactChoiceFragment.onItemClick(ContactChoiceFragment.this, adapter, view, position));
        // Focuses the field and raises the soft keyboard so typing can start at once.
        this.etInput.requestFocus();
        KeyboardUtils.focusAndShowSoftInput(this.etInput);
    }

    public static final void onQueryChanged(ContactChoiceFragment fragment) {
        fragment.performSearch();
    }

    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_contact;
    }
}
