package login;

import kotlin.jvm.internal.Intrinsics;

public final class EmailCredential {
    private final String email;

    public EmailCredential(String str) {
        Intrinsics.checkNotNullParameter(str, "email");
        this.email = str;
    }

    public final String getEmail() {
        return this.email;
    }
}
