/*
 * Reads a JSON array of toolbar entries from the page and folds it into one DisplayFlags object,
 * which callers fetch with getStyles. load rebuilds the style-keyed map of ToolbarItem objects. It
 * then sets each flag from the active or disabled state, or the value, of one named style. The
 * helper lookups treat a style missing from the array as false or an empty string. The same
 * DisplayFlags instance is updated in place on every load.
 */
package app.note.webbridge;

import kotlin.jvm.internal.Intrinsics;

import app.mindmap.style.DisplayFlags;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StyleMapper {
    private final DisplayFlags styles = new DisplayFlags();
    /**
     * Keyed by each item's style string. When a style repeats, the later item replaces the earlier
     * one but keeps the earlier insertion position.
     */
    private final Map<String, ToolbarItem> items = new LinkedHashMap();

    public final void load(String json) {
        try {
            Intrinsics.checkNotNullParameter(json, "json");
            // Clearing first makes styles absent from the new array read as inactive. If parsing
            // fails part way, the map keeps only the items read so far and no flag is updated.
            this.items.clear();
            JSONArray jSONArray = new JSONArray(json);
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                // Mask 31 defaults all five arguments, so each element starts as an empty item
                // before its JSON fields overwrite it.
                ToolbarItem toolbarItem = new ToolbarItem(null, null, false, false, null, 31, null);
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                // An element that is not a JSON object makes optJSONObject return null; this check
                // then throws and aborts the whole load.
                Intrinsics.checkNotNullExpressionValue(optJSONObject, "optJSONObject(...)");
                toolbarItem.updateFromJson(optJSONObject);
                // An entry without a style field is stored under the empty string.
                this.items.put(toolbarItem.getStyle(), toolbarItem);
            }
            this.styles.setCentered(isActive("header-one"));
            this.styles.setItalic(isActive("header-two"));
            this.styles.setUnderlined(isActive("header-three"));
            this.styles.setPinned(isActive("blockquote"));
            this.styles.setFlagged(isActive("code-block"));
            this.styles.setVisible(isActive("bold"));
            this.styles.setSelected(isActive("italic"));
            this.styles.setLocked(isActive("underline"));
            this.styles.setDimmed(isActive("code"));
            this.styles.setHighlighted(isActive("strike"));
            this.styles.setTagged(isActive("deep-color"));
            this.styles.setFolded(isActive("unordered-list"));
            this.styles.setNumbered(isActive("ordered-list"));
            this.styles.setChecked(isActive("dash-list"));
            this.styles.setStarred(isActive("check-list"));
            this.styles.setArchived(isActive("link"));
            this.styles.setMarked(isActive("table"));
            // The color and bg entries each feed two flags: the active state goes to linked or
            // outlined, and the item value to prefix or note.
            this.styles.setLinked(isActive("color"));
            this.styles.setPrefix(getValue("color"));
            this.styles.setOutlined(isActive("bg"));
            this.styles.setNote(getValue("bg"));
            // Only indent and outdent are read through the disabled flag rather than the active
            // one.
            this.styles.setWrapped(isDisabled("indent"));
            this.styles.setReadonly(isDisabled("outdent"));
            this.styles.setGhost(isActive("formula-block"));
            this.styles.setSubtreeHidden(isActive("unstyled"));
        } catch (Throwable throwable) {
            // sneakyThrow never returns. The throw keyword here only tells the compiler this path
            // ends, and the original exception, such as a JSONException from a malformed array,
            // reaches the caller unchanged.
            throw sneakyThrow(throwable);
        }
    }

    private final String getValue(String style) {
        String value;
        ToolbarItem toolbarItem = this.items.get(style);
        // A missing item and a null value both give the empty string, so setPrefix and setNote
        // never receive null.
        return (toolbarItem == null || (value = toolbarItem.getValue()) == null) ? "" : value;
    }

    private final boolean isActive(String style) {
        ToolbarItem toolbarItem = this.items.get(style);
        return toolbarItem != null && toolbarItem.getActive();
    }

    private final boolean isDisabled(String style) {
        ToolbarItem toolbarItem = this.items.get(style);
        return toolbarItem != null && toolbarItem.getDisabled();
    }

    public final DisplayFlags getStyles() {
        return this.styles;
    }

    // Rethrows checked exceptions such as JSONException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so no check is made and the original
        // Throwable is thrown as is.
        throw (T) thrown;
    }
}
