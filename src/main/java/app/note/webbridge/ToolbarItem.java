/*
 * Holds one toolbar entry as reported by the page: a label, a style key, active and disabled
 * flags, and a value string. Instances start from the all-defaults constructor and are then filled
 * by updateFromJson, which overwrites every field.
 */
package app.note.webbridge;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class ToolbarItem {
    private boolean active;
    private boolean disabled;
    private String label;
    private String style;
    private String value;

    public ToolbarItem(String label, String style, boolean active, boolean disabled, String value) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(style, "style");
        Intrinsics.checkNotNullParameter(value, "value");
        this.label = label;
        this.style = style;
        this.active = active;
        this.disabled = disabled;
        this.value = value;
    }

    public final void updateFromJson(JSONObject json) {
        Intrinsics.checkNotNullParameter(json, "json");
        String optString = json.optString("label");
        Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
        this.label = optString;
        String optString2 = json.optString("style");
        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
        this.style = optString2;
        // optBoolean gives false for a missing key, so an entry without active or disabled reads
        // as neither.
        this.active = json.optBoolean("active");
        this.disabled = json.optBoolean("disabled");
        // The value comes from the _value key. Like label and style, it becomes an empty string
        // when absent, so no string field is left null.
        String optString3 = json.optString("_value");
        Intrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
        this.value = optString3;
    }

    public final boolean getActive() {
        return active;
    }

    public final boolean getDisabled() {
        return disabled;
    }

    public final String getStyle() {
        return style;
    }

    public final String getValue() {
        return value;
    }

    // Bits of mask select which arguments fall back to their defaults
    public ToolbarItem(String str, String str2, boolean z, boolean z2, String str3, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Mask 31, binary 11111, sets all five bits, so every argument takes its default of an
        // empty string or false. Mask 5 would default only label and active.
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, (i & 4) != 0 ? false : z, (i & 8) != 0 ? false : z2, (i & 16) != 0 ? "" : str3);
    }

    /**
     * Same as passing every default, giving an item whose strings are empty and whose flags are
     * both false.
     */
    public ToolbarItem() {
        this(null, null, false, false, null, 31, null);
    }
}
