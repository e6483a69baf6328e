/*
 * EndRepeatFragment.showCountPicker creates this callback and invokes it on the main thread with
 * the option list its Single emits. The callback reads the fragment's current count through the
 * static getCount accessor so that it can preselect the matching row.
 */
package app.repeat;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.List;

import kotlin.Unit;

// Fills the count picker with the loaded options, preselects the current count and shows it.
final class CountCallback extends Lambda implements Function1 {
    final OptionsPickerView picker;
    final EndRepeatFragment fragment;

    CountCallback(OptionsPickerView picker, EndRepeatFragment fragment) {
        // Arity 1 matches the single List argument that invoke receives.
        super(1);
        this.picker = picker;
        this.fragment = fragment;
    }

    public final void onCountSelected(List<Integer> list) {
        this.picker.setPicker(list);
        // Options start at 1, so the zero-based index is count minus 1; count 5 selects index 4. A
        // count of 1 or below leaves the picker on its first row.
        if (EndRepeatFragment.getCount(fragment) > 1) {
            this.picker.setSelectOptions(EndRepeatFragment.getCount(fragment) - 1);
        }

        this.picker.show();
    }

    @Override
    public Object invoke(Object value) {
        this.onCountSelected((List) value);
        return Unit.INSTANCE;
    }
}
