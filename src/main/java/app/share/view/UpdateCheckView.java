package app.share.view;

import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.SyncCheckForUpdatesResult;

/**
 * Callbacks for SharePresenter.requestCheckUpdates: the parsed result on success, the throwable on
 * failure.
 */
public interface UpdateCheckView extends BaseView {
    void onCheckUpdatesResult(SyncCheckForUpdatesResult result);
    void onCheckUpdatesError(Throwable e);
}
