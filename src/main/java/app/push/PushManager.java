/*
 * Eagerly created singleton that picks one push provider for the device, keeps the application
 * context and one listener, and relays callbacks to that listener. initialize must run first: it
 * stores the context and, only for one hard-coded package name, chooses and initialises the
 * provider. Until then the provider stays null, and setAlias, registerAlias and onEvent skip every
 * provider call.
 */
package app.push;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.push.heytap.HeytapPushProvider;
import app.push2.PushHelper;
import push.HuaweiPushService;
import push.vivo.VivoPushProvider;

public class PushManager implements PushListener {

    private static final PushManager instance = new PushManager();
    private Context appContext;
    private PushListener listener;
    private String alias;

    private PushProvider provider;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    private boolean isHuawei() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
    }

    private boolean isOppo() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("OPPO");
    }

    private boolean isVivo() {
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    private boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
    }

    /**
     * Manufacturer matches are tried first and compared without case; if none matches, two static
     * support probes run in order, and the default helper is the fallback. For example, an
     * unmatched manufacturer whose first probe fails and whose second passes gets the second
     * probe's provider.
     */
    private PushProvider chooseProvider() {
        if (isXiaomi()) {
            return new PushHelper();
        }
        if (isHuawei()) {
            return new HuaweiPushService();
        }
        if (isOppo()) {
            return new HeytapPushProvider();
        }
        if (isVivo()) {
            return new VivoPushProvider();
        }

        if (HeytapPushProvider.isPushSupported(appContext)) {
            return new HeytapPushProvider();
        }
        if (VivoPushProvider.isSupported(appContext)) {
            return new VivoPushProvider();
        }

        return new PushHelper();
    }

    private void initProvider() {
        provider = chooseProvider();
        provider.init(appContext);
    }

    /**
     * Every event first unregisters the alias stored by setAlias, which is null if setAlias never
     * stored one, and then forwards the event.
     */
    @Override
    public void onEvent(int event, String msg) {
        if (provider != null) {
            provider.unregister(appContext, alias);
        }
        if (listener != null) {
            listener.onEvent(event, msg);
        }
    }

    @Override
    public void onMessage(int messageType, Object content) {
        if (listener != null) {
            listener.onMessage(messageType, content);
        }
    }

    public void initialize(Context context, PushListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
        if ("cn.cynevik.android".equals(context.getApplicationInfo().packageName)) {
            initProvider();
        }
    }

    /**
     * Null or empty aliases are ignored entirely; reInit calls init again on the existing provider
     * without choosing a new one.
     */
    public void setAlias(String alias, boolean reInit) {
        if (!TextUtils.isEmpty(alias)) {
            this.alias = alias;
            if (reInit && provider != null) {
                provider.init(appContext);
            }
        }
    }

    /**
     * Uses the argument directly and does not store it, so onEvent still unregisters whatever
     * setAlias last saved.
     */
    public void registerAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            if (provider != null) {
                provider.register(appContext, alias);
            }
        }
    }
}
