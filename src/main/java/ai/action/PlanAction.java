package ai.action;

import android.content.Context;

/**
 * To-do commands: "待办", "新待办", "新建待办" or "添加待办" alone asks for the content, which is
 * said next (type 5); followed by words, those words become a to-do at once (type 3).
 */
public class PlanAction implements AiAction {

    private static final String[] KEYWORDS = {"新建待办", "添加待办", "新待办", "待办"};

    @Override
    public AiResult route(Context context, String text) {
        for (String keyword : KEYWORDS) {
            if (text.startsWith(keyword)) {
                String content = text.substring(keyword.length()).replaceFirst("^[，,：: ]+", "");
                AiResult result = content.isEmpty() ? new AiResult("请说出待办内容", 5) : new AiResult(content, 3);
                result.setInput(text);
                result.setTime(System.currentTimeMillis());
                return result;
            }
        }
        return new AiResult();
    }
}
