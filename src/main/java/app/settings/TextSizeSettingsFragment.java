/*
 * Text size picker: four radio buttons map to sizes -1 (small), 0 (normal), 1 (bigger) and 2
 * (biggest). onActivityCreated checks the button for the stored size and then listens for picks,
 * which only update selectedTextSize. saveTextSize writes the pick through CalendarUtils and posts
 * TextSizeChangedEvent, skipping both when the size is unchanged.
 */
package app.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import cn.cynevik.calendar.android.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import app.event3.TextSizeChangedEvent;

import app.util.CalendarUtils;

import app.view.util.ResourceExtKt;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class TextSizeSettingsFragment extends BaseFragment {
    /**
     * Set to the stored size in onActivityCreated, so saveTextSize changes nothing until the user
     * picks a different size.
     */
    private int selectedTextSize;
    /**
     * Resolved on the first getRadioGroup call, which needs the fragment's view to exist, then
     * cached.
     */
    private final Lazy radioGroupLazy = LazyKt.lazy(new FragmentViewProvider(this,
            cn.cynevik.android.R.id.rg_ts_selector));

    private static final void onTextSizeSelected(TextSizeSettingsFragment textSizeSettingsFragment, RadioGroup radioGroup, int checkedId) {
        Intrinsics.checkNotNullParameter(textSizeSettingsFragment, "this$0");
        // An id outside the four buttons leaves the previous value in place.
        switch (checkedId) {
            case cn.cynevik.android.R.id.rb_bigger:
                textSizeSettingsFragment.selectedTextSize = 1;
                break;
            case cn.cynevik.android.R.id.rb_biggest:
                textSizeSettingsFragment.selectedTextSize = 2;
                break;
            case cn.cynevik.android.R.id.rb_normal:
                textSizeSettingsFragment.selectedTextSize = 0;
                break;
            case cn.cynevik.android.R.id.rb_small:
                textSizeSettingsFragment.selectedTextSize = -1;
                break;
        }
    }

    public final void saveTextSize() {
        // Example: stored size 0, the user picks biggest, selectedTextSize becomes 2, so 2 is
        // written and the event is posted; picking normal again before saving writes nothing.
        if (CalendarUtils.getTextSize(getActivity()) != selectedTextSize) {
            CalendarUtils.setTextSize(getActivity(), selectedTextSize);
            ResourceExtKt.postEvent(new TextSizeChangedEvent());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        setTitleTextRes(cn.cynevik.android.R.string.text_size_title);
        int r = CalendarUtils.getTextSize(getActivity());
        this.selectedTextSize = r;
        // A stored value outside -1 to 2 checks no button.
        if (r != -1) {
            if (r != 0) {
                if (r != 1) {
                    if (r == 2) {
                        getRadioGroup().check(cn.cynevik.android.R.id.rb_biggest);
                    }
                } else {
                    getRadioGroup().check(cn.cynevik.android.R.id.rb_bigger);
                }
            } else {
                getRadioGroup().check(cn.cynevik.android.R.id.rb_normal);
            }
        } else {
            getRadioGroup().check(cn.cynevik.android.R.id.rb_small);
        }
        final TextSizeSettingsFragment self = this;
        // Attached after the initial check, so restoring the stored size does not go through
        // onTextSizeSelected.
        getRadioGroup().setOnCheckedChangeListener((radioGroup, checkedId) -> onTextSizeSelected(self, radioGroup, checkedId));
    }

    private final RadioGroup getRadioGroup() {
        return (RadioGroup) radioGroupLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_text_size_manager_layout;
    }
}
