/*
 * Gets the identifier from a bound system service: it binds with BIND_AUTO_CREATE, waits up to
 * five seconds for the binder, calls getOAID through the AIDL stub, then unbinds. The connector's
 * queue carries the binder from the connection callback to the waiting caller.
 */
package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SamsungOaidProvider implements se.a_2 {
    public static final class ServiceConnector implements ServiceConnection {
        public boolean taken = false;
        public final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();

        public ServiceConnector() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binders.put(service);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Single use; a second call throws IllegalStateException, and a timeout returns null,
         * which makes the stub call fail so a returns null.
         */
        public IBinder takeBinder() throws InterruptedException {
            if (taken) throw new IllegalStateException();
            taken = true;
            return this.binders.poll(5L, TimeUnit.SECONDS);
        }
    }

    /**
     * Connection callbacks arrive on the main thread, so this must run on another thread; on the
     * main thread the wait always times out.
     */
    @Override
    public String a(Context context) {
        ServiceConnector connector = new ServiceConnector();
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        if (!context.bindService(intent, connector, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        String oaid;
        try {
            oaid = com.samsung.android.deviceidservice.IDeviceIdService.Stub.asInterface(connector.takeBinder()).getOAID();
        } catch (Exception ignored) {
            oaid = null;
        } finally {
            // Runs on every path after a successful bind, including timeouts and remote errors.
            context.unbindService(connector);
        }
        return oaid;
    }
}
