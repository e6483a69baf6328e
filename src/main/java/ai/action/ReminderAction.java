package ai.action;

import android.content.Context;

/**
 * "提醒我…" or "提醒…" that the language service did not place: the words after the keyword are
 * asked once more without it; when still no time is found they become a to-do (type 3).
 */
public class ReminderAction implements AiAction {

    private static final String[] KEYWORDS = {"提醒我", "提醒"};

    private final ScheduleAction scheduleAction = new ScheduleAction();

    @Override
    public AiResult route(Context context, String text) {
        for (String keyword : KEYWORDS) {
            if (text.startsWith(keyword) && text.length() > keyword.length()) {
                String content = text.substring(keyword.length());
                AiResult result = scheduleAction.route(context, content);
                if (!result.getDone()) {
                    result = new AiResult(content, 3);
                    result.setTime(System.currentTimeMillis());
                }
                result.setInput(text);
                return result;
            }
        }
        return new AiResult();
    }
}
