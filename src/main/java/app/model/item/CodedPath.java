/*
 * Pairs an int code with a path so a multi-item list adapter can pick a row layout from the code.
 * getItemType returns the code unchanged, and the path is the row's payload.
 */
package app.model.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CodedPath implements MultiItemEntity {
    public static final Companion companion = new Companion(null);
    private final int code;
    private final String path;

    public CodedPath(int code, String path) {
        // The path must be non-null, and the check throws before any field is set.
        Intrinsics.checkNotNullParameter(path, "path");
        this.code = code;
        this.path = path;
    }

    public final String getPath() {
        return this.path;
    }


    @Override
    public int getItemType() {
        return code;
    }

    /**
     * Has no members; it exists only as the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
