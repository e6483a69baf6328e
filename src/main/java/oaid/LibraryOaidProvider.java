/*
 * Returns ff.b_2's identifier when its context-free support check passes and logs the result;
 * otherwise null.
 */
package oaid;

import android.content.Context;

public class LibraryOaidProvider implements se.a_2 {

    @Override
    public String a(Context context) {
        if (context == null) return null;
        boolean isSupported = ff.b_2.a();
        we.a_2.c("getOAID", "isSupported", isSupported);
        return !isSupported ? null : ff.b_2.b(context);
    }
}
