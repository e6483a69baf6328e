/*
 * Holds a list of festival or solar-term records parsed by Gson from the response's "data" member,
 * on top of the shared ApiResult fields. Each DataBean is converted on demand by toEntity into a
 * fresh FestivalEntity. That conversion stamps the entity with the current time and flattens the
 * two day lists into comma-separated strings, so the entity keeps only flat values.
 */
package cn.cynevik.calendar.android.api.gson;

import android.text.TextUtils;

import app.base2.ApiResult;
import festival.FestivalEntity;

import java.util.Date;
import java.util.List;

/**
 * 节日或节气数据
 */
public class FestivalEvents extends ApiResult {

    /**
     * Null when the JSON has no "data" member; Gson fills it by matching the field name.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private long festival_day;
        private String festival_name;
        private List<Long> holiday;
        private List<Long> workday;
        private int year;

        /**
         * Builds a new entity on every call, so two calls give two separate objects with different
         * creation times.
         */
        public FestivalEntity toEntity() {
            final FestivalEntity entity = new FestivalEntity();
            // 当前时间，单位秒
            entity.setCreateTime(new Date().getTime() / 1000);
            entity.setYear(year);
            entity.setFDay(festival_day);
            entity.setFName(festival_name);
            // A null or empty list leaves the entity's holiday value unset instead of storing an
            // empty string; a list [3, 4] becomes "3,4".
            if (holiday != null && !holiday.isEmpty()) {
                entity.setHoliday(TextUtils.join(",", holiday));
            }
            if (workday != null && !workday.isEmpty()) {
                entity.setWorkday(TextUtils.join(",", workday));
            }
            return entity;
        }

        public long getFestival_day() {
            return festival_day;
        }

        public String getFestival_name() {
            return festival_name;
        }

        public List<Long> getHoliday() {
            return holiday;
        }

        public List<Long> getWorkday() {
            return workday;
        }

        public int getYear() {
            return year;
        }

        public void setFestival_day(long festival_day) {
            this.festival_day = festival_day;
        }

        public void setFestival_name(String festival_name) {
            this.festival_name = festival_name;
        }

        public void setHoliday(List<Long> holiday) {
            this.holiday = holiday;
        }

        public void setWorkday(List<Long> workday) {
            this.workday = workday;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }
}
