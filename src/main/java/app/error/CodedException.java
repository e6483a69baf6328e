/*
 * Checked exception carrying an int code with a message. getMessage returns the stored message
 * because the message is never passed to the superclass.
 */
package app.error;

import kotlin.jvm.internal.Intrinsics;

public final class CodedException extends Exception {

    private final int code;
    private final String message;

    public CodedException(int code, String msg) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        this.code = code;
        this.message = msg;
    }

    public final int getCode() {
        return this.code;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }
}
