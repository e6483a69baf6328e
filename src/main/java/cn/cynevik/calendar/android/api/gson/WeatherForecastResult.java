/*
 * Maps the reply onto nested beans that expose only getters, so each part is read exactly as Gson
 * filled it. Any of basic, live_temps, daily_forecast and air_forecast is null when the reply
 * leaves its key out, and the same holds for every string inside them, so callers check each level
 * before reading a value. Field names follow the reply's snake_case keys, and the getters repeat
 * them with underscores.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

/**
 * 天气预报：所在地、实时温度、逐日预报和空气质量。Values are kept as the strings sent, so the
 * screens show them as they are.
 */
public class WeatherForecastResult extends ApiResult {

    private BasicBean basic;
    private LiveTempsBean live_temps;
    /**
     * Days come in the reply's order; nothing here sorts them or checks that the dates follow one
     * another.
     */
    private List<DailyForecastBean> daily_forecast;
    private AirForecastBean air_forecast;

    public BasicBean getBasic() {
        return basic;
    }

    public LiveTempsBean getLive_temps() {
        return live_temps;
    }

    public List<DailyForecastBean> getDaily_forecast() {
        return daily_forecast;
    }

    public AirForecastBean getAir_forecast() {
        return air_forecast;
    }

    public static class BasicBean {

        private String location;

        public String getLocation() {
            return location;
        }
    }

    public static class LiveTempsBean {

        /**
         * Only the temperature text; turning it into a number is left to the caller, who must cope
         * with null or non-numeric text.
         */
        private String tmp;

        public String getTmp() {
            return tmp;
        }
    }

    /**
     * One day: the date, day and night condition codes and texts, the temperature range, chance of
     * rain (pop), humidity, wind, pressure, UV index and visibility.
     */
    public static class DailyForecastBean {

        /**
         * The date as the text sent; it is not parsed into a date here.
         */
        private String date;
        private String cond_code_d;
        private String cond_code_n;
        private String cond_txt_d;
        private String cond_txt_n;
        /**
         * Maximum and minimum are separate texts, so a range such as 18 to 26 needs both read, and
         * any comparison needs both parsed first.
         */
        private String tmp_max;
        private String tmp_min;
        private String pop;
        private String hum;
        private String wind_dir;
        private String wind_sc;
        private String pres;
        private String uv_index;
        private String vis;

        public String getDate() {
            return date;
        }

        public String getCond_code_d() {
            return cond_code_d;
        }

        public String getCond_code_n() {
            return cond_code_n;
        }

        public String getCond_txt_d() {
            return cond_txt_d;
        }

        public String getCond_txt_n() {
            return cond_txt_n;
        }

        public String getTmp_max() {
            return tmp_max;
        }

        public String getTmp_min() {
            return tmp_min;
        }

        public String getPop() {
            return pop;
        }

        public String getHum() {
            return hum;
        }

        public String getWind_dir() {
            return wind_dir;
        }

        public String getWind_sc() {
            return wind_sc;
        }

        public String getPres() {
            return pres;
        }

        public String getUv_index() {
            return uv_index;
        }

        public String getVis() {
            return vis;
        }
    }

    /**
     * PM2.5 and AQI readings; either may be missing.
     */
    public static class AirForecastBean {

        /**
         * Both readings share the same value and priority pair, so one display routine can serve
         * either.
         */
        private AirValueBean pm25;
        private AirValueBean aqi;

        public AirValueBean getPm25() {
            return pm25;
        }

        public AirValueBean getAqi() {
            return aqi;
        }
    }

    /**
     * A reading and its pollution level, which the screen turns into text.
     */
    public static class AirValueBean {

        private String value;
        private String priority;

        public String getValue() {
            return value;
        }

        public String getPriority() {
            return priority;
        }
    }
}
