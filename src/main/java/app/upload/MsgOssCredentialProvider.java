/*
 * Supplies OSS federation tokens by synchronously fetching the message-storage config over a
 * separate Retrofit client. It copies the key id, secret, security token and expiry into an
 * OSSFederationToken, and turns a non-ok result into a ClientException carrying the server's error
 * code and message.
 */
package app.upload;

import cn.cynevik.calendar.android.api.gson.MsgOSSConfigResult;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import app.api2.MainApi;
import app.network.ApiClient;

public class MsgOssCredentialProvider extends OSSFederationCredentialProvider {
    private final MainApi api;

    MsgOssCredentialProvider() {
        api = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            MsgOSSConfigResult result = api.fetchMsgOssConfig().execute().body();
            if (result.isOk()) {
                MsgOSSConfigResult.DataBean data = result.getData();
                return new OSSFederationToken(data.getAccess_key_id(), data.getAccess_key_secret(), data.getSecurity_token(), data.getExpired_time());
            }
            throw new ClientException("ErrorCode: " + result.getErrcode() + "| ErrorMessage: " + result.getErrmsg());
        } catch (Exception e) {
            // Also catches the ClientException thrown just above and a NullPointerException from
            // an empty body, so every failure surfaces as a ClientException wrapping its cause.
            throw new ClientException(e);
        }
    }
}
