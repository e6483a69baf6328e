package api.callback;

import cn.cynevik.calendar.android.api.gson.AIGCQuota;

import app.base2.BaseView;

/**
 * Declares a start hook and a hook that receives the AIGC quota.
 */
public interface AigcQuotaCallback extends BaseView {
    void onStart2();
    void onQuota(AIGCQuota quota);
}
