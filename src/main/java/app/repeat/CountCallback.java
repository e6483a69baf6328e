package app.repeat;

import cp.l_2;

import dp.t_2;

import fg.a_2;

import java.util.List;

import oo.g0_2;

// Fills the count picker with the loaded options, preselects the current count and shows it.
final class CountCallback extends t_2 implements l_2 {
    final a_2 picker;
    final EndRepeatFragment fragment;

    CountCallback(a_2 picker, EndRepeatFragment fragment) {
        super(1);
        this.picker = picker;
        this.fragment = fragment;
    }

    public final void onCountSelected(List<Integer> list) {
        this.picker.A(list);
        // Options start at 1, so count n sits at index n - 1. A count of 1 or less leaves the
        // picker on its first entry.
        if (EndRepeatFragment.getCount(fragment) > 1) {
            this.picker.C(EndRepeatFragment.getCount(fragment) - 1);
        }

        this.picker.v();
    }

    @Override
    public Object k(Object value) {
        this.onCountSelected((List) value);
        return g0_2.a;
    }
}
