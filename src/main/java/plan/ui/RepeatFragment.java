/*
 * Shows the repeat options from the plan_repeat_item array in a list and reports the user's choice
 * as a RepeatChangeEvent before finishing the host activity. Factory.newInstance packs a
 * preselected index, an extension flag and a tag into the arguments. onActivityCreated reads these
 * back to mark the checked row and to steer selection. Without the flag, a tap posts the tapped
 * index with 0 as the second value. With the flag, a tap opens PlanHelper's repeat picker, and
 * OnRepeatSelected posts the tapped index with the picked value.
 */
package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.PlanHelper;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import plan.adapter.RepeatOptionAdapter;
import plan.event.RepeatChangeEvent;

import kotlin.collections.ArraysKt;

public final class RepeatFragment extends BaseFragment {
    /**
     * Shared factory; the null marker argument only selects the public constructor, which
     * delegates to the private one.
     */
    public static final Factory factory = new Factory(null);

    private final Lazy toolbar;
    private final Lazy recyclerView;
    private boolean isExtension;
    /**
     * Starts as "" and stays so when no arguments are set; it is copied into every posted event.
     */
    private String tag;

    /**
     * The lazies are created here but resolve only on the first getValue, which needs the
     * fragment's view to exist by then.
     */
    public RepeatFragment() {
        Lazy toolbarLazy;
        Lazy recyclerViewLazy;
        toolbarLazy = LazyKt.lazy(new ToolbarFinder(this, R.id.toolbar));
        this.toolbar = toolbarLazy;
        recyclerViewLazy = LazyKt.lazy(new RecyclerViewFinder(this, R.id.rv_list));
        this.recyclerView = recyclerViewLazy;
        this.tag = "";
    }

    /**
     * Static accessors let the nested callbacks read a given fragment's fields at tap time.
     */
    public static final boolean isExtension(RepeatFragment repeatFragment) {
        return repeatFragment.isExtension;
    }

    public static final String getTag(RepeatFragment repeatFragment) {
        return repeatFragment.tag;
    }

    private final RecyclerView getRecyclerView() {
        Lazy lazyValue = this.recyclerView;
        return (RecyclerView) lazyValue.getValue();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list_layout;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(R.string.plan_detail_setting_repeat);

        class SelectionCallback extends Lambda implements Function1 {
            SelectionCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                // A non-Number argument fails the cast with ClassCastException.
                select(((Number) obj).intValue());
                return Unit.INSTANCE;
            }

            public void select(int index) {
                // The flag is read at tap time, so it reflects the arguments applied later in
                // onActivityCreated.
                if (isExtension(RepeatFragment.this)) {
                    OnRepeatSelected onRepeatSelected = new OnRepeatSelected(index, RepeatFragment.this);
                    PlanHelper.showRepeatPicker(RepeatFragment.this.getFragmentManager(), onRepeatSelected);
                } else {
                    // For example, tapping row 3 without the flag under tag "p" posts
                    // RepeatChangeEvent(3, 0, "p").
                    RepeatChangeEvent event = new RepeatChangeEvent(index, 0, RepeatFragment.getTag(RepeatFragment.this));
                    ResourceExtKt.postEvent(event);
                    Activity activity = RepeatFragment.this.getActivity();
                    // Finishing is skipped when the fragment has no activity.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
        String[] stringArray2 = ResourceExtKt.getStringArray2(R.array.plan_repeat_item);
        RepeatOptionAdapter adapter = new RepeatOptionAdapter(ArraysKt.toList(stringArray2), new SelectionCallback());

        // The adapter is attached before the arguments are read, so the checked position set below
        // needs notifyDataSetChanged to redraw.
        getRecyclerView().setAdapter(adapter);
        Bundle arguments = getArguments();
        // Without arguments, the flag stays false, the tag stays "" and no row is marked checked.
        if (arguments != null) {
            isExtension = arguments.getBoolean("ext");
            String string = arguments.getString("tag", "");
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            tag = string;
            adapter.setCheckedPosition(arguments.getInt("index", 0));
            adapter.notifyDataSetChanged();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * These keys must match the ones read in onActivityCreated. A null tag makes
         * checkNotNullParameter throw.
         */
        public final RepeatFragment newInstance(int defaultIndex, boolean isExtension, String tag) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            RepeatFragment repeatFragment = new RepeatFragment();
            Bundle bundle = new Bundle();
            // If a key is absent when read, the reads fall back to index 0, ext false and tag "".
            bundle.putInt("index", defaultIndex);
            bundle.putBoolean("ext", isExtension);
            bundle.putString("tag", tag);
            repeatFragment.setArguments(bundle);
            return repeatFragment;
        }
    }

    /**
     * Callback for PlanHelper's picker; it holds the list row tapped earlier and the fragment
     * whose tag and activity it uses.
     */
    static final class OnRepeatSelected extends Lambda implements Function1 {
        final int index;
        final RepeatFragment fragment;

        OnRepeatSelected(int index, RepeatFragment fragment) {
            super(1);
            this.index = index;
            this.fragment = fragment;
        }

        @Override
        public Object invoke(Object obj) {
            select(((Number) obj).intValue());
            return Unit.INSTANCE;
        }

        public final void select(int selected) {
            // For example, with row 2 tapped, the picker returning 5 and tag "p", this posts
            // RepeatChangeEvent(2, 5, "p").
            RepeatChangeEvent event = new RepeatChangeEvent(index, selected, RepeatFragment.getTag(fragment));
            ResourceExtKt.postEvent(event);
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static final class RecyclerViewFinder extends Lambda<View> implements Function0<View> {
        final Fragment fragment;
        final int id;

        public RecyclerViewFinder(Fragment fragment, int i) {
            super(0);
            this.fragment = fragment;
            this.id = i;
        }

        @Override
        public final View invoke() {
            // checkNotNull throws if this is resolved while the fragment has no view; once
            // resolved, the Lazy keeps this first result.
            View view = this.fragment.getView();
            Intrinsics.checkNotNull(view);
            return view.findViewById(this.id);
        }
    }

    public static final class ToolbarFinder extends Lambda<View> implements Function0<View> {
        final Fragment fragment;
        final int id;

        public ToolbarFinder(Fragment fragment, int id) {
            super(0);
            this.fragment = fragment;
            this.id = id;
        }

        @Override
        public final View invoke() {
            // Same lookup as RecyclerViewFinder, used by the toolbar lazy.
            View view = this.fragment.getView();
            Intrinsics.checkNotNull(view);
            return view.findViewById(this.id);
        }
    }
}
