package plan.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Finds viewId under getView(). It runs on the first read of MyPlansFragment's
 * operation bar view.
 */
public final class ViewLookupLlOperate extends Lambda<View> implements Function0<View> {
	final Fragment fragment;
	final int viewId;

	public ViewLookupLlOperate(Fragment fragment, int viewId) {
		super(0);
		this.fragment = fragment;
		this.viewId = viewId;
	}

	@Override
	public final View invoke() {
		View view = fragment.getView();
		Intrinsics.checkNotNull(view);
		return view.findViewById(viewId);
	}
}
