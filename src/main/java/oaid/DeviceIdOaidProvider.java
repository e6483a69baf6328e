/*
 * Returns the sf.d_2 identifier only when its support check passes, logging that result; a null
 * context or failed check yields null.
 */
package oaid;

import android.content.Context;

public class DeviceIdOaidProvider implements se.a_2 {

    public DeviceIdOaidProvider() {
    }

    @Override
    public String a(Context context) {
        if (context == null) return null;
        boolean isSupported = sf.d_2.b(context);
        we.a_2.c("getOAID", "isSupported", isSupported);
        return !isSupported ? null : sf.d_2.a(context);
    }
}
