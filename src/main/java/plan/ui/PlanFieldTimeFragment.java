/*
 * Lists the plan_filed_time labels and turns the tapped row back into a number of hours. That
 * number goes to an optional callback, and then the fragment pops itself off the back stack. The
 * row-to-hours mapping mirrors the one PlanFieldSettingFragment uses to pick labels, so the two
 * must stay in the same order.
 */
package plan.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.util.ResourceExtKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

import plan.adapter.RepeatOptionAdapter;

import cn.cynevik.android.R;

public final class PlanFieldTimeFragment extends BaseToolbarFragment {
    private RecyclerView listView;
    /**
     * Set by the opener before the fragment is shown. If it is null, a tap still closes the list
     * without reporting anything.
     */
    private Function1<? super Float, Unit> onTimeSelected;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list_layout;
    }

    @Override
    public void restoreArgs(Bundle state) {
        setTitleTextRes(R.string.plan_field_auto_time);
        RecyclerView onCick = listView;
        onCick.setAdapter(new RepeatOptionAdapter(ArraysKt.toList(ResourceExtKt.obtainStringArrayRes(R.array.plan_filed_time)), (Function1<? super Integer, Unit>) position -> {

            if (onTimeSelected != null) {
                // Row index to hours: rows 0 to 5 give 0.5, 1, 2, 3, 6 and 12. For example, row 4
                // sends 6f, and any other index sends 1f.
                onTimeSelected.invoke(position == 0 ? 0.5f :
                        position == 1 ? 1f :
                                position == 2 ? 2f :
                                        position == 3 ? 3f :
                                                position == 4 ? 6f :
                                                        position == 5 ? 12f :
                                                                1f);
            }
            // Popping synchronously returns to the screen that added this fragment with
            // addToBackStack.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null)
                fragmentManager.popBackStackImmediate();
            return Unit.INSTANCE;
        }));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (RecyclerView) findViewByIdNoNull(R.id.rv_list);
    }

    /**
     * Casts the stored wildcard-typed function to the Float-parameter type for callers.
     */
    public final Function1<Float, Unit> getOnTimeSelected() {
        return (Function1<Float, Unit>) onTimeSelected;
    }

    public final void setOnTimeSelected(Function1<? super Float, Unit> onTimeSelected) {
        this.onTimeSelected = onTimeSelected;
    }
}
