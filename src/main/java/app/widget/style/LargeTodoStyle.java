package app.widget.style;

import app.util.AppUtils;

public class LargeTodoStyle extends TodoGrade4Theme {

    @Override
    public int getItemHeight() {
        // 38dp -> px
        return AppUtils.dpToPx(38.0f);
    }

}
