/*
 * Carries the storage configuration returned by the server: a type code, bucket, bucket domain,
 * endpoint and region, a temporary credential set of key id, key secret and security token, a
 * callback url and an expiry value. The class only holds these values through getters and setters;
 * nothing here validates them or checks the expiry.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

public class SyncOSSConfigResult extends ApiResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * With no SerializedName present, each field name is also its JSON key, so renaming a field
     * stops that key from binding; absent keys leave strings null and ints 0.
     */
    public static class DataBean {
        private int type;
        private String bucket_domain;
        private String endpoint;
        private String region;
        private String access_key_id;
        private String access_key_secret;
        private String security_token;
        private String callback_url;
        /**
         * Stored as an int, and no unit is set here, so keep it as the server sends it and check
         * callers before widening or converting it.
         */
        private int expired_time;
        private String bucket;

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
