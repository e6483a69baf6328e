package app.contacts;

import java.util.List;

import app.api2.MessageApi;
import app.base2.BasePresenter;
import app.base2.BaseView;
import app.network.ApiClient;
import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestOptSystems;
import cn.cynevik.calendar.android.api.gson.MsgRequestUnreadCount;

/**
 * Loads the unread message counts for a view and deletes system messages on the message server.
 */
public class SystemMessagePresenter extends BasePresenter {

    private final MessageApi api = ApiClient.getInstance().createAdapterService(MessageApi.class);

    public SystemMessagePresenter(MessageBaseView view) {
        super(view);
    }

    /**
     * The counts reach the view only when it is a MessageCountsView; a failed request is dropped,
     * so the last known counts stay on screen.
     */
    public void loadUnreadCount(String userId) {
        addDisposable(api.getCounts(new MsgRequestUnreadCount(userId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onCounts, Throwable::printStackTrace));
    }

    public void loadMessageCount(String userId) {
        loadUnreadCount(userId);
    }

    private void onCounts(MsgGetCountsResult result) {
        BaseView view = castView();
        if (view instanceof MessageCountsView) {
            ((MessageCountsView) view).onCountsLoaded(result);
        }
    }

    /**
     * Deleting is fire and forget: the caller has already acted on the messages.
     */
    public void deleteSystemMessages(String userId, List<Long> msgIds) {
        addDisposable(api.deleteSystems(new MsgRequestOptSystems(userId, msgIds))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(result -> { }, Throwable::printStackTrace));
    }

    public void onDestroy() {
        release();
    }
}
