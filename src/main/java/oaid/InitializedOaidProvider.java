/*
 * Works like the other providers, but ef.a_2.c runs once per instance, on the first call with a
 * non-null context, before the support check.
 */
package oaid;

import android.content.Context;

public class InitializedOaidProvider implements se.a_2 {
    public boolean initialized = false;

    @Override
    public String a(Context context) {
        if (context == null) return null;
        if (!initialized) {
            ef.a_2.c(context);
            initialized = true;
        }
        boolean isSupported = ef.a_2.a();
        we.a_2.c("getOAID", "isSupported", isSupported);
        return !isSupported ? null : ef.a_2.b(context);
    }
}
