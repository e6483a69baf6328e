/*
 * Posts a new Startup instance as an event through EventBusHelper when Launcher.launch is called.
 * The single Launcher is reached through the static field, since its constructor is private.
 */
package startup;

import app.util.EventBusHelper;

public final class Startup {

    public static final Launcher launcher = new Launcher();

    public static final class Launcher {

        public final void launch() {
            EventBusHelper.postEvent(new Startup());
        }

        private Launcher() {
        }

    }

}
