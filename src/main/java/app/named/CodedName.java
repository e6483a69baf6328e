/*
 * Immutable pairing of an int code with a name and an optional payload. toString returns the name
 * alone, so an instance displays as plain text wherever objects are rendered through toString.
 */
package app.named;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CodedName {

    public static final Companion Companion = new Companion(null);

    private final int code;
    private final String name;
    private final Object payload;

    public CodedName(int code, String name, Object payload) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.code = code;
        this.name = name;
        this.payload = payload;
    }

    /** Kotlin's CodedName(code, name) as Java calls it: payload defaults to null. */
    public CodedName(int code, String name) {
        this(code, name, null);
    }

    /**
     * Kotlin default-argument bridge: mask bit 2 replaces the name with 'unknown' and bit 4
     * replaces the payload with null. So mask 6 with code 5 yields CodedName(5, 'unknown', null).
     */
    public CodedName(int code, String name, Object payload, int mask, DefaultConstructorMarker marker) {
        this(code, (mask & 2) != 0 ? "unknown" : name, (mask & 4) != 0 ? null : payload);
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
