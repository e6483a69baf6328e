/*
 * Turns category or content lists into JSON array strings, one element per item from its toJson();
 * an empty list gives "[]".
 */
package webapp.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONArray;

import app.model10.Category;
import app.model10.Content;

public final class EntityJsonEncoder {

    public final String categoriesToJson(List<? extends Category> list) {
        // A null list throws here.
        Intrinsics.checkNotNullParameter(list, "list");
        JSONArray items = new JSONArray();
        for (Category category : list) {
            items.put(category.toJson());
        }
        // The array is returned as compact JSON text.
        String jSONArray = items.toString();
        Intrinsics.checkNotNullExpressionValue(jSONArray, "toString(...)");
        return jSONArray;
    }

    public final String contentsToJson(List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        JSONArray items = new JSONArray();
        for (Content content : list) {
            items.put(content.toJson());
        }
        String jSONArray = items.toString();
        Intrinsics.checkNotNullExpressionValue(jSONArray, "toString(...)");
        return jSONArray;
    }
}
