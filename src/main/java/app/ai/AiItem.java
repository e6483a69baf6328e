/*
 * Holds one row of a multi-type list: display text, an int row type read through getItemType, an
 * action id, a checked flag and an arbitrary payload. Equality, hashing and toString use only
 * text, type and aid, so two rows that differ only in payload or checked compare equal. The
 * checked flag also drives canAddTodo.
 */
package app.ai;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public final class AiItem implements MultiItemEntity {
    private String text;
    /**
     * Not part of equals, hashCode or toString, and no constructor sets it; it can only be set
     * later through setPayload.
     */
    private Object payload;
    private int type;
    private int aid;
    /**
     * Starts false and is the only state behind both isChecked and canAddTodo.
     */
    private boolean checked;

    @Override
    public int getItemType() {
        // The multi-item adapter picks the row layout from this value, the same number getType
        // returns.
        return type;
    }

    /**
     * A row without an action id (aid 0).
     */
    public AiItem(String text, int type) {
        this(text, type, 0);
    }

    public AiItem(String text, int type, int aid) {
        this.text = text;
        this.type = type;
        this.aid = aid;
    }

    // Default-argument constructor: bit 4 of the mask means aid was omitted
    public AiItem(String text, int type, int aid, int mask, DefaultConstructorMarker marker) {
        // For example, mask 4 or 5 yields aid 0 whatever aid holds, while mask 0 keeps the given
        // aid.
        this(text, type, (mask & 4) != 0 ? 0 : aid);
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final int getAid() {
        return this.aid;
    }

    public final Object getPayload() {
        return this.payload;
    }


    public final boolean isChecked() {
        return this.checked;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String s) {
        Intrinsics.checkNotNullParameter(s, "<set-?>");
        this.text = s;
    }




    public final void setAid(int aid) {
        this.aid = aid;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }


    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AiItem)) {
            return false;
        } else {
            AiItem item = (AiItem) other;
            if (!Intrinsics.areEqual(this.text, item.text)) {
                return false;
            } else if (this.type != item.type) {
                return false;
            } else {
                return this.aid == item.aid;
            }
        }
    }

    public int hashCode() {
        // Example: text "a" (hash 97), type 1 and aid 2 give (97 * 31 + 1) * 31 + 2 = 93250.
        return (this.text.hashCode() * 31 + this.type) * 31 + this.aid;
    }

    public String toString() {
        String text = this.text;
        int type = this.type;
        int aid = this.aid;
        StringBuilder data = new StringBuilder();
        data.append("AiItem(text=");
        data.append(text);
        data.append(", type=");
        data.append(type);
        data.append(", aid=");
        data.append(aid);
        data.append(")");
        return data.toString();
    }

    public final int getType() {
        return type;
    }

    /**
     * A schedule card offers "add to to-do" too when the language service also heard a to-do in
     * the words (checked).
     */
    public final boolean canAddTodo() {
        return checked;
    }
}
