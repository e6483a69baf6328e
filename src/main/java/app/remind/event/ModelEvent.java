/*
 * Carries one RepeatOption with a tag through EventBusHelper, so subscribers can tell which sender
 * the option belongs to by its tag.
 */
package app.remind.event;

import app.reminder3.RepeatOption;
import app.util.EventBusHelper;

public class ModelEvent {
    private final RepeatOption model;
    private final String tag;

    public ModelEvent(RepeatOption model, String tag) {
        this.model = model;
        this.tag = tag;
    }

    public static void post(RepeatOption model, String tag) {
        EventBusHelper.postEvent(new ModelEvent(model, tag));
    }

    public RepeatOption getModel() {
        return model;
    }

    public String getTag() {
        return tag;
    }
}
