/*
 * Turns an assistant AiResult into saved notes, voice notes, reminders, schedules and plans, and
 * removes notes, schedules and plans again. Each create method fills a new entity from the current
 * UserSession and from the result's text and times, then hands it to one of four presenters built
 * when the object is constructed. The same instance is passed to every presenter as its view or
 * callback, so completion comes back through the overridden methods at the end. Those methods post
 * event-bus messages so that other screens refresh. The error callbacks have empty bodies, so a
 * failed save produces no event.
 */
package ai.action;

import app.base.util.UserSession;
import app.events2.ValueEvent;
import app.goal.cache.PageUtils;
import app.note.event.NotesRefreshEvent;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanAddCallback;
import app.plan.callback.PlanDeleteCallback;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanPresenterView;
import app.remind.event.RemindEvent;
import app.notes.mvp.AddNoteView;
import app.notes.mvp.NotePagePresenter;
import app.notes.mvp.PagesAddView;
import app.schedule.event.ScheduleReminderEvent;
import app.schedule2.AddScheduleView;
import app.schedule2.SchedulePresenter;
import app.schedule2.ScheduleDeleteView;
import app.util.CalendarUtils;
import app.util.DateUtils;
import app.util.EventBusHelper;
import app.view.util.ResourceExtKt;
import event.PlanUpdateEvent;
import reminder.remind.RemindCreatePresenter;
import reminder.remind.RemindDetailView;
import ui.RepositoryHolder;

import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import kotlin.collections.CollectionsKt;

public final class AssistantActions implements AddScheduleView, PlanAddCallback, RemindDetailView, AddNoteView, ScheduleDeleteView, PlanDeleteCallback, PagesAddView {

    /**
     * Built in its field initializer with this, before the constructor body runs; the other three
     * presenters are built in the constructor and likewise receive this as their view.
     */
    private final SchedulePresenter scheduleController = new SchedulePresenter(this);
    private final PlanPresenter planController;
    private final NotePagePresenter noteRepository;
    private final RemindCreatePresenter remindController;

    public AssistantActions() {
        planController = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));
        noteRepository = new NotePagePresenter(this);
        remindController = new RemindCreatePresenter(this, RepositoryHolder.getRepository());
    }

    /**
     * Saves a plain text page under the all-notes category, with the result's text as the page
     * body.
     */
    public void createNoteFromResponse(AiResult response) {
        Page page = Page.newNote();
        page.setType(Page.TYPE_TEXT);
        page.setUserId(UserSession.getUserIdInt());
        page.setLocalParentId(NoteCategory.ALL_CATEGORY_ID.longValue());

        PageText pageText = new PageText();
        pageText.setText(response.getText());
        PageUtils.applyTextName(page, pageText);
        // One clock read is shared by the created, updated and last-read times, so the three match
        // exactly.
        long now = System.currentTimeMillis();
        page.setCreatedOn(now);
        page.setUpdatedOn(now);
        page.setLastReadTime(now);

        noteRepository.saveNote(page, pageText);
    }

    /**
     * Builds a solar, non-repeating reminder with an empty remark for the current user and submits
     * it; onRemindSaved runs when the presenter reports success.
     */
    public void createReminder(AiResult response) {
        RemindEntity remindData = new RemindEntity();
        remindData.setSid(UserSession.getSid());
        remindData.setUser_id(UserSession.getUserIdInt());
        remindData.setContent(response.getText());
        remindData.setLunar(false);
        // getStartTime is boxed, so a missing time is checked before unboxing and replaced by the
        // current instant.
        long contentDate = response.getStartTime() != null ? response.getStartTime() : System.currentTimeMillis();
        remindData.setContentDate(new Date(contentDate));
        remindData.setRemark("");
        remindData.setRepeatType(0);
        remindController.createRemind(remindData);
    }

    /**
     * Creates and submits a schedule and returns the same object that was handed to the presenter.
     */
    public ScheduleEntity createSchedule(AiResult response) {
        var schedule = new ScheduleEntity();
        schedule.setSid(UserSession.getSid());
        schedule.setUser_id(UserSession.getUserIdInt());
        schedule.setContent(response.getText());
        // nextInt(7) picks a colour index from 0 to 6 inclusive.
        schedule.setColor(new Random().nextInt(7));
        schedule.setAllDay(response.isAllDay());
        long startTime = response.getStartTime() != null ? response.getStartTime() : System.currentTimeMillis();
        // 分钟精度，秒和毫秒归零
        schedule.setStartTime((startTime / 60000) * 60000);
        // Without an end time, the end is the truncated start plus 3,600,000 ms, which is one
        // hour.
        schedule.setEndTime(response.getEndTime() != null ? response.getEndTime() : schedule.getStartTime() + 3600000);
        // All-day schedules are widened to whole days: the start moves to the start of its day and
        // the end to the end of the end time's day. One Calendar is used for both, and the start
        // is stored before the Calendar is reset for the end.
        if (schedule.getAllDay()) {
            Calendar startInstance = Calendar.getInstance();
            startInstance.setTimeInMillis(schedule.getStartTimeMs());
            DateUtils.setToStartOfDay(startInstance);
            schedule.setStartTime(startInstance.getTimeInMillis());
            startInstance.setTimeInMillis(schedule.getEndTimeMs());
            DateUtils.setToEndOfDay(startInstance);
            schedule.setEndTime(startInstance.getTimeInMillis());
        }

        scheduleController.addSchedule(schedule, Collections.emptyList());
        return schedule;
    }

    /**
     * Creates a read plan with a default remind time of 60*60*9 = 32,400 seconds after midnight. A
     * notification is set only when the result carries a start time.
     */
    public PlanEntity createPlan(AiResult response) {
        var plan = new PlanEntity();
        plan.setSid(UserSession.getSid());
        plan.setUser_id(UserSession.getUserIdInt());
        plan.setContent(response.getText());

        //统一默认提醒时间9：00
        plan.setRemindTime(60 * 60 * 9);

        plan.setIsRead(true);
        if (response.getStartTime() != null) {
            plan.setNotifyTime(response.getStartTime());
            // isSetTime is 1 for timed results and 0 for all-day ones; notify is switched on in
            // both cases.
            plan.setIsSetTime(!response.isAllDay() ? 1 : 0);
            plan.setNotify(1);
        }

        // Calls Kotlin's default-arguments entry point: mask 2 marks the second parameter as
        // omitted, so its declared default applies instead of the passed null.
        PlanPresenterView.DefaultImpls.addPlan$default(planController, plan, null, 2, null);
        return plan;
    }

    /**
     * Saves a voice-type page whose text comes from the result and returns it. The audio file is
     * attached only for a non-null, non-empty path, so a missing path still yields a voice page,
     * just without an attachment.
     */
    public Page createVoiceNote(AiResult response, String voicePath) {
        Page note = Page.newNote();
        note.setUserId(UserSession.getUserIdInt());
        note.setLocalParentId(NoteCategory.ALL_CATEGORY_ID.longValue());

        PageText text = new PageText();
        text.setText(response.getText());
        PageUtils.applyTextName(note, text);
        PageUtils.applyTextName(note, text);
        note.setType(Page.TYPE_VOICE);
        if (voicePath != null && voicePath.length() != 0)
            note.note().addVoiceAttachment(new File(voicePath));
        long now = System.currentTimeMillis();
        note.setCreatedOn(now);
        note.setUpdatedOn(now);
        note.setLastReadTime(now);
        noteRepository.saveNote(note, text);
        return note;
    }

    public void removeNote(Page entity) {
        noteRepository.deletePage(entity);
    }

    public void removeSchedule(ScheduleEntity entity) {
        scheduleController.deleteSchedule(entity);
    }

    public void removePlan(PlanEntity entity) {
        // Wraps the single plan in a one-element list; mask 2 again leaves the second parameter at
        // its default.
        PlanPresenterView.DefaultImpls.deletePlans$default(planController, CollectionsKt.listOf(entity), null, 2, null);
    }

    /**
     * Across these callbacks, the first ValueEvent argument is 1 for schedules, 2 for reminders
     * and 4 for plans. The second is 1 after an add and 3 after a delete, and the last two carry
     * the entity id and its time.
     */
    @Override
    public void addComplete(ScheduleEntity entity) {
        ScheduleReminderEvent.postSimple(entity, 0);
        EventBusHelper.postEvent(new ValueEvent(1, 1, entity.getId(), entity.getStartTimeMs()));
    }

    /**
     * Empty, as are addNoteError and showSaveError, so failures reported by the presenters go no
     * further.
     */
    @Override
    public void addError(Throwable throwable) {
    }

    @Override
    public void onScheduleDeleted(ScheduleEntity entity) {
        // Passes the entity id as an extra argument, unlike the add path, which uses postSimple
        // with 0.
        ScheduleReminderEvent.postWithTime(entity, 2, entity.getId());
        EventBusHelper.postEvent(new ValueEvent(1, 3, entity.getId(), entity.getStartTimeMs()));
    }

    @Override
    public void planAddComplete(PlanEntity plan) {
        PlanUpdateEvent.Companion.post(null, false, true);
        ValueEvent.post(4, 1, plan.getId(), plan.getNotifyTime());
    }

    /**
     * Only the first plan supplies the id and time for the ValueEvent. An empty list would throw
     * IndexOutOfBoundsException, though removePlan always passes exactly one plan.
     */
    @Override
    public void deletePlans(List<? extends PlanEntity> plans, List<Integer> list) {
        ResourceExtKt.postEvent(new PlanUpdateEvent(null, false, false, true, 0L, 21, null));
        ValueEvent.post(4, 3, plans.get(0).getId(), plans.get(0).getNotifyTime());
    }

    @Override
    public void onRemindSaved(RemindEntity entity) {
        RemindEvent.post(entity);
        EventBusHelper.postEvent(new ValueEvent(2, 1, entity.getId(), entity.getContentTimeMs()));
    }

    /**
     * Every note completion callback, for one page or several, posts the same NotesRefreshEvent.
     */
    @Override
    public void addNoteComplete(Page entity) {
        NotesRefreshEvent.post();
    }

    @Override
    public void addNoteError(Throwable throwable) {
    }

    @Override
    public void onPageAdded(Page entity) {
        NotesRefreshEvent.post();
    }

    @Override
    public void onPagesAdded(List<Page> list) {
        NotesRefreshEvent.post();
    }

    @Override
    public void showSaveError(Throwable throwable) {
    }
}
