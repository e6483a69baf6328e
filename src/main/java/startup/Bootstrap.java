/*
 * Posts a new Bootstrap instance as an event through EventBusHelper when Starter.start is called.
 * The single Starter is reached through the static field, since its constructor is private.
 */
package startup;

import app.util.EventBusHelper;

public final class Bootstrap {

    public static final Starter starter = new Starter();

    public static final class Starter {
        public final void start() {
            EventBusHelper.postEvent(new Bootstrap());
        }

        private Starter() {
        }

    }
}
