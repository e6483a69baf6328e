package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain calendar-data service (the service host): the subscription
 * categories, their items (an item may hold more items), an item's events by year or month (the
 * almanac item's days of a year, with their 宜 and 忌 from the served almanac package), search
 * and update times; the public holidays of a year and their update time; and the reminder guide's
 * templates. All come from its data file, calendar.json beside it, whose events and holidays recur
 * on the same days each year.
 */
public class SubscriptionRoutes implements Route {

    private static final String API = "/api/android/1.0/";
    /** The zone of the holidays' days: the app reads them as days in China (GMT+8). */
    private static final ZoneId HOLIDAY_ZONE = ZoneId.of("GMT+8");

    private final JsonObject data;

    public SubscriptionRoutes(StandInServer server) {
        data = read("calendar.json");
    }

    /** A data file of the stand-in, in stubs/server. */
    static JsonObject read(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "server", name)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public MockResponse answer(Exchange call) {
        String path = call.path();
        if (path.equals("/api/v1/reminder/getDefaultReminders")) {
            return reminderTemplates();
        }
        if (!path.startsWith(API)) {
            return null;
        }
        path = path.substring(API.length());
        long updated = data.get("updated_at").getAsLong();
        if (path.equals("subscription")) {
            return Reply.ok(categories(Integer.parseInt(call.field("parent_id"))));
        }
        if (path.startsWith("subscription/search/")) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (JsonElement category : data.getAsJsonArray("categories")) {
                search(category.getAsJsonObject(), null, category.getAsJsonObject().getAsJsonArray("items"), keyword(call), found);
            }
            return Reply.ok(found);
        }
        if (path.startsWith("subscription/detail/")) {
            JsonObject item = find(Integer.parseInt(path.substring("subscription/detail/".length())));
            if (item == null) {
                return Reply.fail("订阅不存在");
            }
            if (item.has("almanac") && call.field("year") != null) {
                return almanac(Integer.parseInt(call.field("year")));
            }
            return events(item, call.field("year"), call.field("month"));
        }
        if (path.equals("subscription/updated")) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String id : call.field("item_ids").split(",")) {
                items.add(Map.of("item_id", Integer.parseInt(id.trim()), "updated_at", updated));
            }
            return Reply.ok(items);
        }
        if (path.equals("calendar/festival/")) {
            return holidays(Integer.parseInt(call.field("year")));
        }
        if (path.equals("update")) {
            List<Map<String, Object>> years = new ArrayList<>();
            int year = LocalDate.now().getYear();
            for (int y = year - 1; y <= year + 2; y++) {
                years.add(Map.of("year", y, "updated_at", updated));
            }
            return Reply.ok(Map.of("festival", years));
        }
        return null;
    }

    /** Top-level categories with their items (parent 0), or the items inside an item. */
    private List<Map<String, Object>> categories(int parentId) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonArray items = category.getAsJsonArray("items");
            JsonObject parent = null;
            if (parentId != 0) {
                parent = find(items, parentId);
                if (parent == null || !parent.has("children")) {
                    continue;
                }
                items = parent.getAsJsonArray("children");
            }
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (JsonElement item : items) {
                nodes.add(node(category, parent, item.getAsJsonObject()));
            }
            groups.add(Map.of("type_id", category.get("type_id").getAsInt(), "type_name", category.get("type_name").getAsString(), "type_node", nodes));
        }
        return groups;
    }

    /** An item as the lists show it; an item that holds items is a parent. */
    private Map<String, Object> node(JsonObject category, JsonObject parent, JsonObject item) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("type_id", category.get("type_id").getAsInt());
        node.put("type_name", category.get("type_name").getAsString());
        node.put("parent_id", parent == null ? 0 : parent.get("item_id").getAsInt());
        node.put("parent_name", parent == null ? "" : parent.get("item_name").getAsString());
        node.put("item_id", item.get("item_id").getAsInt());
        node.put("item_name", item.get("item_name").getAsString());
        node.put("item_comment", item.get("item_comment").getAsString());
        node.put("item_icon", "");
        node.put("is_parent", item.has("children") ? 1 : 0);
        node.put("created_at", data.get("updated_at").getAsLong());
        node.put("updated_at", data.get("updated_at").getAsLong());
        return node;
    }

    /** The search's keyword, the path's last segment decoded. */
    private static String keyword(Exchange call) {
        List<String> segments = call.request.getRequestUrl().pathSegments();
        return segments.get(segments.size() - 1);
    }

    /** The items whose name holds the keyword, at any depth. */
    private void search(JsonObject category, JsonObject parent, JsonArray items, String keyword, List<Map<String, Object>> found) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("item_name").getAsString().contains(keyword)) {
                found.add(node(category, parent, item));
            }
            if (item.has("children")) {
                search(category, item, item.getAsJsonArray("children"), keyword, found);
            }
        }
    }

    private JsonObject find(int itemId) {
        for (JsonElement category : data.getAsJsonArray("categories")) {
            JsonObject item = find(category.getAsJsonObject().getAsJsonArray("items"), itemId);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray items, int itemId) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("item_id").getAsInt() == itemId) {
                return item;
            }
            JsonObject inner = item.has("children") ? find(item.getAsJsonArray("children"), itemId) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** An item's events in the year (and month) asked; without a year, this year's and next year's. */
    private MockResponse events(JsonObject item, String year, String month) {
        List<Map<String, Object>> events = new ArrayList<>();
        JsonArray dates = item.has("events") ? item.getAsJsonArray("events") : new JsonArray();
        int first = year == null ? LocalDate.now().getYear() : Integer.parseInt(year);
        for (int y = first; y <= (year == null ? first + 1 : first); y++) {
            for (int i = 0; i < dates.size(); i++) {
                JsonObject event = dates.get(i).getAsJsonObject();
                LocalDate day = day(y, event.get("date").getAsString());
                if (month == null || day.getMonthValue() == Integer.parseInt(month)) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", item.get("item_id").getAsInt() * 100000 + y % 100 * 100 + i);
                    row.put("t", seconds(day));
                    row.put("c", event.get("text").getAsString());
                    row.put("i", item.get("item_id").getAsString() + "-" + i);
                    row.put("m", event.has("comment") ? event.get("comment").getAsString() : "");
                    row.put("p", 0);
                    events.add(row);
                }
            }
        }
        return typed(1, events);
    }

    /** The almanac's days of a year: each day's 宜 (s) and 忌 (a) as cn.6tail:lunar gives them, "."-separated. */
    private MockResponse almanac(int year) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (LocalDate day = LocalDate.of(year, 1, 1); day.getYear() == year; day = day.plusDays(1)) {
            Lunar lunar = Solar.fromYmd(year, day.getMonthValue(), day.getDayOfMonth()).getLunar();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("t", seconds(day));
            row.put("s", String.join(".", lunar.getDayYi()));
            row.put("a", String.join(".", lunar.getDayJi()));
            days.add(row);
        }
        return typed(3, days);
    }

    /** Success with the rows of a data type (1 an item's events, 3 the almanac's days). */
    private static MockResponse typed(int dataType, List<Map<String, Object>> rows) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("errcode", 0);
        body.put("errmsg", "ok");
        body.put("data_type", dataType);
        body.put("data", rows);
        return Reply.json(body);
    }

    /** The holidays of a year: each one's first day, its days off and its make-up workdays, in seconds. */
    private MockResponse holidays(int year) {
        List<Map<String, Object>> festivals = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("holidays")) {
            JsonObject holiday = element.getAsJsonObject();
            List<Long> days = new ArrayList<>();
            for (JsonElement day : holiday.getAsJsonArray("days")) {
                days.add(day(year, day.getAsString()).atStartOfDay(HOLIDAY_ZONE).toEpochSecond());
            }
            List<Long> workdays = new ArrayList<>();
            for (JsonElement day : holiday.getAsJsonArray("workdays")) {
                workdays.add(day(year, day.getAsString()).atStartOfDay(HOLIDAY_ZONE).toEpochSecond());
            }
            festivals.add(Map.of("year", year, "festival_name", holiday.get("name").getAsString(), "festival_day", days.get(0),
                    "holiday", days, "workday", workdays));
        }
        return Reply.ok(festivals);
    }

    /** The reminder guide's templates, by group; a template without a date counts from when the app was first used. */
    private MockResponse reminderTemplates() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("reminder_templates")) {
            JsonObject group = element.getAsJsonObject();
            List<Map<String, Object>> templates = new ArrayList<>();
            for (JsonElement entry : group.getAsJsonArray("items")) {
                JsonObject template = entry.getAsJsonObject();
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", template.get("id").getAsInt());
                row.put("content", template.get("content").getAsString());
                row.put("remark", template.get("remark").getAsString());
                row.put("type", template.get("type").getAsInt());
                row.put("compute_type", 0);
                row.put("is_lunar", 0);
                row.put("remind_date", template.get("date").isJsonNull() ? 0 : seconds(LocalDate.parse(template.get("date").getAsString())) * 1000);
                // Every template repeats yearly (3), all day.
                row.put("repeat_type", 3);
                row.put("remind_mode", 0);
                row.put("is_allday", 1);
                templates.add(row);
            }
            groups.add(Map.of("name", group.get("name").getAsString(), "data", templates));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("errcode", 0);
        body.put("errmsg", "ok");
        body.put("data", groups);
        body.put("last_modified", data.get("updated_at").getAsLong());
        return Reply.json(body);
    }

    private static LocalDate day(int year, String monthDay) {
        return LocalDate.parse(year + "-" + monthDay);
    }

    /** The start of a day on this machine, whose zone the app's device shares here. */
    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
