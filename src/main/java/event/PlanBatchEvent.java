package event;

import app.util.EventBusHelper;

/**
 * Posted after several plans were added at once.
 */
public final class PlanBatchEvent {
    public static final PlanBatchEvent INSTANCE = new PlanBatchEvent();

    private PlanBatchEvent() {
    }

    public void post() {
        EventBusHelper.postEvent(this);
    }
}
