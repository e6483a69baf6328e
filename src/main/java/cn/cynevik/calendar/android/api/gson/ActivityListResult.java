package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityListResult extends ApiResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One activity: its banner image, the page it opens and whether it is still running. Type 1
     * means the upgrade screen rather than a web page.
     */
    public static class DataBean {

        private int type;
        private String img_url;
        private String url;
        private boolean active;

        public int getType() {
            return type;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }

        public boolean isActive() {
            return active;
        }
    }
}
