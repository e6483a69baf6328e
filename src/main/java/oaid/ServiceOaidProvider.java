/*
 * Returns hf.a_2's identifier when its support check passes, logging the result; a null context or
 * failed check yields null.
 */
package oaid;

import android.content.Context;

public class ServiceOaidProvider implements se.a_2 {

    @Override
    public String a(Context context) {
        if (context == null) return null;
        boolean isSupported = hf.a_2.b();
        we.a_2.c("getOAID", "isSupported", isSupported);
        return !isSupported ? null : hf.a_2.c(context);
    }
}
