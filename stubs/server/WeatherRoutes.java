/*
 * Answers only /forecast on hosts beginning "weatherapi.", choosing the city whose longitude and
 * latitude lie closest by squared difference in degrees. It then builds seven days from today by
 * cycling through that city's listed days: with three listed, day four repeats the first. The day
 * and night conditions both take the same code and text.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain weather service (the weatherapi host): the week's forecast
 * for the city of its data file (weather.json beside it) nearest the place asked ("longitude,
 * latitude"); without a place, for its first city, as if placed by the device's address.
 */
public class WeatherRoutes implements Route {

    private static final int DAYS = 7;

    private final JsonArray cities = SubscriptionRoutes.read("weather.json").getAsJsonArray("cities");

    public WeatherRoutes(StandInServer server) {
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (!call.host().startsWith("weatherapi.") || !call.path().equals("/forecast")) {
            return null;
        }
        JsonObject city = nearest(call.field("location"));
        JsonArray pattern = city.getAsJsonArray("days");
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < DAYS; i++) {
            JsonObject day = pattern.get(i % pattern.size()).getAsJsonObject();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", LocalDate.now().plusDays(i).toString());
            row.put("cond_code_d", day.get("code").getAsString());
            row.put("cond_txt_d", day.get("text").getAsString());
            row.put("cond_code_n", day.get("code").getAsString());
            row.put("cond_txt_n", day.get("text").getAsString());
            row.put("tmp_max", day.get("max").getAsString());
            row.put("tmp_min", day.get("min").getAsString());
            row.put("pop", day.get("pop").getAsString());
            row.put("hum", day.get("hum").getAsString());
            row.put("wind_dir", day.get("wind_dir").getAsString());
            row.put("wind_sc", day.get("wind_sc").getAsString());
            row.put("uv_index", day.get("uv").getAsString());
            row.put("vis", day.get("vis").getAsString());
            row.put("pres", day.get("pres").getAsString());
            days.add(row);
        }
        Map<String, Object> forecast = new LinkedHashMap<>();
        forecast.put("status", 1);
        forecast.put("errcode", 0);
        forecast.put("basic", Map.of("location", city.get("name").getAsString()));
        forecast.put("live_temps", Map.of("tmp", city.get("now").getAsString()));
        forecast.put("daily_forecast", days);
        forecast.put("air_forecast", Map.of("aqi", Map.of("value", city.get("aqi").getAsString(), "priority", "PM2.5"),
                "pm25", Map.of("value", city.get("pm25").getAsString(), "priority", "PM2.5")));
        return Reply.json(forecast);
    }

    /** The city nearest the place "longitude,latitude", or the first one when none is given. */
    private JsonObject nearest(String location) {
        JsonObject nearest = cities.get(0).getAsJsonObject();
        if (location == null || !location.contains(",")) {
            return nearest;
        }
        double lon = Double.parseDouble(location.split(",")[0]);
        double lat = Double.parseDouble(location.split(",")[1]);
        double best = Double.MAX_VALUE;
        for (JsonElement element : cities) {
            JsonObject city = element.getAsJsonObject();
            double distance = Math.pow(city.get("lon").getAsDouble() - lon, 2) + Math.pow(city.get("lat").getAsDouble() - lat, 2);
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }
}
