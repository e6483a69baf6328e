package ai.action;

import android.content.Context;

/**
 * "新笔记…", "记笔记…" or "笔记…": keeps what was said as a voice note (type 4), the words after
 * the keyword as its text.
 */
public class NoteAction implements AiAction {

    private static final String[] KEYWORDS = {"新笔记", "记笔记", "记一下", "笔记"};

    @Override
    public AiResult route(Context context, String text) {
        for (String keyword : KEYWORDS) {
            if (text.startsWith(keyword)) {
                String content = text.substring(keyword.length()).replaceFirst("^[，,：: ]+", "");
                AiResult result = new AiResult(content.isEmpty() ? text : content, 4);
                result.setInput(text);
                result.setTime(System.currentTimeMillis());
                return result;
            }
        }
        return new AiResult();
    }
}
