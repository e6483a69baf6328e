/*
 * Runs a text search over time notes, shows the hits in a list, and lets the user open or delete
 * each one. Typing, or pressing the keyboard search action, calls searchNotes, which passes a
 * non-empty query to NotePresenter. The presenter answers through showSearchResults and
 * onEntityDeleted. onActivityCreated builds the adapter and presenter and registers for
 * TimeNoteUpdateEvent, and onDestroyView unregisters and releases the presenter. A delete posts an
 * update tagged "search", and only updates from other sources re-run the query.
 */
package cn.cynevik.assistant.android.discover.timenote.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.dialog3.CustomAlertDialog;
import app.language.ThemeAttrs;
import app.model.item.ItemInfo;
import app.model5.NoteItem;
import app.note.EntityDeleteListener;
import app.note.NotePresenter;
import app.note.SearchResultView;
import app.timenote.PoiPickListener;
import app.timenote.TimeNoteListAdapter;
import app.util.EventBusHelper;
import app.widget2.TimeNoteMenuPopup;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.timenote.activity.TimeNoteDetailActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.List;

import event.TimeNoteUpdateEvent;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

public class TimeNoteSearchFragment extends BaseFragment implements SearchResultView,
        PoiPickListener, EntityDeleteListener {

    @BindView(R.id.et_input)
    EditText searchInput;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_bg)
    View toolBarBg;
    @BindView(R.id.tv_cancel)
    TextView cancelBtn;
    /**
     * Created in onActivityCreated; searchNotes, showSearchResults and onEntityDeleted all read
     * it, so they depend on that method having run.
     */
    private TimeNoteListAdapter resultAdapter;
    private NotePresenter searchPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_time_note_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches after every edit, so clearing the field empties the list at once
                // without waiting for the search key.
                searchNotes();
            }
        });
    }

    @OnClick
    public void onCancelClick() {
        getActivity().finish();
    }

    private boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        // Consumes only the search action; returning false leaves every other action to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchNotes();
            return true;
        }
        return false;
    }

    private void searchNotes() {
        String query = searchInput.getText().toString();
        // An empty query never reaches the presenter: the list is cleared and a prompt is shown in
        // the header instead.
        if (!TextUtils.isEmpty(query)) {
            searchPresenter.searchNotes(query);
        } else {
            resultAdapter.clearData();
            tvResult.setText(getString(R.string.schedule_search_key_empty));
        }
    }

    private Unit showItemMenu(android.view.View view, final ItemInfo item) {
        // The popup's click handler captures this row's item, so whichever entry is chosen acts on
        // the tapped note.
        TimeNoteMenuPopup menuPopup = new TimeNoteMenuPopup(getActivity(),
                v -> onMenuItemClick(item, v));
        menuPopup.showAtAnchor(view);
        return null;
    }

    private void onMenuItemClick(final ItemInfo item, android.view.View v) {
        // Entries are told apart by view id; a click on any other view does nothing.
        if (v.getId() == R.id.tv_menu_detail) {
            TimeNoteDetailActivity.start(getActivity(), item.getReminderId());
        } else if (v.getId() == R.id.tv_menu_delete) {
            confirmDelete(item.getReminderId());
        }
    }

    private void confirmDelete(final Long id) {
        // Only a positive button is set, so deleteNote runs only after the user confirms with OK.
        CustomAlertDialog.newBuilder(getActivity())
                .setMessageRes(R.string.time_note_detail_delete_message)
                .setPositiveButtonRes(R.string.ok, (dialog, which) -> deleteNote(id, dialog, which))
                .show();
    }

    private void deleteNote(Long itemId, DialogInterface dialog, int which) {
        dialog.dismiss();
        // searchPresenter is only assigned in onActivityCreated, so a delete confirmed before then does nothing.
        if (searchPresenter != null) {
            // deleteEntity takes a NoteItem, so one is built that holds only the id.
            NoteItem item = new NoteItem();
            item.setId(itemId);
            searchPresenter.deleteEntity(item);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultAdapter = new TimeNoteListAdapter();
        // The fragment is the adapter's PoiPickListener, so picking an item opens its detail page
        // through onPoiPicked.
        resultAdapter.setListener(this);
        resultAdapter.bindToRecyclerView(recyclerView);
        resultAdapter.setItemClickListener(this::showItemMenu);
        searchPresenter = new NotePresenter(this);
        EventBusHelper.registerSafely(this);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs attrs, String pageId) {
        super.handleFragmentResult(attrs, pageId);
        if (toolBarBg != null) {
            toolBarBg.setBackgroundColor(attrs.getPageTopBarColor());
            cancelBtn.setTextColor(attrs.getPageTopBarTextColor());
            if (attrs.isBeachOrLightTheme()) {
                searchInput.setTextColor(attrs.getPageTopBarTextColor());
                searchInput.setHintTextColor(0x7F333333);
                searchInput.setBackgroundResource(R.drawable.shape_search_input_bg_black);
            }
        }
        return true;
    }

    @Override
    public void showSearchResults(String query, List<? extends ItemInfo> results) {
        // The header shows the query and the hit count, and the adapter's rows are replaced as a
        // whole, not merged.
        tvResult.setText(getString(R.string.schedule_search_result, query, results.size()));
        resultAdapter.replaceData(results);
    }

    @Override
    public void onPoiPicked(ItemInfo item) {
        TimeNoteDetailActivity.start(getActivity(), item.getReminderId());
    }

    @Override
    public void onEntityDeleted(NoteItem item) {
        List<ItemInfo> data = resultAdapter.getData();
        // Finds the first row whose reminder id equals the deleted id. For example, rows with ids
        // 5, 9 and 12 and a deleted 9 give pos 1, which is removed and animated out. If no row
        // matches, the list is left as it is, but the event is still posted.
        int pos = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getReminderId().equals(item.getId())) {
                pos = i;
                break;
            }
        }
        if (pos >= 0) {
            resultAdapter.getData().remove(pos);
            resultAdapter.notifyItemRemoved(pos);
        }
        // Tagged "search" so that this fragment's own subscriber ignores it while other listeners
        // refresh.
        EventBusHelper.postEvent(new TimeNoteUpdateEvent("search"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onActivityCreated. The presenter is null-checked because it
        // exists only once onActivityCreated has run.
        EventBusHelper.unregisterSafely(this);
        if (searchPresenter != null) {
            searchPresenter.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeNoteUpdateEvent(TimeNoteUpdateEvent event) {
        // Updates from other sources re-run the current query. This screen's own deletes have
        // already removed their row locally.
        if (!"search".equals(event.getSource())) {
            searchNotes();
        }
    }
}
