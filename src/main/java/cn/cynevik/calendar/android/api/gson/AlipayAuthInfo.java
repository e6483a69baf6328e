package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * Carries only the ApiResult fields and adds none of its own.
 */
public class AlipayAuthInfo extends ApiResult {
}
