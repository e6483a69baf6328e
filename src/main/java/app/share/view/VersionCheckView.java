package app.share.view;

import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.SyncCheckVersionResult;

/**
 * Callbacks for SharePresenter.requestCheckVersion: the error callback gets the throwable after
 * its stack trace is printed.
 */
public interface VersionCheckView extends BaseView {
    void onCheckVersionResult(SyncCheckVersionResult result);
    void onCheckVersionError(Throwable e);
}
