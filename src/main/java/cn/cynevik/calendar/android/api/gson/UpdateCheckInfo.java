/*
 * Holds an update check response that lists, per year, when festival data was last updated.
 * getFestivalUpdateTime is the lookup callers use, and hasFestival guards it so a missing data
 * object or an empty list never throws.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 更新检查
 */
public class UpdateCheckInfo extends ApiResult {

    private DataBean data;

    /**
     * Returns updated_at of the first entry whose year matches, or 0 when nothing matches or there
     * is no list; with two entries for the same year, the earlier one in the list wins.
     */
    public long getFestivalUpdateTime(int year) {
        if (hasFestival()) {
            for (DataBean.FestivalBean festivalBean : data.festival) {
                if (festivalBean.year == year) {
                    return festivalBean.updated_at;
                }
            }
        }
        return 0;
    }

    private boolean hasFestival() {
        return data != null && data.festival != null && !data.festival.isEmpty();
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<FestivalBean> festival;

        public List<FestivalBean> getFestival() {
            return festival;
        }

        public void setFestival(List<FestivalBean> festival) {
            this.festival = festival;
        }

        public static class FestivalBean {

            private long updated_at;
            private int year;

            public long getUpdated_at() {
                return updated_at;
            }

            public int getYear() {
                return year;
            }

            public void setUpdated_at(long updated_at) {
                this.updated_at = updated_at;
            }

            public void setYear(int year) {
                this.year = year;
            }
        }
    }

}
