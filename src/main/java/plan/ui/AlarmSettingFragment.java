/*
 * Lets the user pick an alarm time for a plan and reports the pick as an AlarmTimeSelectedEvent
 * before finishing the host activity. newInstance packs the index, ext flag, tag and all-day flag
 * into arguments, and onActivityCreated reads them back, fills a RepeatOptionAdapter from the
 * plan_alarm_time array and wires the none row. A tap on a list row or on the none row posts the
 * event straight away or, in ext mode, first opens PlanHelper's repeat picker and posts from its
 * callback. The none row always posts index 0, and list rows post their position plus one.
 */
package plan.ui;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.PlanHelper;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import plan.adapter.RepeatOptionAdapter;
import plan.event.AlarmTimeSelectedEvent;

import kotlin.ranges.RangesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AlarmSettingFragment extends BaseFragment {

    /**
     * Each lookup waits in a Lazy until its getter is first called; the finder requires getView()
     * to be non-null, so these getters may only run once the view exists, as they do from
     * onActivityCreated.
     */
    private final Lazy rvList$delegate = LazyKt.lazy(new RvListFinder(this, cn.cynevik.android.R.id.rv_list));
    private final Lazy noneItem$delegate = LazyKt.lazy(new NoneItemFinder(this, cn.cynevik.android.R.id.none_item));
    private final Lazy tvNone$delegate = LazyKt.lazy(new TvNoneFinder(this, cn.cynevik.android.R.id.tv_none));
    private final Lazy ivCheck$delegate = LazyKt.lazy(new IvCheckFinder(this, cn.cynevik.android.R.id.iv_check));
    private final Lazy toolbar$delegate = LazyKt.lazy(new ToolbarFinder(this, cn.cynevik.android.R.id.toolbar));

    /**
     * When true, every selection goes through the repeat picker, so the event carries the picked
     * repeat value instead of 0.
     */
    private boolean extMode;

    private boolean allDayMode;

    /**
     * Read from the arguments and passed unchanged in every posted event; it stays empty when the
     * fragment has no arguments.
     */
    private String tag = "";

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The bundle keys must match those read in onActivityCreated; index 0 means none, and a
         * value n above 0 becomes checked list row n - 1.
         */
        public final AlarmSettingFragment newInstance(int index, boolean ext, String tag, boolean allDayMode) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            AlarmSettingFragment fragment = new AlarmSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            bundle.putBoolean("ext", ext);
            bundle.putString("tag", tag);
            bundle.putBoolean("all_day_mode", allDayMode);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    private final RecyclerView getRvList() {
        return (RecyclerView) rvList$delegate.getValue();
    }

    private final View getNoneItem() {
        return (View) noneItem$delegate.getValue();
    }

    private final TextView getTvNone() {
        return (TextView) tvNone$delegate.getValue();
    }

    private final ImageView getIvCheck() {
        return (ImageView) ivCheck$delegate.getValue();
    }

    /**
     * Handles the none row: it posts alarm index 0, with repeat value 0 outside ext mode or the
     * picker's value inside it, and finishes the activity only if the fragment is still attached.
     */
    private static final void onConfirmClick(AlarmSettingFragment this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.extMode) {
            PlanHelper.showRepeatPicker(this$0.getFragmentManager(), new Function1() {
                public final void onSelect(int repeatValue) {
                    Activity activity;
                    ResourceExtKt.postEvent(new AlarmTimeSelectedEvent(0, repeatValue, this$0.tag));
                    activity = this$0.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }

                @Override
                public Object invoke(Object obj) {
                    onSelect(((Number) obj).intValue());
                    return Unit.INSTANCE;
                }
            });
        } else {
            ResourceExtKt.postEvent(new AlarmTimeSelectedEvent(0, 0, this$0.tag));
            Activity activity = this$0.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.fragment_alarm_layout;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.plan_detail_setting_alarm);
        BaseBundle args = getArguments();
        if (args != null) {
            this.extMode = args.getBoolean("ext");
            // The default keeps tag non-null when the key is missing.
            String string = args.getString("tag", "");
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            this.tag = string;
            this.allDayMode = args.getBoolean("all_day_mode", false);
        }
        // Element 0 labels the none row; loadAlarmTimes drops it, so list position p stands for
        // array element p + 1.
        String[] stringArray2 = ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_alarm_time);
        getTvNone().setText(stringArray2[0]);
        Function1<Integer, Unit> item = new Function1() {
            private final void onSelect(int position) {
                AlarmSettingFragment.onAlarmRowSelected(AlarmSettingFragment.this, position);
            }

            @Override
            public Object invoke(Object obj) {
                onSelect(((Number) obj).intValue());
                return Unit.INSTANCE;
            }
        };
        RepeatOptionAdapter repeatOptionAdapter = new RepeatOptionAdapter(loadAlarmTimes(), item);
        getRvList().setAdapter(repeatOptionAdapter);
        // All-day mode sets a fixed description on the adapter; otherwise it is set to an empty
        // string.
        repeatOptionAdapter.setDescription(this.allDayMode ? "(当天9点)" : "");

        int index = 0;
        BaseBundle indexArgs = getArguments();
        if (indexArgs != null) {
            index = indexArgs.getInt("index", 0);
        }
        // A stored index n above 0 checks list row n - 1 and hides the none row's check mark,
        // while 0 or a missing key shows that check. Example: index 3 checks row 2.
        if (index > 0) {
            repeatOptionAdapter.setCheckedPosition(index - 1);
            // Redraws all rows so the new checked position is shown.
            repeatOptionAdapter.notifyDataSetChanged();
            TextViewExtKt.hide(getIvCheck());
        } else {
            TextViewExtKt.show(getIvCheck());
        }

        getNoneItem().setOnClickListener(view -> onConfirmClick(this, view));
    }

    private final List<String> loadAlarmTimes() {
        String[] stringArray2 = ResourceExtKt.getStringArray2(cn.cynevik.android.R.array.plan_alarm_time);
        // until(1, length) keeps elements 1 to length - 1; an array of five labels gives a list of
        // four without the none label.
        List times = ArraysKt.toList(ArraysKt.sliceArray(stringArray2, RangesKt.until(1, stringArray2.length)));
        if (!this.allDayMode) {
            return times;
        }
        // All-day plans drop the options given in minutes or hours
        List filtered = CollectionsKt.toMutableList(times);
        // toMutableList gives a list that removeAll can change; every label that AlarmTimeFilter
        // returns true for is removed.
        CollectionsKt.removeAll(filtered, AlarmTimeFilter.INSTANCE);
        return filtered;
    }

    /**
     * List row position is reported as alarm index position + 1, because 0 is reserved for "none".
     * Example: tapping row 0 posts index 1. In ext mode the post waits for the repeat picker.
     */
    private static final void onAlarmRowSelected(AlarmSettingFragment this$0, int position) {
        Activity activity;
        if (this$0.extMode) {
            // The listener keeps the raw position and adds 1 itself when the picker answers.
            PlanHelper.showRepeatPicker(this$0.getFragmentManager(), new AlarmRepeatChoiceListener(position, this$0));
        } else {
            ResourceExtKt.postEvent(new AlarmTimeSelectedEvent(position + 1, 0, this$0.tag));
            activity = this$0.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Lets AlarmRepeatChoiceListener, a separate class, read the private tag.
     */
    public static final String access$getTag$p(AlarmSettingFragment fragment) {
        return fragment.tag;
    }

    public static final boolean access$getExtMode$p(AlarmSettingFragment fragment) {
        return fragment.extMode;
    }
}
