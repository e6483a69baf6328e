/*
 * Bundles one remind entity with two lists of related entities, keeping the given references as
 * they are.
 */
package app.reminder3;

import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.List;

/**
 * 封装一个提醒实体及两个相关列表
 */
public class ReminderGroup {

    RemindEntity remind;
    List<RemindEntity> firstList;
    List<RemindEntity> secondList;

    public ReminderGroup(RemindEntity remind, List<RemindEntity> firstList, List<RemindEntity> secondList) {
        this.remind = remind;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    public List<RemindEntity> getFirstList() {
        return firstList;
    }

    public RemindEntity getRemind() {
        return remind;
    }

    public List<RemindEntity> getSecondList() {
        return secondList;
    }
}
