/*
 * Searches subscriptions as the user types, presses the keyboard search action or toggles the
 * only-event checkbox. Each of these calls searchSubscriptions, which sends the current text to
 * the presenter. Results come back in onDetailLoaded and replace the list. Item taps open either
 * the item detail activity or an event dialog, depending on the row type. Subscribe and
 * unsubscribe buttons inside rows go through the presenter. Its replies update the rows, refresh
 * the home-screen today widget, or show a failure toast.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.base.util.UserSession;
import app.subscription.SearchResultAdapter;
import cn.cynevik.android.R;
import app.dialog3.CustomAlertDialog;
import app.subscription.ui.EventDetailFragment;
import app.subscription2.SubscriptionDetailCallback;
import app.subscription2.SubscriptionItemCallback;
import app.subscription2.SubscriptionPresenter;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.activity.SubscriptionItemDetailActivity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import subscription.SubscriptionEntry;
import subscription.SubscriptionListBuilder;
import subscription.SubscriptionListRow;
import subscription.SubscriptionTypeItem;

import app.util.ToastUtils;

public class SubscriptionSearchFragment extends BaseFragment implements SubscriptionDetailCallback,
        SubscriptionItemCallback, BaseQuickAdapter.OnItemClickListener, SearchResultAdapter.SearchActionListener {

    /**
     * Shows SubscriptionListRow items and reports item taps and row subscribe actions back to this
     * fragment.
     */
    private SearchResultAdapter adapter;
    /**
     * Created in onActivityCreated and detached in onDestroyView; searchSubscriptions guards
     * against it being null.
     */
    private SubscriptionPresenter presenter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.et_input)
    EditText searchInput;

    @BindView(R.id.checkbox)
    CheckBox checkBoxOnlyEvent;

    @BindView(R.id.tv_result)
    TextView tvResult;

    @BindView(R.id.toolbar_bg)
    View toolBarBg;

    @BindView(R.id.tv_cancel)
    TextView cancelBtn;

    /**
     * Returns null so that no title bar view is handed to the base class; the layout supplies its
     * own toolbar background and cancel button.
     */
    @Override
    protected View getTitleBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_search;
    }

    @OnClick
    public void onCancelClick() {
        getActivity().finish();
    }

    @OnCheckedChanged
    public void onCheckedChangeOnlyEvent() {
        searchSubscriptions();
    }

    /**
     * Empty text sends no request, so clearing the box leaves the last results on screen. The
     * presenter check matters because the text and checkbox listeners can fire before
     * onActivityCreated creates it.
     */
    private void searchSubscriptions() {
        String content = searchInput.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            if (presenter != null) {
                // The checkbox state is sent with every query, so toggling it reruns the same text
                // with the other filter.
                presenter.searchSubscriptions(UserSession.getUserIdInt(), content, checkBoxOnlyEvent.isChecked());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    @Override
    public void onDetailLoaded(SubscriptionListBuilder data) {
        // The label uses the keyword echoed in the result, which may lag the input if the user
        // kept typing.
        tvResult.setText(getString(R.string.subscription_search_result, data.getKeyword()));
        adapter.replaceData(data.getRows());
    }

    @Override
    public void onCount(boolean success, String msg, int rows, int pages) {
        // A successful removal reruns the current search, so the rows pick up the new subscription
        // state before the widget refresh.
        if (success) {
            searchSubscriptions();
            WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance());
        } else {
            ToastUtils.showFailureToast(getActivity(), msg);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Consumes only the search action by returning true. Other editor actions return false and
        // keep their default handling.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchSubscriptions();
                return true;
            }
            return false;
        });
        // Only afterTextChanged acts, so each edit, typed or deleted, sends one request whenever
        // text remains.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchSubscriptions();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built before the presenter, so results reaching onDetailLoaded always
        // find it in place.
        adapter = new SearchResultAdapter();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnSearchActionListener(this);
        presenter = new SubscriptionPresenter(this);
        // Focuses the input so the user can type immediately.
        searchInput.requestFocus();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The cast relies on the adapter holding only SubscriptionListRow items. The null check
        // covers a position with no item.
        SubscriptionListRow row = (SubscriptionListRow) adapter.getItem(position);
        if (row != null) {
            // Type 1 rows open the item detail activity, except isHuangLi rows, which open
            // nothing.
            if (row.getItemType() == 1) {
                if (!row.getEntity().isHuangLi()) {
                    // The detail screen loads its icon from getNote, which is why the icon goes
                    // into setNote. setEnabled carries the row's subscription state to the
                    // detail screen.
                    SubscriptionEntry entry = new SubscriptionEntry()
                            .setEntryId(row.getEntity().getItemId())
                            .setTime(row.getEntity().getName())
                            .setDate(row.getEntity().getPName())
                            .setNote(row.getEntity().getIcon())
                            .setEnabled(row.getEntity().isSubscript())
                            .setEntity(row.getEntity());
                    SubscriptionItemDetailActivity.launch(getActivity(), entry);
                }
                // Returning here keeps a type 1 row from falling into the type 2 check.
                return;
            }
            if (row.getItemType() == 2) {
                // Type 2 rows show the event and its parent entity in a dialog through the
                // activity's support fragment manager.
                EventDetailFragment.show(row.getEvent(), row.getEntity(), getActivity().getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onDetail(boolean success, String msg, SubscriptionTypeItem data) {
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Shows the exception's message as a failure toast.
        ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
    }

    /**
     * Asks for confirmation first. The removal uses the row entity's own user id and the row
     * position, and its result comes back through onCount.
     */
    @Override
    public void onUnsubscribe(final SubscriptItemEntity data, final int position) {
        CustomAlertDialog.newBuilder(getActivity())
                .setMessageRes(R.string.subscription_cancel_message)
                .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                    presenter.removeSubscription(data.getUser_id(), data.getItemId(), position);
                    dialog.dismiss();
                })
                .setNegativeButtonRes(R.string.cancel, null)
                .show();
    }

    @Override
    public void onSubscribe(SubscriptItemEntity data, int position) {
        // Adds with the entity's own user id; the presenter returns the same entity to
        // onItemEvent.
        presenter.addSubscription(data.getUser_id(), data);
    }

    @Override
    public void onItemEvent(boolean success, String msg, SubscriptionTypeItem data, SubscriptItemEntity itemEntity) {
        // Marks the entity object already held by the row as subscribed and redraws the whole
        // list, without waiting for a new search.
        if (success) {
            itemEntity.setSubscript(true);
            adapter.notifyDataSetChanged();
            WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance());
        } else {
            ToastUtils.showFailureToast(getActivity(), msg);
        }
    }
}
