/*
 * Shows one subscription entry handed in as a parcelable argument: its icon, its date-time text, a
 * subscribe or cancel button, and the entry's events in a vertical list. A button tap either
 * confirms and asks the presenter to remove the subscription, or checks permission and asks it to
 * add one. The presenter answers through the callback methods. A successful add (onItemEvent) or
 * removal (onCount) flips the model's enabled flag in place, repaints the button and refreshes the
 * home-screen today widget. The model is read in onCreate, and every later step reads it.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.util.UserSession;
import app.subscription.SubscriptEventAdapter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import app.dialog3.CustomAlertDialog;
import app.subscription2.SubscriptionItemCallback;
import app.subscription2.SubscriptionListCallback;
import app.subscription2.SubscriptionPresenter;

import java.util.List;

import decoration.DividerDecoration;

import subscription.SubscriptionEntry;
import subscription.SubscriptionEventItem;
import subscription.SubscriptionIcons;
import subscription.SubscriptionTypeItem;

import app.util.ToastUtils;

public class SubscriptItemDetailFragment extends BaseFragment implements SubscriptionListCallback, SubscriptionItemCallback {

    /**
     * Holds the event rows; created in onActivityCreated and filled by onResult.
     */
    private SubscriptEventAdapter adapter;
    /**
     * Created in onActivityCreated and detached in onDestroyView, so it is null outside that span.
     */
    private SubscriptionPresenter presenter;
    /**
     * The entry from the arguments, changed in place by the callbacks so that the button always
     * matches its enabled flag.
     */
    private SubscriptionEntry model;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(cn.cynevik.android.R.id.text)
    TextView descTv;

    @BindView(R.id.btn_subs)
    TextView subBtn;

    @BindView(cn.cynevik.android.R.id.icon)
    ImageView iconIv;

    /**
     * Stores the entry under "model", the key onCreate reads back. Arguments are kept by the
     * framework when the fragment is re-created.
     */
    public static SubscriptItemDetailFragment newInstance(SubscriptionEntry model) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        SubscriptItemDetailFragment fragment = new SubscriptItemDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscription_item_detail;
    }

    @OnClick
    public void onSubsClick() {
        // An enabled entry shows the cancel label, so a tap asks for confirmation before removing
        // it. The return keeps the add path below from also running.
        if (model.isEnabled()) {
            CustomAlertDialog.newBuilder(getActivity())
                    .setMessageRes(R.string.subscription_cancel_message)
                    .setPositiveButtonRes(R.string.ok, (dialog, which) -> {
                        // The position argument is passed as 0 here; the outcome arrives in
                        // onCount.
                        presenter.removeSubscription(UserSession.getUserIdInt(), model.getEntryId(), 0);
                        dialog.dismiss();
                    })
                    .setNegativeButtonRes(R.string.cancel, null)
                    .show();
            return;
        }
        // The add goes ahead only when checkPermission returns true for the current user. Its
        // outcome arrives in onItemEvent.
        if (presenter.checkPermission(getActivity(), UserSession.getUserIdInt())) {
            presenter.addSubscription(UserSession.getUserIdInt(), model.getEntity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The icon is chosen from the entry's note, and the description shows its date-time text.
        SubscriptionIcons.loadIcon(iconIv, model.getNote());
        descTv.setText(model.getDateTime());
        // Paints the button from the model alone, before any server reply.
        updateSubscribeButton();
        presenter = new SubscriptionPresenter(this);
        // Picks the loader. Enabled but not visible (for example enabled=true, visible=false)
        // calls loadEventList with the user id. Any other case, such as enabled=false, calls
        // loadEvents by entry id only.
        if (model.isEnabled() && !model.isVisible()) {
            presenter.loadEventList(UserSession.getUserIdInt(), model.getEntryId());
        } else {
            presenter.loadEvents(model.getEntryId());
        }
        LinearLayoutManager loutManager = new LinearLayoutManager(getActivity());
        loutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(loutManager);
        adapter = new SubscriptEventAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Hides the divider above the first row but draws one under the last row.
        DividerDecoration dividerItemDecoration = new DividerDecoration.DividerDecorationBuilder(0)
                .showFirstDivider(false)
                .showLastDivider(true)
                .build();
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the model stays null, and onActivityCreated dereferences it.
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is created only in onActivityCreated, so it may still be null if the view
        // is torn down first.
        if (presenter != null)
            presenter.onDetach();
    }

    @Override
    public void onCount(boolean success, String msg, int rows, int pages) {
        // On success the entry is marked unsubscribed. Failures change nothing and show no message
        // here.
        if (success) {
            model.setEnabled(false);
            updateSubscribeButton();
            WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance());
        }
    }

    @Override
    public void onResult(boolean success, String msg, List<SubscriptionEventItem> list) {
        // A successful reply with a null list keeps the current rows. A failure shows the server
        // message as a toast.
        if (success) {
            if (list != null) {
                adapter.replaceData(list);
            }
        } else {
            ToastUtils.showFailureToast(getActivity(), msg);
        }
    }

    @Override
    public void onDetail(boolean success, String msg, SubscriptionTypeItem item) {

    }

    @Override
    public void onItemEvent(boolean success, String msg, SubscriptionTypeItem data, SubscriptItemEntity itemEntity) {
        // On success the entry is marked subscribed, mirroring onCount.
        if (success) {
            model.setEnabled(true);
            updateSubscribeButton();
            WMCalendarTodayAppWidgetProvider.refresh(WMApplication.getInstance());
        }
    }

    /**
     * Derives text, colour and background from isEnabled. Enabled gives the cancel label, opaque
     * ARGB colour 0xFF1E82D2 and the cancel background. Otherwise it gives the subscribe label,
     * white text and the normal background.
     */
    private void updateSubscribeButton() {
        subBtn.setText(model.isEnabled() ? R.string.subscription_cancel : R.string.subscription);
        subBtn.setTextColor(model.isEnabled() ? 0xFF1E82D2 : Color.WHITE);
        subBtn.setBackgroundResource(model.isEnabled() ? R.drawable.selector_subs_btn_rectangle_cancel : R.drawable.selector_subs_btn_rectangle);
    }

}
