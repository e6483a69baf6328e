package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * Reply to marking system messages read, unread or deleted; only the ApiResult status matters.
 */
public class MsgSystemResult extends ApiResult {
}
