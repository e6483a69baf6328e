/*
 * Immutable holder for a phone string; the constructor throws on null, so getPhone never returns
 * null.
 */
package login;

import kotlin.jvm.internal.Intrinsics;

public final class PhoneCredential {
    private final String phone;

    public PhoneCredential(String phone) {
        Intrinsics.checkNotNullParameter(phone, "phone");
        this.phone = phone;
    }

    public final String getPhone() {
        return this.phone;
    }
}
