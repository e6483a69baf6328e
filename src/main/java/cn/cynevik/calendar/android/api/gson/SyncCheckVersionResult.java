/*
 * Holds a version check response and decides whether the server's latest version is newer than the
 * version string written into hasNewVersion. DataBean also carries the changelog, the download url
 * and a forced-upgrade flag. It implements Parcelable so it can be passed between Android
 * components, and its parcel constructor reads fields in the order writeToParcel writes them.
 */
package cn.cynevik.calendar.android.api.gson;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.base2.ApiResult;

/**
 * 手机端同步功能接口
 */
public class SyncCheckVersionResult extends ApiResult {
    private DataBean data;

    public boolean hasNewVersion() {
        if (data != null && !TextUtils.isEmpty(data.getLatest_version())) {
            if ("5.0.1".equals(data.getLatest_version())) {
                return false;
            }
            try {
                String[] curVersion = "5.0.1".split("\\.");
                String[] lastVersion = data.getLatest_version().split("\\.");
                for (int i = 0; i < curVersion.length; i++) {
                    Integer a = Integer.valueOf(curVersion[i]), b = Integer.valueOf(lastVersion[i]);
                    if (!a.equals(b)) {
                        return b > a;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Only the value 1 counts as forced; 0, 2 or a missing data object all give false.
     */
    public boolean isForcedUpgrade() {
        return data != null && data.getForced_upgrade() == 1;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        private int forced_upgrade;
        private String latest_version;
        private String latest_changelog;
        private String latest_url;

        public DataBean() {
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(forced_upgrade);
            dest.writeString(latest_version);
            dest.writeString(latest_changelog);
            dest.writeString(latest_url);
        }

        /**
         * Must read the int and the three strings in exactly the order writeToParcel writes them,
         * or the values shift into the wrong fields.
         */
        protected DataBean(Parcel in) {
            forced_upgrade = in.readInt();
            latest_version = in.readString();
            latest_changelog = in.readString();
            latest_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * A null latest_version yields "cynevik_vnull.apk" through string concatenation.
         */
        public String getApkName() {
            return "cynevik_v" + latest_version + ".apk";
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getForced_upgrade() {
            return forced_upgrade;
        }

        public String getLatest_changelog() {
            return latest_changelog;
        }

        public String getLatest_url() {
            return latest_url;
        }

        public String getLatest_version() {
            return latest_version;
        }

        public boolean isForced() {
            return forced_upgrade == 1;
        }

        public void setForced_upgrade(int forced_upgrade) {
            this.forced_upgrade = forced_upgrade;
        }

        public void setLatest_changelog(String latest_changelog) {
            this.latest_changelog = latest_changelog;
        }

        public void setLatest_url(String latest_url) {
            this.latest_url = latest_url;
        }

        public void setLatest_version(String latest_version) {
            this.latest_version = latest_version;
        }
    }

}
