/*
 * Reuses the notes list screen with two layout changes made once the activity exists: the title
 * bar's close button is made visible and the add-note button gets a 24 dp bottom margin.
 */
package app.notes.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.util.AppUtils;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.fragment.NotesFragment;

public final class NotesHomeFragment extends NotesFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // getView can return null and either view may be absent from the layout, so each step is
        // skipped rather than failing.
        if (rootView != null) {
            View titleCloseView = rootView.findViewById(R.id.fl_titlebar_close);
            if (titleCloseView != null) {
                TextViewExtKt.show(titleCloseView);
            }
        }
        View contentView = getView();
        if (contentView != null) {
            View addBtnView = contentView.findViewById(R.id.fb_add_note);
            if (addBtnView != null) {
                ViewGroup.LayoutParams laParams = addBtnView.getLayoutParams();
                // Only margin-capable layout params can carry a bottom margin; any other type is
                // left unchanged.
                if (laParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams paramsExt = ((ViewGroup.MarginLayoutParams) laParams);
                    paramsExt.bottomMargin = AppUtils.dpToPx(24.0F);
                }
            }
        }
    }
}
