/*
 * Gives a scan-login response its own type with nothing beyond ApiResult.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class ScanLoginResult extends ApiResult {
}
