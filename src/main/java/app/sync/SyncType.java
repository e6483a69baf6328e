/*
 * Fixed table of sync command types, each pairing an integer code with a dotted key. The
 * constructor is private, so the constants here are the only instances, and the class offers no
 * lookup from code or key. Most data kinds come as fetch, pull and push triples with consecutive
 * codes. SyncManager compares the codes it receives against getCode of the fetch constants to
 * route modules and count progress.
 */
package app.sync;

public class SyncType {
    /**
     * Within a triple the codes run fetch, pull, push; here that is 10001, 10002, 10003.
     */
    public static final SyncType NOTEBOOK_FETCH = new SyncType(10001, "sync.note.notebook.fetch");
    public static final SyncType NOTEBOOK_PULL = new SyncType(10002, "sync.note.notebook.pull");
    public static final SyncType NOTEBOOK_PUSH = new SyncType(10003, "sync.note.notebook.push");
    /**
     * Tag codes start at 10401, away from the other note codes. TAG_FETCH adds 4 to progress and
     * also triggers a note sync.
     */
    public static final SyncType TAG_FETCH = new SyncType(10401, "sync.note.tag.fetch");
    public static final SyncType TAG_PULL = new SyncType(10402, "sync.note.tag.pull");
    public static final SyncType TAG_PUSH = new SyncType(10403, "sync.note.tag.push");
    /**
     * NOTE_FETCH, NOTE_ALT_FETCH, NOTEBOOK_FETCH, ATTACHMENT_FETCH and TAG_FETCH all fold into one
     * syncNote in dispatchChanged.
     */
    public static final SyncType NOTE_FETCH = new SyncType(10004, "sync.note.note.fetch");
    public static final SyncType NOTE_PULL = new SyncType(10005, "sync.note.note.pull");
    public static final SyncType NOTE_PUSH = new SyncType(10006, "sync.note.note.push");
    /**
     * Reuses the NOTE triple's keys under codes 12004–12006, so a key alone does not identify a
     * type; only the code does.
     */
    public static final SyncType NOTE_ALT_FETCH = new SyncType(12004, "sync.note.note.fetch");
    public static final SyncType NOTE_ALT_PULL = new SyncType(12005, "sync.note.note.pull");
    public static final SyncType NOTE_ALT_PUSH = new SyncType(12006, "sync.note.note.push");
    public static final SyncType ATTACHMENT_FETCH = new SyncType(10007, "sync.note.attachment.fetch");
    public static final SyncType ATTACHMENT_PULL = new SyncType(10008, "sync.note.attachment.pull");
    public static final SyncType ATTACHMENT_PUSH = new SyncType(10009, "sync.note.attachment.push");
    /**
     * The OT triple takes 10013–10015.
     */
    public static final SyncType OT_FETCH = new SyncType(10013, "sync.note.ot.fetch");
    public static final SyncType OT_PULL = new SyncType(10014, "sync.note.ot.pull");
    public static final SyncType OT_PUSH = new SyncType(10015, "sync.note.ot.push");
    /**
     * Delta has fetch 10016 and pull 10017. Its changeset pull and push take 10018 and 10019;
     * there is no plain delta push.
     */
    public static final SyncType DELTA_FETCH = new SyncType(10016, "sync.note.delta.fetch");
    public static final SyncType DELTA_PULL = new SyncType(10017, "sync.note.delta.pull");
    public static final SyncType DELTA_CHANGESET_PULL = new SyncType(10018, "sync.note.delta.changeset.pull");
    public static final SyncType DELTA_CHANGESET_PUSH = new SyncType(10019, "sync.note.delta.changeset.push");
    /**
     * The page delta changeset codes 11204 and 11205 continue straight after the PAGE_DELTA triple
     * at 11201–11203.
     */
    public static final SyncType PAGE_DELTA_CHANGESET_PULL = new SyncType(11204, "sync.page.delta.changeset.pull");
    public static final SyncType PAGE_DELTA_CHANGESET_PUSH = new SyncType(11205, "sync.page.delta.changeset.push");
    /**
     * The share member codes skip 10303. The history fetch code makes dispatchChanged call
     * syncShareMember.
     */
    public static final SyncType SHARE_MEMBER_HISTORY_FETCH = new SyncType(10301, "sync.share.member.history.fetch");
    public static final SyncType SHARE_MEMBER_HISTORY_PULL = new SyncType(10302, "sync.share.member.history.pull");
    public static final SyncType SHARE_MEMBER_ONLINE_PUSH = new SyncType(10304, "sync.share.member.online.push");
    /**
     * REMIND_FETCH ends the reminder chain: it clears the reminder flag and adds 5 to progress.
     */
    public static final SyncType REMIND_FETCH = new SyncType(10021, "sync.remind.remind.fetch");
    public static final SyncType REMIND_PULL = new SyncType(10022, "sync.remind.remind.pull");
    public static final SyncType REMIND_PUSH = new SyncType(10023, "sync.remind.remind.push");
    public static final SyncType TODO_FETCH = new SyncType(10041, "sync.todo.todo.fetch");
    public static final SyncType TODO_PULL = new SyncType(10042, "sync.todo.todo.pull");
    public static final SyncType TODO_PUSH = new SyncType(10043, "sync.todo.todo.push");
    public static final SyncType TODO_CATEGORY_FETCH = new SyncType(10044, "sync.todo.category.fetch");
    public static final SyncType TODO_CATEGORY_PULL = new SyncType(10045, "sync.todo.category.pull");
    public static final SyncType TODO_CATEGORY_PUSH = new SyncType(10046, "sync.todo.category.push");
    public static final SyncType TODO_TIMER_FETCH = new SyncType(10047, "sync.todo.timer.fetch");
    public static final SyncType TODO_TIMER_PULL = new SyncType(10048, "sync.todo.timer.pull");
    public static final SyncType TODO_TIMER_PUSH = new SyncType(10049, "sync.todo.timer.push");
    /**
     * The schedule codes run 10061–10066, and the category fetch also adds 5 progress.
     */
    public static final SyncType SCHEDULE_FETCH = new SyncType(10061, "sync.schedule.schedule.fetch");
    public static final SyncType SCHEDULE_PULL = new SyncType(10062, "sync.schedule.schedule.pull");
    public static final SyncType SCHEDULE_PUSH = new SyncType(10063, "sync.schedule.schedule.push");
    public static final SyncType SCHEDULE_CATEGORY_FETCH = new SyncType(10064, "sync.schedule.category.fetch");
    public static final SyncType SCHEDULE_CATEGORY_PULL = new SyncType(10065, "sync.schedule.category.pull");
    public static final SyncType SCHEDULE_CATEGORY_PUSH = new SyncType(10066, "sync.schedule.category.push");
    /**
     * SUBSCRIPTION_PLAN_FETCH both triggers syncSubscription and ends that module.
     */
    public static final SyncType SUBSCRIPTION_PLAN_FETCH = new SyncType(10081, "sync.subscription.plan.fetch");
    public static final SyncType SUBSCRIPTION_PLAN_PULL = new SyncType(10082, "sync.subscription.plan.pull");
    public static final SyncType SUBSCRIPTION_PLAN_PUSH = new SyncType(10083, "sync.subscription.plan.push");
    /**
     * WISHLIST_FETCH both triggers syncWishlist and ends that module.
     */
    public static final SyncType WISHLIST_FETCH = new SyncType(10101, "sync.wishlist.wishlist.fetch");
    public static final SyncType WISHLIST_PULL = new SyncType(10102, "sync.wishlist.wishlist.pull");
    public static final SyncType WISHLIST_PUSH = new SyncType(10103, "sync.wishlist.wishlist.push");
    /**
     * Goal codes run 10221–10235, except for the interval triple at 10127–10129.
     * GOAL_INTERVAL_FETCH triggers syncGoal but adds no progress in handleResult.
     */
    public static final SyncType GOAL_FETCH = new SyncType(10221, "sync.goal.goal.fetch");
    public static final SyncType GOAL_PULL = new SyncType(10222, "sync.goal.goal.pull");
    public static final SyncType GOAL_PUSH = new SyncType(10223, "sync.goal.goal.push");
    public static final SyncType GOAL_CATEGORY_FETCH = new SyncType(10224, "sync.goal.category.fetch");
    public static final SyncType GOAL_CATEGORY_PULL = new SyncType(10225, "sync.goal.category.pull");
    public static final SyncType GOAL_CATEGORY_PUSH = new SyncType(10226, "sync.goal.category.push");
    public static final SyncType GOAL_INTERVAL_FETCH = new SyncType(10127, "sync.goal.interval.fetch");
    public static final SyncType GOAL_INTERVAL_PULL = new SyncType(10128, "sync.goal.interval.pull");
    public static final SyncType GOAL_INTERVAL_PUSH = new SyncType(10129, "sync.goal.interval.push");
    public static final SyncType GOAL_RECORD_FETCH = new SyncType(10227, "sync.goal.record.fetch");
    public static final SyncType GOAL_RECORD_PULL = new SyncType(10228, "sync.goal.record.pull");
    public static final SyncType GOAL_RECORD_PUSH = new SyncType(10229, "sync.goal.record.push");
    /**
     * GOAL_ATTACHMENT_FETCH is the goal step that clears the goal flag.
     */
    public static final SyncType GOAL_ATTACHMENT_FETCH = new SyncType(10230, "sync.goal.attachment.fetch");
    public static final SyncType GOAL_ATTACHMENT_PULL = new SyncType(10231, "sync.goal.attachment.pull");
    public static final SyncType GOAL_ATTACHMENT_PUSH = new SyncType(10232, "sync.goal.attachment.push");
    public static final SyncType GOAL_FAVORITE_FETCH = new SyncType(10233, "sync.goal.favorite.fetch");
    public static final SyncType GOAL_FAVORITE_PULL = new SyncType(10234, "sync.goal.favorite.pull");
    public static final SyncType GOAL_FAVORITE_PUSH = new SyncType(10235, "sync.goal.favorite.push");
    /**
     * PREFERENCE_FETCH both triggers and ends the preference module, for 5 progress.
     */
    public static final SyncType PREFERENCE_FETCH = new SyncType(10161, "sync.preference.preference.fetch");
    public static final SyncType PREFERENCE_PULL = new SyncType(10162, "sync.preference.preference.pull");
    public static final SyncType PREFERENCE_PUSH = new SyncType(10163, "sync.preference.preference.push");
    /**
     * The event reminder uses 13001–13003, and its fetch code both starts and finishes that
     * module.
     */
    public static final SyncType EVENT_REMINDER_FETCH = new SyncType(13001, "sync.event_reminder.fetch");
    public static final SyncType EVENT_REMINDER_PULL = new SyncType(13002, "sync.event_reminder.pull");
    public static final SyncType EVENT_REMINDER_PUSH = new SyncType(13003, "sync.event_reminder.push");
    /**
     * These two push types fall outside the fetch, pull and push pattern, and SyncManager
     * references neither.
     */
    public static final SyncType DATA_UPDATED_PUSH = new SyncType(20001, "push.data.updated");
    public static final SyncType DELTA_DATA_UPDATED_PUSH = new SyncType(60002, "push.delta.data.updated");
    /**
     * The command MessageEmitter wraps a message body in before it goes over the sync socket.
     * SyncManager neither dispatches nor counts it.
     */
    public static final SyncType SEND_MESSAGE = new SyncType(20100, "send.message");
    /**
     * The page family steps by 100 per kind: page 11001, text 11101, delta 11201, attachment
     * 11301. The page, text and delta fetches add 4 progress each.
     */
    public static final SyncType PAGE_FETCH = new SyncType(11001, "sync.page.page.fetch");
    public static final SyncType PAGE_PULL = new SyncType(11002, "sync.page.page.pull");
    public static final SyncType PAGE_PUSH = new SyncType(11003, "sync.page.page.push");
    public static final SyncType PAGE_TEXT_FETCH = new SyncType(11101, "sync.page.text.fetch");
    public static final SyncType PAGE_TEXT_PULL = new SyncType(11102, "sync.page.text.pull");
    public static final SyncType PAGE_TEXT_PUSH = new SyncType(11103, "sync.page.text.push");
    public static final SyncType PAGE_DELTA_FETCH = new SyncType(11201, "sync.page.delta.fetch");
    public static final SyncType PAGE_DELTA_PULL = new SyncType(11202, "sync.page.delta.pull");
    public static final SyncType PAGE_DELTA_PUSH = new SyncType(11203, "sync.page.delta.push");
    /**
     * PAGE_ATTACHMENT_FETCH is the last note step: it clears the note flag and adds 3.
     */
    public static final SyncType PAGE_ATTACHMENT_FETCH = new SyncType(11301, "sync.page.attachment.fetch");
    public static final SyncType PAGE_ATTACHMENT_PULL = new SyncType(11302, "sync.page.attachment.pull");
    public static final SyncType PAGE_ATTACHMENT_PUSH = new SyncType(11303, "sync.page.attachment.push");
    /**
     * RELATION_FETCH adds 1 to progress without clearing any flag.
     */
    public static final SyncType RELATION_FETCH = new SyncType(12001, "sync.relation.fetch");
    public static final SyncType RELATION_PULL = new SyncType(12002, "sync.relation.pull");
    public static final SyncType RELATION_PUSH = new SyncType(12003, "sync.relation.push");

    /**
     * Numeric id, matched against the codes that handleResult and dispatchChanged receive.
     */
    private final int code;
    /**
     * Dotted command name; keys are not unique, because NOTE and NOTE_ALT share theirs.
     */
    private final String key;

    /**
     * equals is not overridden, so two types compare by identity; SyncManager compares by code
     * instead.
     */
    private SyncType(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public int getCode() {
        return this.code;
    }

    public String getKey() {
        return this.key;
    }
}
