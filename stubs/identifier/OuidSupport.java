// Stand-in for the phone maker's open-id SDK (no registry serves it): there is no maker's id
// service on this host, so no device supports it and no id is handed out.
package identifier;

import android.content.Context;

public final class OuidSupport {

    private OuidSupport() {
    }

    public boolean isSupported(Context context) {
        return false;
    }

    /** The id of the given kind ("OUID", ...); empty, as no service answers. */
    public String getId(Context context, String kind) {
        return "";
    }

    public static final class Holder {
        public static final OuidSupport INSTANCE = new OuidSupport();

        private Holder() {
        }
    }
}
