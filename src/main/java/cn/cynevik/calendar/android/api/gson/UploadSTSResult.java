/*
 * Reads the eight credential and location values straight from the top level of the reply, not
 * from a nested data object like the other results in this package. Each is a plain string with a
 * getter and no setter, and any value the reply omits stays null.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * OSS 临时凭证（STS）：上传用的密钥、节点、存储位置和上传完成后的回调
 */
public class UploadSTSResult extends ApiResult {

    private String accessKeyId;
    private String secretKeyId;
    private String securityToken;
    private String endpoint;
    private String bucketName;
    private String objectKey;
    private String callbackUrl;
    private String callbackBody;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getCallbackBody() {
        return callbackBody;
    }
}
