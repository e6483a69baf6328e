/*
 * Searches schedules by keyword and lists the matches. Listeners are attached in onViewCreated,
 * but the adapter and presenter are only created in onActivityCreated, which is also where the
 * fragment registers on the event bus. Every text change, the keyboard search action and any
 * ScheduleReminderEvent rerun search. search asks the presenter for the current user's matches, or
 * clears the list when the box is empty, and results come back through showSearchResult. Tapping a
 * result opens the anniversary, subscription or plain schedule detail, depending on where the item
 * came from.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import app.search.AnniversarySchedule;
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

import schedule.list.SearchAdapter;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.activity.ScheduleDetailActivity;


import app.schedule2.SchedulePresenter;
import app.schedule2.SearchView;

import app.schedule.model.ScheduleListItem;
import app.schedule.model.ScheduleSearchResult;
import app.schedule.event.ScheduleReminderEvent;
import app.subscription.ui.EventDetailFragment;
import app.base.util.UserSession;
import app.util.EventBusHelper;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ScheduleSearchFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, SearchView {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.et_input)
    EditText searchInput;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.toolbar_bg)
    View toolBarBg;
    @BindView(R.id.tv_cancel)
    TextView cancelBtn;
    private SearchAdapter adapter;
    private SchedulePresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the search action as handled; other editor actions fall
                // through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each keystroke sends a presenter query, and clearing the
                // box resets the list and the hint text.
                search();
            }
        });
    }

    private void search() {
        String key = searchInput.getText().toString();
        if (!TextUtils.isEmpty(key)) {
            presenter.searchSchedules(UserSession.getUserIdInt(), key);
        } else {
            adapter.clearResults();
            tvResult.setText(getString(R.string.schedule_search_key_empty));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerSafely in onActivityCreated.
        EventBusHelper.unregisterSafely(this);
    }

    /**
     * Delivered on the main thread, so adding, editing or deleting a schedule elsewhere refreshes
     * the results that are showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScheduleChagneEvnet(ScheduleReminderEvent event) {
        search();
    }

    @Override
    public void showSearchResult(ScheduleSearchResult result) {
        // The heading shows the keyword and count from the result, and replaceData swaps in its
        // items.
        tvResult.setText(getString(R.string.schedule_search_result, result.getKeyword(), result.getCount()));
        adapter.replaceData(result.getItems());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_search;
    }

    @Override
    protected View getTitleBar() {
        // No title bar is given to the base class.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        presenter = new SchedulePresenter(this);
        EventBusHelper.registerSafely(this);
        searchInput.requestFocus();
    }

    @OnClick
    public void onCancelClick() {
        getActivity().finish();
    }

    /**
     * Null items and items that are not schedules are ignored. Anniversaries are converted to a
     * schedule before the detail screen opens, and subscription events open a detail fragment
     * instead of the activity.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ScheduleListItem item = (ScheduleListItem) adapter.getItem(position);
        if (item == null) return;
        if (!item.isSchedule()) return;
        if (item.isFromAnniversary()) {
            ScheduleDetailActivity.launchForEntity(getActivity(), AnniversarySchedule.toSchedule(item.getAnniversary()));
        } else if (item.isFromSubscription()) {
            EventDetailFragment.show(item.getSubscriptEvent(), item.getSubscriptItem(), getActivity().getSupportFragmentManager());
        } else {
            ScheduleDetailActivity.launchForEntity(getActivity(), item.getSchedule());
        }
    }
}
