/*
 * Edits two plan-field preferences: an auto switch and a field time chosen from the
 * plan_filed_time string array. The views are bound in onViewCreated and read in restoreArgs,
 * which loads the saved values and shows them. Tapping the time row pushes a PlanFieldTimeFragment
 * onto R.id.container. Its callback updates the in-memory choice and the label. Only the toolbar's
 * right action writes both values to AppSettings and then calls the presenter. onRefresh, the
 * PlanUpdateCallback hook this presenter was built with, posts a CategoryMoveEvent and closes the
 * activity.
 */
package plan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.plan.callback.PlanPresenter;
import app.plan.callback.PlanUpdateCallback;
import app.prefs.AppSettings;
import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;

import kotlin.Unit;

import event.CategoryMoveEvent;

public final class PlanFieldSettingFragment extends BaseToolbarFragment implements PlanUpdateCallback {
    private AppSettings preferences;
    private SwitchCompat switchAuto;
    private TextView timeText;
    private View fieldLayout;
    /**
     * Holds the time in hours picked on this screen. It is persisted only on right click, so
     * leaving without that action discards a new pick.
     */
    private float selectedTime = 1f;
    /**
     * Passes this fragment as the presenter's callback, which is how onRefresh can be reached from
     * it.
     */
    private final PlanPresenter presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_filed_setting_layout;
    }

    @Override
    public void restoreArgs(Bundle state) {
        setTitleTextRes(R.string.plan_field_setting);
        preferences = new AppSettings(requireActivity());
        switchAuto.setChecked(preferences.isSwitchAuto());
        float fieldTime = preferences.getFieldTime();
        selectedTime = fieldTime;
        // Maps hours to an array index: 0.5, 1, 2, 3, 6 and 12 go to indexes 0 to 5, and any other
        // value falls back to index 1. For example, a stored 6 shows entry 4.
        timeText.setText(fieldTime == 0.5f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[0] :
                fieldTime == 1f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[1] :
                        fieldTime == 2f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[2] :
                                fieldTime == 3f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[3] :
                                        fieldTime == 6f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[4] :
                                                fieldTime == 12f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[5] :
                                                        ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[1]);
        fieldLayout.setOnClickListener(v -> {
            FragmentManager fragmentManager = getFragmentManager();
            // Either null check simply leaves the picker unopened.
            if (fragmentManager == null) return;
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction == null) return;
            PlanFieldTimeFragment timeFragment = new PlanFieldTimeFragment();
            // Same hours-to-label mapping as above, applied to the picked value. Preferences are
            // not touched here.
            timeFragment.setOnTimeSelected(it -> {
                selectedTime = it;
                timeText.setText(it == 0.5f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[0] :
                        it == 1f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[1] :
                                it == 2f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[2] :
                                        it == 3f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[3] :
                                                it == 6f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[4] :
                                                        it == 12f ? ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[5] :
                                                                ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)[1]);
                return Unit.INSTANCE;
            });
            FragmentTransaction added = transaction.add(R.id.container, timeFragment);
            if (added == null) return;
            // The back-stack entry is what lets the picker's popBackStackImmediate return to this
            // screen.
            FragmentTransaction backStack = added.addToBackStack("");
            if (backStack != null)
                backStack.commit();
        });
    }

    @Override
    public void onRefresh() {
        // Tells other screens that categories changed before this screen closes.
        ResourceExtKt.postEvent(new CategoryMoveEvent());
        Activity activity = getActivity();
        if (activity != null)
            activity.finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields must be set before restoreArgs runs, since it dereferences all three
        // without null checks.
        switchAuto = (SwitchCompat) findViewByIdNoNull(R.id.switch_auto);
        timeText = (TextView) findViewByIdNoNull(R.id.tv_time);
        fieldLayout = findViewByIdNoNull(R.id.ll_filed);
    }

    @Override
    protected void onRightClick(View v) {
        // Saves the switch state and selectedTime together, then hands control to the presenter.
        preferences.setSwitchAuto(switchAuto.isChecked());
        preferences.setFieldTime(selectedTime);
        presenter.onDataEmpty();
    }
}
