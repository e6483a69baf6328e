package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Finds the view with $viewId inside the fragment's view. The fragment wraps it in Lazies.lazy,
 * so it runs on the first getter call.
 */
public final class RvListFinder extends Lambda implements Function0 {
    final /* synthetic */ Fragment $this_bindView;
    final /* synthetic */ int $viewId;

    public RvListFinder(Fragment $this_bindView, int $viewId) {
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
