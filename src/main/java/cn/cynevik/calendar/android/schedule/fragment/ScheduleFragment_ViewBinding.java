/*
 * Fills the fragment's bound fields from the inflated schedule layout. It connects the floating
 * button to onAddClick and the title view to onYearClick through debouncing listeners. Each lookup
 * is required, so a missing id or a view of the wrong type throws during construction. unbind sets
 * the fields and listeners to null once; a second call throws.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.view.CommonEmptyView;

public class ScheduleFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ScheduleFragment target;

    private View floatButtonView;

    private View titleView;

    public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Looks up and casts in one step, throwing when the view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The floating button is found once and serves both as the typed field and as the click
        // source.
        view = Utils.findRequiredView(source, R.id.float_button, "field 'floatingActionButton' and method 'onAddClick'");
        target.floatingActionButton = Utils.castView(view, R.id.float_button, "field 'floatingActionButton'", FloatingActionButton.class);
        floatButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddClick();
            }
        });
        target.themeIv = Utils.findRequiredViewAsType(source, R.id.theme_img, "field 'themeIv'", ImageView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", CommonEmptyView.class);
        target.contentLayout = Utils.findRequiredView(source, R.id.schedule_content, "field 'contentLayout'");
        // The title view gets no field; its clicks only reach onYearClick.
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.title, "method 'onYearClick'");
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onYearClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the fragment's fields be set to null after the binding's own reference
        // is cleared.
        ScheduleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the fragment holds no views, so its null checks on recyclerView,
        // floatingActionButton and emptyView skip work.
        target.recyclerView = null;
        target.floatingActionButton = null;
        target.themeIv = null;
        target.emptyView = null;
        target.contentLayout = null;

        // Detaching the listeners releases the anonymous classes that capture the fragment.
        floatButtonView.setOnClickListener(null);
        floatButtonView = null;
        titleView.setOnClickListener(null);
        titleView = null;

        super.unbind();
    }
}
