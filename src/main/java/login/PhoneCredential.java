package login;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneCredential {
    private final String phone;

    public PhoneCredential(String str) {
        Intrinsics.checkNotNullParameter(str, "phone");
        this.phone = str;
    }

    public final String getPhone() {
        return this.phone;
    }
}
