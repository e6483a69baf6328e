/*
 * Binds ReminderCalcTypeFragment after the base binding. The constructor fills the two radio
 * button fields and attaches debounced click listeners to the include and exclude rows, which call
 * onCalcIncludeItemClick and onCalcExcludeItemClick. The row views are kept in includeItemView and
 * excludeItemView only so unbind can detach their listeners. Unbind refuses a second call by
 * checking mTarget, nulls the radio fields, clears both listeners and then runs the base unbind.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ReminderCalcTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ReminderCalcTypeFragment mTarget;

    @UiThread
    public ReminderCalcTypeFragment_ViewBinding(ReminderCalcTypeFragment target, View source) {
        super(target, source);
        mTarget = target;

        target.rbCalcInclude = Utils.findRequiredViewAsType(source, R.id.rb_calc_include, "field 'rbCalcInclude'", RadioButton.class);
        target.rbCalcExclude = Utils.findRequiredViewAsType(source, R.id.rb_calc_exclude, "field 'rbCalcExclude'", RadioButton.class);

        // Clicks are taken on the row view calc_include_item. The fragment's handler then sets the
        // checked state of both radio buttons itself.
        View calcIncludeItem = Utils.findRequiredView(source, R.id.calc_include_item, "method 'onCalcIncludeItemClick'");
        includeItemView = calcIncludeItem;
        calcIncludeItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCalcIncludeItemClick();
            }
        });

        View calcExcludeItem = Utils.findRequiredView(source, R.id.calc_exclude_item, "method 'onCalcExcludeItemClick'");
        excludeItemView = calcExcludeItem;
        calcExcludeItem.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCalcExcludeItemClick();
            }
        });
    }

    private View includeItemView;
    private View excludeItemView;

    @CallSuper
    @Override
    public void unbind() {
        ReminderCalcTypeFragment target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.rbCalcInclude = null;
        target.rbCalcExclude = null;

        includeItemView.setOnClickListener(null);
        includeItemView = null;
        excludeItemView.setOnClickListener(null);
        excludeItemView = null;

        super.unbind();
    }
}
