/*
 * Binds a ReminderMainFragment's views into its fields and wires a debounced click on the top
 * card, then clears all of it again in unbind. The constructor looks up each view by id in source.
 * Required lookups must find their view, while optional ones may leave a field null. The top card
 * view is also kept in this object's own field, so unbind can still detach its listener after the
 * fragment's fields are nulled. unbind works only once: it clears the target reference first, and
 * a second call throws.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.reminder.view.ReminderConstraintLayout;
import cn.cynevik.calendar.android.reminder.view.ReminderDaysNumView;
import cn.cynevik.calendar.android.view.CommonEmptyView;

public class ReminderMainFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReminderMainFragment target;
    /**
     * Holds the click source separately because unbind nulls target.topCardShadowView before it
     * removes the listener.
     */
    private View topCardClickView;

    public ReminderMainFragment_ViewBinding(final ReminderMainFragment target, View source) {
        // The base binding sets up its own fields before this class fills the subclass fields.
        super(target, source);

        this.target = target;

        // findRequiredView fails with the quoted field description if the id is absent, while the
        // optional lookups just leave null, so fragment code must null-check those fields.
        target.mTopLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'mTopLayout'");
        target.mRecyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mFirstContentTv = Utils.findOptionalViewAsType(source, R.id.first_content, "field 'mFirstContentTv'", TextView.class);
        target.mFirstDateTv = Utils.findOptionalViewAsType(source, R.id.first_date, "field 'mFirstDateTv'", TextView.class);
        target.daysNumView = Utils.findOptionalViewAsType(source, R.id.first_day, "field 'daysNumView'", ReminderDaysNumView.class);
        target.topCardLayout = Utils.findRequiredView(source, R.id.top_card_layout, "field 'topCardLayout'");
        target.tvDayUnit = Utils.findOptionalViewAsType(source, R.id.tv_day_unit, "field 'tvDayUnit'", TextView.class);
        target.themeIv = Utils.findOptionalViewAsType(source, R.id.theme_img, "field 'themeIv'", ImageView.class);
        target.navAdd = Utils.findOptionalViewAsType(source, R.id.iv_right, "field 'navAdd'", ImageView.class);
        target.emptyView = Utils.findOptionalViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
        View topCardShadowView;
        // One view serves as both the shadow field and the click source, so the description names
        // both for the error message.
        target.topCardShadowView = topCardShadowView = Utils.findRequiredView(source, R.id.top_card_view, "field 'topCardShadowView' and method 'onTopCardClick'");
        topCardClickView = topCardShadowView;
        // DebouncingOnClickListener ignores clicks that arrive right after an accepted one, so
        // quick repeated taps reach onTopCardClick once.
        topCardShadowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTopCardClick();
            }
        });
        target.listCardShadowView = Utils.findRequiredView(source, R.id.list_card_view, "field 'listCardShadowView'");
        target.reminderConstraintLayout = Utils.findOptionalViewAsType(source, R.id.reminder_main_layout, "field 'reminderConstraintLayout'", ReminderConstraintLayout.class);
    }

    @Override
    public void unbind() {
        ReminderMainFragment target = this.target;
        // Clearing this.target below makes any later call land here instead of nulling fields
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTopLayout = null;
        target.mRecyclerView = null;
        target.mFirstContentTv = null;
        target.mFirstDateTv = null;
        target.daysNumView = null;
        target.topCardLayout = null;
        target.tvDayUnit = null;
        target.themeIv = null;
        target.navAdd = null;
        target.emptyView = null;
        target.topCardShadowView = null;
        target.listCardShadowView = null;
        target.reminderConstraintLayout = null;

        // Removing the listener drops the anonymous class's reference to the fragment held by the
        // view.
        topCardClickView.setOnClickListener(null);
        topCardClickView = null;

        // The superclass clears its own bindings only after this class's fields and listener are
        // gone.
        super.unbind();
    }
}
