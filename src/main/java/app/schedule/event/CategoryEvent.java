/*
 * Event object announcing a change to schedule categories, posted through EventBusHelper. The
 * nested Companion offers one method per Action; each checks its arguments and funnels into post,
 * which builds the event and sends it. The static Companion field is the shared instance callers
 * use. The *Default helpers read a bit mask and put an empty tag in place when the tag bit is set.
 * Receivers use isEntityAction and isNotOrderChanged to tell actions on one category apart from
 * list-wide ones.
 */
package app.schedule.event;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class CategoryEvent {

    /**
     * No named Companion method posts DEFAULT; it can only arrive through a direct post call.
     */
    public enum Action {
        DEFAULT, ADD, UPDATE, DELETE, HIDE, SHOW, ORDER_CHANGED;

        /**
         * Read-only list of all seven constants in declaration order.
         */
        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * entity may be null here, unlike in the named methods; action and tag are checked and
         * throw when null.
         */
        public final void post(ScheduleCategoryEntity entity, Action action, String tag) {
            Intrinsics.checkNotNullParameter(action, "action");
            Intrinsics.checkNotNullParameter(tag, "tag");
            EventBusHelper.postEvent(new CategoryEvent(entity, action, tag));
        }

        public final void add(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
            Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
            Intrinsics.checkNotNullParameter(tag, "tag");
            post(scheduleCategoryEntity, Action.ADD, tag);
        }

        public final void delete(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
            Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
            Intrinsics.checkNotNullParameter(tag, "tag");
            post(scheduleCategoryEntity, Action.DELETE, tag);
        }

        /**
         * Bit 2 of the mask stands for the tag argument: when set, tag becomes "" before add runs,
         * so mask 2 posts ADD with an empty tag. The trailing Object argument is ignored.
         */
        public static /* synthetic */ void addDefault(Companion companion, ScheduleCategoryEntity entity, String tag, int i, Object obj) {
            if ((i & 2) != 0) {
                tag = "";
            }
            companion.add(entity, tag);
        }

        public static /* synthetic */ void deleteDefault(Companion companion, ScheduleCategoryEntity entity, String tag, int i, Object obj) {
            if ((i & 2) != 0) {
                tag = "";
            }
            companion.delete(entity, tag);
        }

        /**
         * Here tag is the first defaultable argument, so bit 1 selects it instead of bit 2.
         */
        public static /* synthetic */ void orderChangedDefault(Companion companion, String tag, int i, Object obj) {
            if ((i & 1) != 0) {
                tag = "";
            }
            companion.orderChanged(tag);
        }

        public static /* synthetic */ void updateDefault(Companion companion, ScheduleCategoryEntity entity, String tag, int i, Object obj) {
            if ((i & 2) != 0) {
                tag = "";
            }
            companion.update(entity, tag);
        }

        public final void hide(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
            Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
            Intrinsics.checkNotNullParameter(tag, "tag");
            post(scheduleCategoryEntity, Action.HIDE, tag);
        }

        public final void orderChanged(String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            // Posts with a null category, so receivers of ORDER_CHANGED must not expect an entity.
            post(null, Action.ORDER_CHANGED, tag);
        }

        public final void show(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
            Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
            Intrinsics.checkNotNullParameter(tag, "tag");
            post(scheduleCategoryEntity, Action.SHOW, tag);
        }

        public final void update(ScheduleCategoryEntity scheduleCategoryEntity, String tag) {
            Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "scheduleCategoryEntity");
            Intrinsics.checkNotNullParameter(tag, "tag");
            post(scheduleCategoryEntity, Action.UPDATE, tag);
        }
    }

    /**
     * Shared instance through which callers post category events.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Null only for events posted without an entity, such as those from orderChanged.
     */
    private final ScheduleCategoryEntity category;
    private final Action action;
    private final String tag;

    public CategoryEvent(ScheduleCategoryEntity category, Action action, String tag) {
        Intrinsics.checkNotNullParameter(action, "action");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.category = category;
        this.action = action;
        this.tag = tag;
    }

    /**
     * True for DEFAULT, ADD, UPDATE and DELETE; false for ORDER_CHANGED, HIDE and SHOW, so HIDE
     * and SHOW are excluded even though they carry a category.
     */
    public final boolean isEntityAction() {
        Action action = this.action;
        return (action == Action.ORDER_CHANGED || action == Action.HIDE || action == Action.SHOW) ? false : true;
    }

    /**
     * Unlike isEntityAction, this also returns true for HIDE and SHOW.
     */
    public final boolean isNotOrderChanged() {
        return this.action != Action.ORDER_CHANGED;
    }

    public final String getTag() {
        return this.tag;
    }
}
