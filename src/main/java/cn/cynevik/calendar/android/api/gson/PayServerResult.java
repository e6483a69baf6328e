package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * Reply of the payment server to a reported payment; only the ApiResult status matters.
 */
public class PayServerResult extends ApiResult {
}
