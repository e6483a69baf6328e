/*
 * Wraps one MsgSystemListResult.DataBean record, so it converts and parcels exactly like a list
 * entry.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class MsgSystemByTargetIdResult extends ApiResult {

    private MsgSystemListResult.DataBean data;

    public MsgSystemListResult.DataBean getData() {
        return data;
    }

    public void setData(MsgSystemListResult.DataBean data) {
        this.data = data;
    }
}
