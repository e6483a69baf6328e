package api.callback;

import stats.UsageStats;

import app.base2.BaseView;

/**
 * Single hook receiving the account's usage stats; errors have no dedicated method.
 */
public interface AvatarCallback extends BaseView {
    void onAvatar(UsageStats stats);
}
