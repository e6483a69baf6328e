/*
 * Push back-end contract: set up with a context, then register or unregister aliases.
 */
package app.push;

import android.content.Context;

public interface PushProvider {
    void init(Context context);

    void register(Context context, String alias);

    void unregister(Context context, String alias);
}
