package webapp.bridge;

import dp.s_2;

import java.util.List;

import org.json.JSONArray;

import app.model10.Category;
import app.model10.Content;

/**
 * Each list becomes a JSON array of toJson() elements in list order. An empty list gives "[]".
 */
public final class EntityJsonEncoder {

    public final String categoriesToJson(List<? extends Category> list) {
        s_2.f(list, "list");
        JSONArray items = new JSONArray();
        for (Category category : list) {
            items.put(category.toJson());
        }
        String jSONArray = items.toString();
        s_2.e(jSONArray, "toString(...)");
        return jSONArray;
    }

    public final String contentsToJson(List<? extends Content> list) {
        s_2.f(list, "list");
        JSONArray items = new JSONArray();
        for (Content content : list) {
            items.put(content.toJson());
        }
        String jSONArray = items.toString();
        s_2.e(jSONArray, "toString(...)");
        return jSONArray;
    }
}
