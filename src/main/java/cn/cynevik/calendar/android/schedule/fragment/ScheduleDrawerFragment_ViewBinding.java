/*
 * Fills the drawer fragment's view fields from the inflated source and connects four click targets
 * to its handler methods. The constructor keeps each clickable view so that unbind can detach its
 * listener later. unbind clears the fields, listeners and references once; a second call throws.
 * Every click goes through ButterKnife's debouncing listener, which filters rapid repeated clicks.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ScheduleDrawerFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind. unbind treats null as the marker for bindings
     * already cleared.
     */
    private ScheduleDrawerFragment target;

    /**
     * The search and empty views have no field in the fragment and are kept here only so their
     * listeners can be removed.
     */
    private View viewSearch;

    private View viewEmpty;

    private View viewShowFestival;

    private View viewShowSubs;

    public ScheduleDrawerFragment_ViewBinding(final ScheduleDrawerFragment target,
                                              View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each findRequired call throws if source lacks the id. The quoted text names the field or
        // method in that error.
        target.ivShowSchedule = Utils.findRequiredViewAsType(source, R.id.iv_show_schedule, "field 'ivShowSchedule'", ImageView.class);
        target.ivShowFestival = Utils.findRequiredViewAsType(source, R.id.iv_show_festival, "field 'ivShowFestival'", ImageView.class);
        target.ivShowSubs = Utils.findRequiredViewAsType(source, R.id.iv_show_subs, "field 'ivShowSubs'", ImageView.class);
        // One view both fills showFestivalLayout and receives onFestivalClick, which is why the
        // fragment hides the toggle by hiding the layout.
        view = Utils.findRequiredView(source, R.id.show_festival, "field 'showFestivalLayout' and method 'onFestivalClick'");
        target.showFestivalLayout = view;
        viewShowFestival = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFestivalClick();
            }
        });
        // Search and empty clicks go to handlers that have no bound field. The fragment's bare
        // @OnClick annotations carry no ids, so these ids are defined only here.
        view = Utils.findRequiredView(source, R.id.ib_search, "method 'onSearchClick'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.show_subs, "method 'onSubsClick'");
        viewShowSubs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSubsClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_view, "method 'onEmptyClick'");
        viewEmpty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmptyClick();
            }
        });
    }

    @Override
    public void unbind() {
        ScheduleDrawerFragment target = this.target;
        // Guards against a double unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivShowSchedule = null;
        target.ivShowFestival = null;
        target.ivShowSubs = null;
        target.showFestivalLayout = null;

        // Each listener is removed before its reference is dropped, so the views stop holding
        // anonymous listeners that capture target.
        viewShowFestival.setOnClickListener(null);
        viewShowFestival = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewShowSubs.setOnClickListener(null);
        viewShowSubs = null;
        viewEmpty.setOnClickListener(null);
        viewEmpty = null;

        // Superclass cleanup runs only after this class's bindings are released.
        super.unbind();
    }
}
