package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Finds $viewId under the fragment's view. Because it is held in Lazies.lazy, the lookup
 * happens on the first getter call.
 */
public final class TvNoneFinder extends Lambda implements Function0 {
    final /* synthetic */ Fragment $this_bindView;
    final /* synthetic */ int $viewId;

    public TvNoneFinder(Fragment $this_bindView, int $viewId) {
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
