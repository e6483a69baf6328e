package richtext;

import android.app.Activity;
import android.content.Intent;

/**
 * The screen a rich-text editor sits on, for what the editor opens over it.
 */
public class GoalReminderScheduler {
    private final Activity activity;

    public GoalReminderScheduler(Activity activity) {
        this.activity = activity;
    }

    /** Starts a picker or other screen over this one; its result comes back to this activity. */
    public void open(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
