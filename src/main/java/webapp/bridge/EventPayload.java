/*
 * Parses the JSON body of one bridge event. The constructor reads url and where from an object
 * body. getCategories and getContents read either a single object or an array and turn each object
 * into a model. The action name picks which timestamps parsing sets, so the same body yields
 * different models for insert, update and delete.
 */
package webapp.bridge;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model10.Category;
import app.model10.Content;

public final class EventPayload {

    private final String action;
    private final String json;

    private String url;
    private String where;

    /**
     * Null arguments throw. An empty body, or a body that is not an object such as an array,
     * leaves url and where null; a missing key gives "" from optString.
     */
    public EventPayload(String action, String json) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(json, "json");
        this.action = action;
        this.json = json;
        if (json.length() > 0) {
            try {
                JSONObject json2 = new JSONObject(json);
                url = json2.optString("url");
                where = json2.optString("where");
            } catch (Exception ignore) {
            }
        }
    }

    public final List<Category> getCategories() {
        List<Category> list = new ArrayList<>();
        try {
            // A body starting with "[" is read as an array, otherwise as one object; whitespace
            // before "[" sends it down the object route, where it fails and gives an empty list.
            if (StringsKt.startsWith(json, "[", false)) {
                JSONArray items = new JSONArray(json);
                for (int index = 0; index < items.length(); ++index) {
                    JSONObject jsonObject = items.getJSONObject(index);
                    Intrinsics.checkNotNullExpressionValue(jsonObject, "getJSONObject(...)");
                    list.add(parseCategory(jsonObject));
                }
            } else {
                list.add(parseCategory(new JSONObject(json)));
            }
        } catch (Exception ignore) {
        }
        // Parse errors are swallowed and items parsed before the failure are kept, so an array
        // whose third element is bad returns two categories.
        return list;
    }

    public final List<Content> getContents() {
        List<Content> list = new ArrayList<>();
        try {
            if (StringsKt.startsWith(json, "[", false)) {
                JSONArray items = new JSONArray(json);
                for (int i = 0; i < items.length(); ++i) {
                    JSONObject jsonObject = items.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(jsonObject, "getJSONObject(...)");
                    list.add(parseContent(jsonObject));
                }
            } else {
                list.add(parseContent(new JSONObject(json)));
            }
        } catch (Exception ignore) {
        }
        // Same parsing and error rules as getCategories.
        return list;
    }

    public final String getUrl() {
        return url;
    }

    public final String getWhere() {
        return where;
    }

    private final Category parseCategory(JSONObject json) {
        Category category = new Category();
        long id = json.optLong("_category_id");
        long parentId = json.optLong("_parent_id");
        // Ids of 0 or below, including a missing key, become null; the parent id keeps 0 when
        // missing.
        category.setCategoryId(id > 0 ? id : null);
        category.setParentId(parentId);
        category.setIcon(json.optString("icon"));
        category.setName(json.optString("name"));
        category.setType(json.optInt("type"));
        category.setSort(json.optInt("sort"));
        // Insert stamps created, updated and expires with one current time; update stamps updated
        // and expires; delete copies updatedOn, which this method does not set, into expiresOn.
        // These three mark the category active; any other action sets no time.
        switch (action) {
            case "cate_insert":
                category.setCreatedOn(new Date());
                category.setUpdatedOn(category.getCreatedOn());
                category.setExpiresOn(category.getCreatedOn());
                category.setActive(true);
                break;
            case "cate_update":
                category.setUpdatedOn(new Date());
                category.setExpiresOn(category.getUpdatedOn());
                category.setActive(true);
                break;
            case "cate_delete":
                category.setExpiresOn(category.getUpdatedOn());
                category.setActive(true);
                break;
        }
        return category;
    }

    private final Content parseContent(JSONObject json) {
        Content content = new Content();
        content.setCategoryId(json.optLong("_category_id"));
        long id = json.optLong("_content_id");
        // As for categories, ids of 0 or below become null; the category id is kept as read, 0
        // when missing.
        content.setContentId(id > 0 ? id : null);
        content.setType(json.optInt("type"));
        content.setTitle(json.optString("title"));
        content.setSubtitle(json.optString("subtitle"));
        content.setContent(json.optString("content"));
        content.setContentText(json.optString("content_text"));
        // Flags are true only for the value 1; 0, other numbers or a missing key give false.
        content.setLocked(json.optInt("is_locked") == 1);
        content.setTopped(json.optInt("is_topped") == 1);
        content.setTitleChanged(json.optInt("title_changed") == 1);
        content.setPreview(json.optString("preview"));
        // Same pattern as for categories, with scheduledOn in place of expiresOn.
        switch (action) {
            case "content_insert":
                content.setCreatedOn(new Date());
                content.setUpdatedOn(content.getCreatedOn());
                content.setScheduledOn(content.getCreatedOn());
                content.setActive(true);
                break;
            case "content_update":
                content.setUpdatedOn(new Date());
                content.setScheduledOn(content.getUpdatedOn());
                content.setActive(true);
                break;
            case "content_delete":
                content.setScheduledOn(content.getUpdatedOn());
                content.setActive(true);
                break;
        }
        return content;
    }
}
