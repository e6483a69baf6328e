/*
 * Supplies OSS federation tokens for sync storage. Each call synchronously fetches the sync config
 * over a separate Retrofit client and turns its key id, secret, security token and expiry into an
 * OSSFederationToken.
 */
package app.upload;

import cn.cynevik.calendar.android.api.gson.SyncOSSConfigResult;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import app.api2.MainApi;
import app.network.ApiClient;

public class SyncOssCredentialProvider extends OSSFederationCredentialProvider {

    private final MainApi api;

    SyncOssCredentialProvider() {
        api = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
    }


    /**
     * 该方法的作用STS服务器返回STS信息，及创建一个sts的封装类{@link OSSFederationToken}返回客户端
     *
     * @return OSSFederationToken
     * @throws ClientException 任何的错误都会返回ClientException
     */
    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        try {
            SyncOSSConfigResult result = api.fetchOssSyncConfig().execute().body();
            // A null body throws a NullPointerException here, which the catch below turns into a
            // ClientException like every other failure, including the one thrown for a non-ok
            // result.
            if (result.isOk()) {
                SyncOSSConfigResult.DataBean data = result.getData();
                return new OSSFederationToken(data.getAccess_key_id(), data.getAccess_key_secret(), data.getSecurity_token(), data.getExpired_time());
            }
            throw new ClientException("ErrorCode: " + result.getErrcode() + "| ErrorMessage: " + result.getErrmsg());
        } catch (Exception e) {
            throw new ClientException(e);
        }
    }
}
