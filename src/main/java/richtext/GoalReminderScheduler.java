package richtext;

import android.app.Activity;

/**
 * The screen a rich-text editor sits on, for what the editor opens over it.
 */
public class GoalReminderScheduler {
    private final Activity activity;

    public GoalReminderScheduler(Activity activity) {
        this.activity = activity;
    }
}
