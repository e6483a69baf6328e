/*
 * Lists the user's system messages, newest first, and lets each be opened, marked read or unread,
 * or deleted. load asks the server for the whole list on an io thread, and show turns each entry
 * that is not deleted into a SystemMessageItem for the adapter. The three adapter listeners call
 * open, setRead and delete, which send one message id to the server and change the row only when
 * the reply has status 1. Every request is kept in disposables, which onDestroy disposes so that
 * no reply reaches the views afterwards.
 */
package app.contact.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.SystemMessageAdapter;
import app.api2.MessageApi;
import app.api2.MessageApi2;
import app.base.util.UserSession;
import app.network.ApiClient;
import app.util.DateUtils;
import app.util.ToastUtils;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.message.activity.SystemMessageDetailActivity;
import cn.cynevik.calendar.android.api.gson.MsgRequestGetSystems;
import cn.cynevik.calendar.android.api.gson.MsgRequestOptSystems;
import cn.cynevik.calendar.android.api.gson.MsgSystemListResult;
import cn.cynevik.calendar.android.base.BaseFragment;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import message.model.SystemMessageItem;

/**
 * 系统消息: the system messages the server holds for the user, newest first. Opening one marks it
 * read and shows its detail; the swipe menu marks a message read or unread, or deletes it.
 */
public class SystemMessageListFragment extends BaseFragment {

    /**
     * The list call returns a retrofit Call that load runs synchronously, while optApi's calls
     * come back as Observables.
     */
    private final MessageApi2 listApi = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MessageApi2.class);
    private final MessageApi optApi = ApiClient.getInstance().createAdapterService(MessageApi.class);
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final SystemMessageAdapter adapter = new SystemMessageAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_system_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText("系统消息");
        RecyclerView recyclerView = findViewByIdNoNull(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnContentClickListener((item, position) -> {
            open(item, position);
            return null;
        });
        adapter.setOnSetReadListener((item, position) -> {
            // The swipe action toggles the state: a read message is marked unread and an unread
            // one read.
            setRead(item, position, !item.isRead());
            return null;
        });
        adapter.setOnDeleteListener((item, position) -> {
            delete(item, position);
            return null;
        });
        load();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    private void load() {
        // execute() blocks, so fromCallable with subscribeOn(io) keeps it off the main thread. A
        // null body counts as an error in RxJava 2 and ends in the toast with its message.
        disposables.add(Observable.fromCallable(() -> listApi.getSystems(new MsgRequestGetSystems(UserSession.getUserIdString())).execute().body())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::show, t -> ToastUtils.showErrorToast(getActivity(), t.getMessage())));
    }

    private void show(MsgSystemListResult result) {
        if (!result.isOk()) {
            ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
            return;
        }
        List<SystemMessageItem> items = new ArrayList<>();
        if (result.getData() != null) {
            for (MsgSystemListResult.DataBean bean : result.getData()) {
                // Entries the server flags with is_deleted 1 are left out.
                if (bean.getIs_deleted() == 1) {
                    continue;
                }
                SystemMessageItem item = new SystemMessageItem();
                item.setData(bean);
                item.setTitle(bean.getTitle() == null ? "" : bean.getTitle());
                item.setContent(bean.getContent() == null ? "" : bean.getContent());
                item.setAvatarUrl(bean.getAvatar());
                item.setTimestamp(bean.getCreated_on());
                item.setSubtitle(DateUtils.formatDateWithOptions(bean.getCreated_on(), true, true, true));
                item.setRead(bean.getIs_read() == 1);
                items.add(item);
            }
        }
        // Sorted descending by created_on: timestamps 300, 100 and 200 come out as 300, 200, 100.
        Collections.sort(items, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        adapter.replaceData(items);
        // The empty hint shows when no entry is left, including when data is null or every entry
        // is deleted.
        View empty = findViewByIdNoNull(R.id.tv_empty);
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void open(SystemMessageItem item, int position) {
        if (!item.isRead()) {
            // Only an unread message is marked, and the detail page opens at once without waiting
            // for the request.
            setRead(item, position, true);
        }
        SystemMessageDetailActivity.LAUNCHER.start(getContext(), item.getData());
    }

    private void setRead(SystemMessageItem item, int position, boolean read) {
        // The request carries the user's id and this single message's msg_id.
        MsgRequestOptSystems request = new MsgRequestOptSystems(UserSession.getUserIdString(), Collections.singletonList(item.getData().getMsg_id()));
        disposables.add((read ? optApi.readSystems(request) : optApi.unreadSystems(request))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) {
                        // Local state follows the server: on a reply other than status 1 the row
                        // is left as it was, and no message is shown.
                        item.setRead(read);
                        adapter.notifyItemChanged(position);
                    }
                }, t -> ToastUtils.showErrorToast(getActivity(), t.getMessage())));
    }

    private void delete(SystemMessageItem item, int position) {
        MsgRequestOptSystems request = new MsgRequestOptSystems(UserSession.getUserIdString(), Collections.singletonList(item.getData().getMsg_id()));
        disposables.add(optApi.deleteSystems(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) {
                        // The row is removed at the position the swipe gave; a failed reply keeps
                        // it and shows errmsg.
                        adapter.remove(position);
                    } else {
                        ToastUtils.showErrorToast(getActivity(), result.getErrmsg());
                    }
                }, t -> ToastUtils.showErrorToast(getActivity(), t.getMessage())));
    }
}
