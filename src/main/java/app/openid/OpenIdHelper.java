/*
 * Gives static access to an identifier provided through CalendarTodayStyle. isSupported needs no
 * Context from the caller: it obtains the application Context by reflection and hands it to
 * CalendarTodayStyle. getOpenId takes the caller's Context and passes its application context
 * along with the b field of that same supplier.
 */
package app.openid;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class OpenIdHelper {

    /**
     * Cached after the first successful lookup so later isSupported calls skip Class.forName and
     * getMethod.
     */
    public static Method currentApplicationMethod;

    public static final boolean isSupported() {
        Context app = null;
        try {
            // Looks up the application context through the hidden ActivityThread API
            if (currentApplicationMethod == null) {
                Class<?> clazz = Class.forName("android.app.ActivityThread");
                currentApplicationMethod = clazz.getMethod("currentApplication");
                currentApplicationMethod.setAccessible(true);
            }
            // The static method is invoked with a null receiver; any reflection failure is logged
            // and leaves app null.
            app = (Context) currentApplicationMethod.invoke(null);
        } catch (Exception e) {
            Log.e("OpenIdHelper", "ActivityThread:currentApplication --> " + e.toString());
        }
        // Without a Context, CalendarTodayStyle is never consulted and the answer is false.
        if (app == null) return false;

        boolean initSuc = CalendarTodayStyle.b().g(app, false);
        return initSuc;
    }

    public static String getOpenId(Context context) {
        CalendarTodayStyle idSupplier = CalendarTodayStyle.b();
        return idSupplier.c(context.getApplicationContext(), idSupplier.b);
    }
}
