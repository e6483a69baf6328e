/*
 * Builds one unsaved module-2 reminder for a single remind type, using the RemindEntity given to
 * the constructor. getRemindReminders applies it to each type left after filtering, so one remind
 * event can yield several reminders.
 */
package app.notice;

import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.time.IsoDuration;
import app.time.ReminderUtils;

final class RemindReminderMapper extends Lambda implements Function1 {
    /**
     * The owner whose user, server id and local id are copied into every reminder.
     */
    final RemindEntity remindEntity;

    public final EventReminder createReminder(int remindType) {
        // Each reminder is marked created and has no Id. mergeReminders therefore sees it as
        // unsaved.
        EventReminder reminder = new EventReminder();
        ReminderUtils.markCreated(reminder);
        reminder.setUserId(remindEntity.getUser_id());
        reminder.setModuleId(2);
        reminder.setEventId(remindEntity.getServer_id());
        reminder.setLocalEventId(remindEntity.getId());
        // Type 2 puts 9 in the field getDayNotificationReminders fills with the hour and also sets
        // the same-day-zero flag. Types 3 to 5 put 1, 3 and 6 in that hour field. Types 6 and 7
        // put 1 and 3 in the field before it, and types 8 and 9 put 1 and 2 one field earlier
        // still. Types 1 and 10 use a default IsoDuration. Types 4, 5 and 9 clear the preset flag,
        // and any other type gets no trigger or flags.
        switch (remindType) {
            case 1:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 2:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 0, 9, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                ReminderUtils.setSameDayZeroFlag(reminder, true);
                break;
            case 3:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 0, 1, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 4:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 0, 3, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 5:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 0, 6, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 6:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 1, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 7:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        0, 3, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 8:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        1, 0, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 9:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration(true, 0, 0,
                        2, 0, 0, 0, 0));
                ReminderUtils.setPresetFlag(reminder, false);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            case 10:
                ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
                ReminderUtils.setPresetFlag(reminder, true);
                ReminderUtils.setEnabledFlag(reminder, true);
                break;
            default:
                break;
        }
        return reminder;
    }

    /**
     * Arity 1 goes to the Lambda base. The entity is kept for every later call.
     */
    RemindReminderMapper(RemindEntity entity) {
        super(1);
        remindEntity = entity;
    }

    @Override
    public Object invoke(Object object) {
        // Elements arrive as boxed Integers from StringToIntMapper, so they are unboxed through
        // Number.
        return createReminder(((Number) object).intValue());
    }
}
