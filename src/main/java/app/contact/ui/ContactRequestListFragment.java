package app.contact.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FriendRequestAdapter;
import app.base.util.UserSession;
import app.base2.ApiResult;
import app.chat.api.MessagePushManager;
import app.contacts.ContactsManager;
import app.contacts.ResultCallback;
import app.model2.SummaryEntity;
import app.model3.ToggleState;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactDetailActivity;
import cn.cynevik.assistant.android.discover.message.activity.MsgContactRequestDetailActivity;
import cn.cynevik.calendar.android.api.gson.ContactsRequestAcceptContact;
import cn.cynevik.calendar.android.api.gson.MsgClearRequestCount;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import message.model.CalendarEvent;

import decoration.DividerDecoration;

import org.greenrobot.eventbus.Subscribe;

import kotlin.Unit;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists contact requests under a "Recent" header. The fragment is also the callback for the local
 * request list, so onResult and onError below receive that list's outcome.
 */
public final class ContactRequestListFragment extends BaseFragment implements ResultCallback<List<? extends SummaryEntity>> {

    private final ContactsManager requestManager = new ContactsManager();
    private final FriendRequestAdapter adapter = new FriendRequestAdapter();

    private RecyclerView recyclerView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) requireViewInContent(R.id.recycler_view);
    }

    /**
     * Reloads only for ToggleState(true), which the detail screen posts after an accept. The false
     * state posted after a reject is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onContactRequestAcceptEvent(ToggleState event) {
        Intrinsics.checkNotNullParameter(event, "event");
        if (event.getEnabled()) {
            loadRequests();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_request_list;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleText("好友请求");
        this.adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter,view,i));
        // Accepts a request straight from a row. Items that are not a SummaryEntity, such as the
        // header, are skipped. On success the list reloads directly rather than through an event.
        this.adapter.setOnAcceptListener(new Function1() {
            public final void accept(CalendarEvent it) {
                Intrinsics.checkNotNullParameter(it, "it");
                SummaryEntity summaryEntity = it instanceof SummaryEntity ? (SummaryEntity)it : null;
                if (summaryEntity != null) {
                    requestManager.acceptContactRequest(new ContactsRequestAcceptContact(summaryEntity.getType(), summaryEntity.getRank()), new ResultCallback<ApiResult>() {
                        @Override
                        public void onResult(ApiResult result) {
                            Intrinsics.checkNotNullParameter(result, "result");
                            if (result.isOk()) {
                                ToastUtils.showSuccessToast(getActivity(), "已添加");
                                ContactRequestListFragment.this.loadRequests();
                            } else {
                                ToastUtils.showFailureToast(getActivity(), result.getErrmsg());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            Intrinsics.checkNotNullParameter(t, "t");
                            ToastUtils.showFailureToast(getActivity(), t.getMessage());
                        }
                    });
                }
            }

            @Override
            public Object invoke(Object obj) {
                accept((CalendarEvent) obj);
                return Unit.INSTANCE;
            }
        });
        this.adapter.bindToRecyclerView(this.recyclerView);
        this.recyclerView.addItemDecoration(new DividerDecoration.DividerDecorationBuilder(0).showFirstDivider(false).showLastDivider(true).build());
        loadRequests();
        // Registered here and unregistered in onDestroyView, so accept events from the detail screen reach
        // this list only between those two points.
        EventBusHelper.registerSafely(this);
        // Opening the list clears the unread request count.
        clearRequestCount();
    }

    // Syncs requests from the server, then shows the local list whether or not the sync succeeded
    private final void loadRequests() {
        this.requestManager.pullContactRequests(UserSession.getUserIdInt(), new ResultCallback() {
            public void handleResult(boolean result) {
                requestManager.getLocalContactRequestList(UserSession.getUserIdInt(), ContactRequestListFragment.this);
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                requestManager.getLocalContactRequestList(UserSession.getUserIdInt(), ContactRequestListFragment.this);
            }

            @Override
            public void onResult(Object o) {
                handleResult((Boolean) o);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.requestManager.cancel();
        EventBusHelper.unregisterSafely(this);
    }

    private final void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
        Intrinsics.checkNotNullParameter(this, "this$0");
        // The header is not a SummaryEntity, so tapping it does nothing. Color 0 opens the request
        // detail with the entity stored under "model". Color 1 opens the contact detail by key.
        // Any other value is ignored.
        Object item = this.adapter.getItem(i);
        SummaryEntity summaryEntity = item instanceof SummaryEntity ? (SummaryEntity)item : null;
        if (summaryEntity != null) {
            if (summaryEntity.getColor() == 0) {
                FragmentActivity activity = getActivity();
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", summaryEntity);
                Unit unit = Unit.INSTANCE;
                AppUtils.launchActivity(activity, MsgContactRequestDetailActivity.class, bundle);
            } else if (summaryEntity.getColor() == 1) {
                MsgContactDetailActivity.LAUNCHER.startByWmId(getActivity(), summaryEntity.getKey());
            }
        }
    }

    @Override
    public void onResult(List<? extends SummaryEntity> requests) {
        Intrinsics.checkNotNullParameter(requests, "result");
        List list = new ArrayList();
        // An empty result gives an empty list with no header, so "Recent" never shows on its own.
        // Example: three requests give four adapter items, with the header first.
        if (!requests.isEmpty()) {
            list.add(new RecentGroupItem());
            list.addAll(requests);
        }
        adapter.replaceData(list);
    }

    @Override
    public void onError(Throwable t) {
        Intrinsics.checkNotNullParameter(t, "t");
        ToastUtils.showFailureToast(getActivity(), t.getMessage());
    }

    // Header item shown above the request list
    public static final class RecentGroupItem implements CalendarEvent {
        @Override
        public String getIconUrl() {
            return "";
        }

        @Override
        public String getDescription() {
            return "最近";
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public String getLocation() {
            return "";
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getColor() {
            return 0;
        }

        RecentGroupItem() {
        }
    }

    private final void clearRequestCount() {
        this.requestManager.clearRequestCount(new MsgClearRequestCount(UserSession.getUserIdInt()), new ResultCallback<ApiResult>() {
            @Override
            public void onResult(ApiResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // The local push count drops to zero only after the server confirms. On error it
                // is left unchanged.
                if (result.isOk()) {
                    MessagePushManager.getInstance().getCounts().setRequest_count(0);
                }
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
            }
        });
    }
}
