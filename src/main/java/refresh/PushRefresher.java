/*
 * Registers one content observer on the calendar's events URI, with descendant URIs included, and
 * forwards each change to the callback. start and release bracket that single registration and
 * share the started flag, so either may be called more than once without a second registration or
 * a failed unregister.
 */
package refresh;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

/**
 * Watches the phone's calendar and runs the callback when its events change, so pages showing
 * phone schedules reload. Watching needs the calendar permission; without it start does nothing.
 */
public final class PushRefresher {

    private final Context context;
    private final Runnable onChange;
    private final ContentObserver observer;
    private boolean started;

    public PushRefresher(Context context, Runnable onChange) {
        // Only the application context is kept, so the registration does not hold on to the
        // calling screen.
        this.context = context.getApplicationContext();
        this.onChange = onChange;
        // The handler on the main looper makes the callback run on the main thread, whichever
        // thread reported the change.
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                PushRefresher.this.onChange.run();
            }
        };
    }

    public synchronized void start() {
        // Returns while already registered or while the permission is missing; a later call made
        // after the grant registers.
        if (started || context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        context.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer);
        started = true;
    }

    public synchronized void release() {
        // Unregisters only what start registered, so release without start, or called twice, does
        // nothing.
        if (started) {
            context.getContentResolver().unregisterContentObserver(observer);
            started = false;
        }
    }
}
