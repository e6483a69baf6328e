/*
 * Carries backup data as one list per stored entity type, which Gson turns to and from JSON under
 * the SerializedName keys. A caller either fills all 32 lists at once through the long
 * constructor, or starts empty and sets lists one by one. Gson reading a backup fills only the
 * keys it finds. Every accessor hands out or stores the list reference itself with no copying, so
 * any entry may be null.
 */
package cn.cynevik.calendar.android.more.backup;

import androidx.annotation.Keep;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalAttachment;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.entity.GoalInterval;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.goals.entity.GoalTemplateFavorites;
import cn.cynevik.assistant.android.more.user.entity.PreferenceEntity;
import cn.cynevik.assistant.android.notes.entity.NoteAttachmentEntity;
import cn.cynevik.assistant.android.notes.entity.NoteCategory;
import cn.cynevik.assistant.android.notes.entity.NoteDeltaEntity;
import cn.cynevik.assistant.android.notes.entity.NoteDetail;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;
import cn.cynevik.assistant.android.notes.entity.NoteOTEntity;
import cn.cynevik.assistant.android.notes.entity.NoteTag;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.caldav.entity.CalCalendar;
import cn.cynevik.caldav.entity.CalEvent;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendar;
import cn.cynevik.calendar.android.bind.entity.SubscribeIcsCalendarEvent;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.notice.entity.NoticeEntity;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity;
import cn.cynevik.calendar.android.subscription.entity.HuangLiEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEntity;
import cn.cynevik.calendar.android.subscription.entity.SubscriptItemEventEntity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Describe:备份数据
 */

@Keep
public class OfflineData {
    /**
     * Each field holds the rows of one entity type, tagged with a snake_case SerializedName. Adding a
     * table means adding a field, a constructor parameter, a getter and a setter together. The
     * class is kept by the shrinker, so its fields and annotations stay as declared.
     */
    @SerializedName("schedule")
    private List<ScheduleEntity> schedule;  //日程
    /**
     * JSON uses the key string, not the field name. Renaming a field is harmless, but changing a
     * key means data written under the old key is no longer read into that field.
     */
    @SerializedName("schedule_category")
    private List<ScheduleCategoryEntity> scheduleCategory; //schedule_category(日程分类)
    @SerializedName("plan")
    private List<PlanEntity> plan;
    @SerializedName("plan_category")
    private List<PlanCategory> planCategory;
    /**
     * The key says template while the element type is PlanTempletEntity; only the key decides the
     * JSON name.
     */
    @SerializedName("plan_template")
    private List<PlanTempletEntity> planTemplate;
    @SerializedName("remind")
    private List<RemindEntity> remind; //提醒
    @SerializedName("huang_li")
    private List<HuangLiEntity> huangLi; //黄历
    @SerializedName("subscript_item")
    private List<SubscriptItemEntity> subscriptItem; //订阅日历信息
    /**
     * Event rows sit in a list separate from subscript_item, and this class keeps no link between
     * the two lists.
     */
    @SerializedName("subscript_item_event")
    private List<SubscriptItemEventEntity> subscriptItemEvent;  //订阅日历事件
    /**
     * Goal data spans seven keys, from goal to goal_template_favorites, each held as its own
     * independent list.
     */
    @SerializedName("goal")
    private List<Goal> goal; // 目标
    @SerializedName("goal_attachment")
    private List<GoalAttachment> goalAttachment; // 目标附件
    @SerializedName("goal_category")
    private List<GoalCategory> goalCategory; // 目标类别
    @SerializedName("goal_day")
    private List<GoalDay> goalDay;
    @SerializedName("goal_interval")
    private List<GoalInterval> goalInterval;
    @SerializedName("goal_template")
    private List<GoalTemplate> goalTemplate; // 目标模板
    @SerializedName("goal_template_favorites")
    private List<GoalTemplateFavorites> goalTemplateFavorites; // 目标模板收藏

    @SerializedName("aim")
    private List<AimEntity> aim;

    @SerializedName("event_reminder")
    private List<EventReminder> eventReminder;

    @SerializedName("notice")
    private List<NoticeEntity> notice;

    /**
     * Note data spans seven keys, from note to note_ot. The key note holds NoteDetail rows, so the
     * element type name and the key differ.
     */
    @SerializedName("note")
    private List<NoteDetail> note; //note
    @SerializedName("note_category")
    private List<NoteCategory> noteCategory; // 笔记分类
    @SerializedName("note_delta")
    private List<NoteDeltaEntity> noteDelta;
    @SerializedName("note_attachment")
    private List<NoteAttachmentEntity> noteAttachment; // 笔记附件
    @SerializedName("note_tag")
    private List<NoteTag> noteTag; // 标签
    @SerializedName("note_member")
    private List<NoteMemberEntity> noteMember; // 笔记成员
    @SerializedName("note_ot")
    private List<NoteOTEntity> noteOt;

    /**
     * Like every other entry this is a list, so even a single set of settings travels as a JSON
     * array.
     */
    @SerializedName("preference")
    private List<PreferenceEntity> preference;

    /**
     * The two subscribe_ics keys and the three cal_ keys use entity types from other packages, but
     * follow the same one-list-per-key shape.
     */
    @SerializedName("subscribe_ics_calendar")
    private List<SubscribeIcsCalendar> subscribeIcsCalendar;

    @SerializedName("subscribe_ics_calendar_event")
    private List<SubscribeIcsCalendarEvent> subscribeIcsCalendarEvent;

    @SerializedName("cal_account")
    private List<CalAccount> calAccount;

    @SerializedName("cal_calendar")
    private List<CalCalendar> calCalendar;

    /**
     * Last key in field order. The constructor takes its parameters in this same order, while the
     * getters and setters below are in alphabetical order.
     */
    @SerializedName("cal_event")
    private List<CalEvent> calEvent;

    /**
     * Takes one list per field, in declaration order, and stores each reference as given, null
     * included. All element types differ, so swapping two typed arguments fails to compile. A new
     * field must also be added here at the matching position.
     */
    public OfflineData(List<ScheduleEntity> schedule, List<ScheduleCategoryEntity> scheduleCategory, List<PlanEntity> plan, List<PlanCategory> planCategory, List<PlanTempletEntity> planTemplate, List<RemindEntity> remind, List<HuangLiEntity> huangLi, List<SubscriptItemEntity> subscriptItem, List<SubscriptItemEventEntity> subscriptItemEvent, List<Goal> goal, List<GoalAttachment> goalAttachment, List<GoalCategory> goalCategory, List<GoalDay> goalDay, List<GoalInterval> goalInterval, List<GoalTemplate> goalTemplate, List<GoalTemplateFavorites> goalTemplateFavorites, List<AimEntity> aim, List<EventReminder> eventReminder, List<NoticeEntity> notice, List<NoteDetail> note, List<NoteCategory> noteCategory, List<NoteDeltaEntity> noteDelta, List<NoteAttachmentEntity> noteAttachment, List<NoteTag> noteTag, List<NoteMemberEntity> noteMember, List<NoteOTEntity> noteOt, List<PreferenceEntity> preference, List<SubscribeIcsCalendar> subscribeIcsCalendar, List<SubscribeIcsCalendarEvent> subscribeIcsCalendarEvent, List<CalAccount> calAccount, List<CalCalendar> calCalendar, List<CalEvent> calEvent) {
        this.schedule = schedule;
        this.scheduleCategory = scheduleCategory;
        this.plan = plan;
        this.planCategory = planCategory;
        this.planTemplate = planTemplate;
        this.remind = remind;
        this.huangLi = huangLi;
        this.subscriptItem = subscriptItem;
        this.subscriptItemEvent = subscriptItemEvent;
        this.goal = goal;
        this.goalAttachment = goalAttachment;
        this.goalCategory = goalCategory;
        this.goalDay = goalDay;
        this.goalInterval = goalInterval;
        this.goalTemplate = goalTemplate;
        this.goalTemplateFavorites = goalTemplateFavorites;
        this.aim = aim;
        this.eventReminder = eventReminder;
        this.notice = notice;
        this.note = note;
        this.noteCategory = noteCategory;
        this.noteDelta = noteDelta;
        this.noteAttachment = noteAttachment;
        this.noteTag = noteTag;
        this.noteMember = noteMember;
        this.noteOt = noteOt;
        this.preference = preference;
        this.subscribeIcsCalendar = subscribeIcsCalendar;
        this.subscribeIcsCalendarEvent = subscribeIcsCalendarEvent;
        this.calAccount = calAccount;
        this.calCalendar = calCalendar;
        this.calEvent = calEvent;
    }

    /**
     * Used when lists are set one at a time, and by Gson. When a no-argument constructor exists,
     * Gson creates the object through it and then fills only the keys present in the JSON, leaving
     * the rest null.
     */
    public OfflineData() {
    }

    /**
     * Getters return the stored list itself, not a copy. Adding or removing through it changes
     * this backup, and the result is null whenever the key was absent or never set.
     */
    public List<AimEntity> getAim() {
        return aim;
    }

    /**
     * Getters run alphabetically by field name, unlike the field and constructor order, so find
     * them by name rather than by position.
     */
    public List<CalAccount> getCalAccount() {
        return calAccount;
    }

    public List<CalCalendar> getCalCalendar() {
        return calCalendar;
    }

    public List<CalEvent> getCalEvent() {
        return calEvent;
    }

    public List<EventReminder> getEventReminder() {
        return eventReminder;
    }

    public List<Goal> getGoal() {
        return goal;
    }

    public List<GoalAttachment> getGoalAttachment() {
        return goalAttachment;
    }

    public List<GoalCategory> getGoalCategory() {
        return goalCategory;
    }

    public List<GoalDay> getGoalDay() {
        return goalDay;
    }

    public List<GoalInterval> getGoalInterval() {
        return goalInterval;
    }

    public List<GoalTemplate> getGoalTemplate() {
        return goalTemplate;
    }

    public List<GoalTemplateFavorites> getGoalTemplateFavorites() {
        return goalTemplateFavorites;
    }

    public List<HuangLiEntity> getHuangLi() {
        return huangLi;
    }

    /**
     * Returns the rows stored under the key note, whose element type is NoteDetail.
     */
    public List<NoteDetail> getNote() {
        return note;
    }

    public List<NoteAttachmentEntity> getNoteAttachment() {
        return noteAttachment;
    }

    public List<NoteCategory> getNoteCategory() {
        return noteCategory;
    }

    public List<NoteDeltaEntity> getNoteDelta() {
        return noteDelta;
    }

    public List<NoteMemberEntity> getNoteMember() {
        return noteMember;
    }

    public List<NoteOTEntity> getNoteOt() {
        return noteOt;
    }

    public List<NoteTag> getNoteTag() {
        return noteTag;
    }

    public List<NoticeEntity> getNotice() {
        return notice;
    }

    public List<PlanEntity> getPlan() {
        return plan;
    }

    public List<PlanCategory> getPlanCategory() {
        return planCategory;
    }

    public List<PlanTempletEntity> getPlanTemplate() {
        return planTemplate;
    }

    public List<PreferenceEntity> getPreference() {
        return preference;
    }

    public List<RemindEntity> getRemind() {
        return remind;
    }

    /**
     * A key present as an empty JSON array gives an empty list, while a missing key gives null, so
     * the two states stay distinct.
     */
    public List<ScheduleEntity> getSchedule() {
        return schedule;
    }

    public List<ScheduleCategoryEntity> getScheduleCategory() {
        return scheduleCategory;
    }

    public List<SubscribeIcsCalendar> getSubscribeIcsCalendar() {
        return subscribeIcsCalendar;
    }

    public List<SubscribeIcsCalendarEvent> getSubscribeIcsCalendarEvent() {
        return subscribeIcsCalendarEvent;
    }

    public List<SubscriptItemEntity> getSubscriptItem() {
        return subscriptItem;
    }

    /**
     * Last getter; like the rest it neither filters nor sorts, returning rows in the order they
     * were stored or read.
     */
    public List<SubscriptItemEventEntity> getSubscriptItemEvent() {
        return subscriptItemEvent;
    }

    /**
     * Setters replace the reference without copying, so later changes to the caller's list show up
     * here. Passing null clears the entry, and Gson's default settings then leave that key out of
     * the written JSON.
     */
    public void setAim(List<AimEntity> aim) {
        this.aim = aim;
    }

    public void setCalAccount(List<CalAccount> calAccount) {
        this.calAccount = calAccount;
    }

    public void setCalCalendar(List<CalCalendar> calCalendar) {
        this.calCalendar = calCalendar;
    }

    public void setCalEvent(List<CalEvent> calEvent) {
        this.calEvent = calEvent;
    }

    public void setEventReminder(List<EventReminder> eventReminder) {
        this.eventReminder = eventReminder;
    }

    public void setGoal(List<Goal> goal) {
        this.goal = goal;
    }

    public void setGoalAttachment(List<GoalAttachment> goalAttachment) {
        this.goalAttachment = goalAttachment;
    }

    public void setGoalCategory(List<GoalCategory> goalCategory) {
        this.goalCategory = goalCategory;
    }

    public void setGoalDay(List<GoalDay> goalDay) {
        this.goalDay = goalDay;
    }

    public void setGoalInterval(List<GoalInterval> goalInterval) {
        this.goalInterval = goalInterval;
    }

    public void setGoalTemplate(List<GoalTemplate> goalTemplate) {
        this.goalTemplate = goalTemplate;
    }

    public void setGoalTemplateFavorites(List<GoalTemplateFavorites> goalTemplateFavorites) {
        this.goalTemplateFavorites = goalTemplateFavorites;
    }

    public void setHuangLi(List<HuangLiEntity> huangLi) {
        this.huangLi = huangLi;
    }

    /**
     * Replaces the note list only. The related note lists are separate fields and are not touched,
     * so they must be set on their own.
     */
    public void setNote(List<NoteDetail> note) {
        this.note = note;
    }

    public void setNoteAttachment(List<NoteAttachmentEntity> noteAttachment) {
        this.noteAttachment = noteAttachment;
    }

    public void setNoteCategory(List<NoteCategory> noteCategory) {
        this.noteCategory = noteCategory;
    }

    public void setNoteDelta(List<NoteDeltaEntity> noteDelta) {
        this.noteDelta = noteDelta;
    }

    public void setNoteMember(List<NoteMemberEntity> noteMember) {
        this.noteMember = noteMember;
    }

    public void setNoteOt(List<NoteOTEntity> noteOt) {
        this.noteOt = noteOt;
    }

    public void setNoteTag(List<NoteTag> noteTag) {
        this.noteTag = noteTag;
    }

    public void setNotice(List<NoticeEntity> notice) {
        this.notice = notice;
    }

    public void setPlan(List<PlanEntity> plan) {
        this.plan = plan;
    }

    public void setPlanCategory(List<PlanCategory> planCategory) {
        this.planCategory = planCategory;
    }

    public void setPlanTemplate(List<PlanTempletEntity> planTemplate) {
        this.planTemplate = planTemplate;
    }

    public void setPreference(List<PreferenceEntity> preference) {
        this.preference = preference;
    }

    public void setRemind(List<RemindEntity> remind) {
        this.remind = remind;
    }

    /**
     * Replacing one list leaves all the others as they were, so a partial backup can be built by
     * setting only some entries.
     */
    public void setSchedule(List<ScheduleEntity> schedule) {
        this.schedule = schedule;
    }

    public void setScheduleCategory(List<ScheduleCategoryEntity> scheduleCategory) {
        this.scheduleCategory = scheduleCategory;
    }

    public void setSubscribeIcsCalendar(List<SubscribeIcsCalendar> subscribeIcsCalendar) {
        this.subscribeIcsCalendar = subscribeIcsCalendar;
    }

    public void setSubscribeIcsCalendarEvent(List<SubscribeIcsCalendarEvent> subscribeIcsCalendarEvent) {
        this.subscribeIcsCalendarEvent = subscribeIcsCalendarEvent;
    }

    public void setSubscriptItem(List<SubscriptItemEntity> subscriptItem) {
        this.subscriptItem = subscriptItem;
    }

    /**
     * Last setter; like the rest it does no checking, so duplicate, empty or mismatched rows pass
     * through unchanged.
     */
    public void setSubscriptItemEvent(List<SubscriptItemEventEntity> subscriptItemEvent) {
        this.subscriptItemEvent = subscriptItemEvent;
    }
}
