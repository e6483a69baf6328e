/*
 * A BaseView with one method for an error and one for a loaded GoalTemplate.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import app.base2.BaseView;

public interface TemplateCallback extends BaseView {
    void onError(Throwable th);

    void onTemplateLoaded(GoalTemplate goalTemplate);
}
