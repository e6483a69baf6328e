/*
 * Gson model of an app version check reply. hasNewVersion compares the server's version_code with
 * the caller's current version. DataBean holds the download and market URLs, size, force flag and
 * version text, and implements Parcelable so it can be passed in a Bundle or Intent. Field names
 * match the JSON keys directly because no @SerializedName is used.
 */
package cn.cynevik.calendar.android.api.gson;

import android.os.Parcel;
import android.os.Parcelable;

import app.base2.ApiResult;

public class AppVersionInfo extends ApiResult {

    private DataBean data;

    public boolean hasNewVersion(int currentVersion) {
        // True only when data exists and its version_code is both positive and greater than
        // currentVersion. For example, current 12 and version_code 13 gives true, while a missing
        // or 0 version_code gives false even for current -1.
        return data != null && data.getVersion_code() > 0 && data.getVersion_code() > currentVersion;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {

        private String download_url;
        /**
         * An int flag whose values are not interpreted in this class.
         */
        private int force;
        private String market_url;
        private int size;
        private int update_time;
        private int version_code;
        private String version_desc;
        private String version_name;


        public DataBean() {

        }

        /**
         * Returns 0 because no file descriptors are written to the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.download_url);
            dest.writeInt(this.force);
            dest.writeString(this.market_url);
            dest.writeInt(this.size);
            dest.writeInt(this.update_time);
            dest.writeInt(this.version_code);
            dest.writeString(this.version_desc);
            dest.writeString(this.version_name);
        }

        /**
         * Reads in the same sequence writeToParcel used: download_url, force, market_url, size,
         * update_time, version_code, version_desc, version_name.
         */
        protected DataBean(Parcel in) {
            this.download_url = in.readString();
            this.force = in.readInt();
            this.market_url = in.readString();
            this.size = in.readInt();
            this.update_time = in.readInt();
            this.version_code = in.readInt();
            this.version_desc = in.readString();
            this.version_name = in.readString();
        }

        /**
         * Android rebuilds parcelled instances through a public static final field named CREATOR,
         * so its name and modifiers cannot change.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public String getMarket_url() {
            return market_url;
        }

        public void setMarket_url(String market_url) {
            this.market_url = market_url;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_desc() {
            return version_desc;
        }

        public void setVersion_desc(String version_desc) {
            this.version_desc = version_desc;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }
    }
}
