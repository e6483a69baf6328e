package app.widget.style;

import app.util.AppUtils;

public class DarkLargeTodoStyle extends DarkTodoStyle {

    @Override
    public int getItemHeight() {
        // 38dp -> px
        return AppUtils.dpToPx(38.0f);
    }
}
