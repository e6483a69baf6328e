/*
 * Connects the app's push provider interface to the MiPush client. init registers the app with the
 * push service and silences the SDK's logging. register and unregister subscribe to or unsubscribe
 * from a topic named by the note id, and only when that id is non-empty. getMessageExtras reads
 * the extras map carried by a push intent.
 */
package app.push2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.push.PushProvider;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;
import java.util.Objects;

public class PushHelper implements PushProvider {
    /**
     * Returns the extras of the MiPushMessage stored under "key_message". It returns null when
     * that extra is missing, has another type or cannot be read. A null intent throws
     * NullPointerException before the try.
     */
    public static Map<String, String> getMessageExtras(Intent intent) {
        Objects.requireNonNull(intent);
        try {
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
            return miPushMessage != null ? miPushMessage.getExtra() : null;
        } catch (Exception ignore) {
            // unreadable extra, treated as absent
        }
        return null;
    }

    private void registerPush(Context ctx) {
        if (ctx.getPackageName().endsWith(".rc")) {
            MiPushClient.registerPush(ctx, "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
        } else {
            MiPushClient.registerPush(ctx, "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
        }

        // 实现日志接口，并赋值到SDK
        Logger.setLogger(ctx,new LoggerInterface() {
            @Override
            public void log(String content, Throwable throwable) {
                // do nothing
            }

            @Override
            public void log(String content) {
                // do nothing
            }
        });

        // Also turns off the SDK's file logging; the logger installed above already discards all
        // log calls.
        Logger.disablePushFileLog(ctx);
    }

    @Override
    public void register(Context context, String noteId) {
        if (!TextUtils.isEmpty(noteId)) {
            MiPushClient.subscribe(context, noteId, null);
        }
    }

    @Override
    public void unregister(Context context, String noteId) {
        if (!TextUtils.isEmpty(noteId)) {
            MiPushClient.unsubscribe(context, noteId, null);
        }
    }

    @Override
    public void init(Context ctx) {
        registerPush(ctx);
    }

}
