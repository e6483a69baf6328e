/*
 * A BaseView that is handed two lists of goal templates together through onTemplatesLoaded.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import app.base2.BaseView;

import java.util.List;

public interface TemplateListCallback extends BaseView {
    void onTemplatesLoaded(List<? extends GoalTemplate> list, List<? extends GoalTemplate> list2);
}
