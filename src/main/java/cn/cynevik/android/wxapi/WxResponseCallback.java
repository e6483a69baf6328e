/*
 * Defines the listener the WeChat entry activities call with each SDK response they receive.
 */
package cn.cynevik.android.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WxResponseCallback {

    void onResp(BaseResp baseResp);

}
