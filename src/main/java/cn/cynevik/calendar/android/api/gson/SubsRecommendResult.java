/*
 * Wraps a list of subscription item nodes, reusing SubscriptionMore's TypeNodeBean so they parse
 * the same way.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

public class SubsRecommendResult extends ApiResult {

    private List<SubscriptionMore.DataBean.TypeNodeBean> data;

    public List<SubscriptionMore.DataBean.TypeNodeBean> getData() {
        return data;
    }

    public void setData(List<SubscriptionMore.DataBean.TypeNodeBean> data) {
        this.data = data;
    }

}
