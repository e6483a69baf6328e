/*
 * Describes the devices joined to an account, along with the remaining counts the server reports.
 * The outer class adds shortcut getters that tolerate a missing data object. Each Device can tell
 * whether it is the device the app is running on by comparing its id with
 * DeviceUtils.getDeviceId().
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;
import app.util.DeviceUtils;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 已加入账号的设备信息
 */
public class LoginDeviceResult extends ApiResult {

    private DataBean data;

    public LoginDeviceResult() {
    }

    /**
     * Lets callers build a result with a status and message directly, without parsing JSON; data
     * then stays null.
     */
    public LoginDeviceResult(int status, String message) {
        super(status, message);
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Returns null, not an empty list, when data is missing, so callers must check for null before
     * iterating.
     */
    public List<DataBean.Device> getDeviceList() {
        return data != null ? data.getList() : null;
    }

    /**
     * Falls back to 0 when data is missing, which looks the same as a server value of 0.
     */
    public int getRemainTimes() {
        return data != null ? data.getRemain_times() : 0;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<Device> list;
        /**
         * Has no shortcut on the outer class; it is read through getData().
         */
        private int remain_number;
        private int remain_times;

        public List<Device> getList() {
            return list;
        }

        public int getRemain_number() {
            return remain_number;
        }

        public int getRemain_times() {
            return remain_times;
        }

        public void setList(List<Device> list) {
            this.list = list;
        }

        public void setRemain_number(int remain_number) {
            this.remain_number = remain_number;
        }

        public void setRemain_times(int remain_times) {
            this.remain_times = remain_times;
        }

        public static class Device {

            private String id;
            /**
             * The short JSON keys di, dn and dm map onto these three fields.
             */
            @SerializedName("di")
            private String deviceId;
            @SerializedName("dn")
            private String deviceName;
            @SerializedName("dm")
            private String deviceModel;
            /**
             * st and et are raw longs passed through unchanged; no unit conversion happens here.
             */
            private long st;
            private long et;

            public String getDeviceId() {
                return deviceId;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public long getEt() {
                return et;
            }

            public String getId() {
                return id;
            }

            public long getSt() {
                return st;
            }

            /**
             * A null deviceId returns false without calling DeviceUtils; otherwise the match is an
             * exact, case-sensitive equals.
             */
            public boolean isCurrentDevice() {
                return deviceId != null && deviceId.equals(DeviceUtils.getDeviceId());
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceModel(String deviceModel) {
                this.deviceModel = deviceModel;
            }

            public void setDeviceName(String deviceName) {
                this.deviceName = deviceName;
            }

            public void setEt(long et) {
                this.et = et;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSt(long st) {
                this.st = st;
            }
        }
    }
}
