package ai.action;

import android.content.Context;

/**
 * One way of understanding what the user said on the AI home screen. route runs off the main
 * thread and returns a result whose type is 0 when this action does not apply.
 */
public interface AiAction {
    AiResult route(Context context, String text);
}
