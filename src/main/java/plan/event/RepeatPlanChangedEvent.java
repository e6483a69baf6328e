package plan.event;

import app.util.EventBusHelper;

/**
 * Posted after a plan of a repeat series was saved.
 */
public final class RepeatPlanChangedEvent {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void post() {
            EventBusHelper.postEvent(new RepeatPlanChangedEvent());
        }
    }
}
