package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Lookup of $viewId inside the fragment's view. It is wrapped in Lazies.lazy by the fragment
 * and runs when the getter is first used.
 */
public final class NoneItemFinder extends Lambda<View> implements Function0<View> {
    final /* synthetic */ Fragment $this_bindView;
    final /* synthetic */ int $viewId;

    public NoneItemFinder(Fragment $this_bindView, int $viewId) {
        super(0);
        this.$this_bindView = $this_bindView;
        this.$viewId = $viewId;
    }

    @Override
    public final View invoke() {
        View findViewById = $this_bindView.getView();
        Intrinsics.checkNotNull(findViewById);
        return findViewById.findViewById($viewId);
    }
}
