package api.callback;

import cn.cynevik.calendar.android.api.gson.AIGCQuota;

import app.base2.BaseView;

/**
 * Declares a hook for a failed quota fetch and a hook that receives the AIGC quota.
 */
public interface AigcQuotaCallback extends BaseView {
    void onQuotaLoadFailed();
    void onQuota(AIGCQuota quota);
}
