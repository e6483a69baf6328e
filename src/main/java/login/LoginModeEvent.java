/*
 * Event carrying the chosen login mode, ACCOUNT or PHONE_SMS_CODE, and a tag string. The static
 * send and the Sender instance's send both end in EventBusHelper.postEvent with a new event. Both
 * values are null-checked in the constructor and again in Sender.send, so a received event always
 * holds non-null values.
 */
package login;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

public final class LoginModeEvent {
    public static final Sender Sender = new Sender((DefaultConstructorMarker) null);
    
    private final LoginMode loginMode;
    private final String tag;

    public LoginModeEvent(LoginMode loginMode, String tag) {
        Intrinsics.checkNotNullParameter(loginMode, "loginMode");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.loginMode = loginMode;
        this.tag = tag;
    }

    public static final void send(LoginMode loginMode, String tag) {
        Sender.send(loginMode, tag);
    }

    public final LoginMode getLoginMode() {
        return this.loginMode;
    }

    public final String getTag() {
        return this.tag;
    }

    public enum LoginMode {
        ACCOUNT,
        PHONE_SMS_CODE;

        private static final EnumEntries<LoginMode> entries = EnumEntriesKt.enumEntries(values());
    }

    public static final class Sender {
        private Sender() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Sender(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void send(LoginMode loginMode, String tag) {
            Intrinsics.checkNotNullParameter(loginMode, "mode");
            Intrinsics.checkNotNullParameter(tag, "tag");
            EventBusHelper.postEvent(new LoginModeEvent(loginMode, tag));
        }
    }
}
