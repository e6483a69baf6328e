/*
 * Immutable holder for an email string; the constructor throws on null, so getEmail never returns
 * null.
 */
package login;

import kotlin.jvm.internal.Intrinsics;

public final class EmailCredential {
    private final String email;

    public EmailCredential(String email) {
        Intrinsics.checkNotNullParameter(email, "email");
        this.email = email;
    }

    public final String getEmail() {
        return this.email;
    }
}
