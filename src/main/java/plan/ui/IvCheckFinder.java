package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up $viewId inside the fragment's view. The fragment keeps it in Lazies.lazy, so it runs
 * on first use of the getter.
 */
public final class IvCheckFinder extends Lambda implements Function0 {
    final /* synthetic */ Fragment $this_bindView;
    final /* synthetic */ int $viewId;

    public IvCheckFinder(Fragment $this_bindView, int $viewId) {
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
