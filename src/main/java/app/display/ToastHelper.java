/*
 * Shows short toasts from any thread by posting them to a Handler on the main looper, using the
 * application context; one shared instance comes from getInstance.
 */
package app.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ToastHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void showToast(Context context, String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The holder class creates the instance the first time getInstance touches it.
     */
    private static class InstanceHolder {
        private static ToastHelper instance = new ToastHelper();
    }
}
