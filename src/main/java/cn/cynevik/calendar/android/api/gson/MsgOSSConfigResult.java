/*
 * Configuration for uploading to object storage: endpoint, bucket, region, temporary credentials,
 * an expiry value and a callback URL. It is a plain Gson model whose values are passed through
 * unchanged; no method here derives or checks anything.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

/**
 * 上传存储的授权配置
 */
public class MsgOSSConfigResult extends ApiResult {

    /**
     * Null when the response has no data; callers must check before reading the configuration.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each field name matches its JSON key exactly.
     */
    public static class DataBean {

        /**
         * The int type code is kept as received and not interpreted here.
         */
        private int type;
        private String endpoint;
        private String bucket_domain;
        /**
         * access_key_id, access_key_secret and security_token hold the credential strings exactly
         * as delivered.
         */
        private String access_key_id;
        private String access_key_secret;
        private String security_token;
        private String bucket;
        private String region;
        /**
         * expired_time is a raw int; this class applies no unit or conversion.
         */
        private int expired_time;
        /**
         * callback_url is stored as a string and never parsed or checked here.
         */
        private String callback_url;

        public String getAccess_key_id() {
            return access_key_id;
        }

        public String getAccess_key_secret() {
            return access_key_secret;
        }

        public String getBucket() {
            return bucket;
        }

        public String getBucket_domain() {
            return bucket_domain;
        }

        public String getCallback_url() {
            return callback_url;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public int getExpired_time() {
            return expired_time;
        }

        public String getRegion() {
            return region;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public int getType() {
            return type;
        }

        public void setAccess_key_id(String access_key_id) {
            this.access_key_id = access_key_id;
        }

        public void setAccess_key_secret(String access_key_secret) {
            this.access_key_secret = access_key_secret;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setBucket_domain(String bucket_domain) {
            this.bucket_domain = bucket_domain;
        }

        public void setCallback_url(String callback_url) {
            this.callback_url = callback_url;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setExpired_time(int expired_time) {
            this.expired_time = expired_time;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setSecurity_token(String security_token) {
            this.security_token = security_token;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
