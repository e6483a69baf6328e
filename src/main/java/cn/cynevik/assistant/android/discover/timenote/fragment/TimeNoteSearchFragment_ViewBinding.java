/*
 * Connects TimeNoteSearchFragment's view fields and cancel click to the inflated layout, and
 * undoes the link on unbind. The constructor looks up each required view by id in source, casts it
 * where a type is needed, and assigns it into the fragment. The cancel view gets a
 * DebouncedClickListener whose onClicked calls onCancelClick. unbind nulls every field and the
 * listener, then calls the parent's unbind.
 */
package cn.cynevik.assistant.android.discover.timenote.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class TimeNoteSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TimeNoteSearchFragment target;

  /**
   * Kept so that unbind can still remove the cancel listener after the fragment's own cancelBtn
   * field has been cleared.
   */
  private View cancelView;

  public TimeNoteSearchFragment_ViewBinding(final TimeNoteSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'searchInput'", EditText.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolBarBg = Utils.findRequiredView(source, R.id.toolbar_bg, "field 'toolBarBg'");
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.tv_cancel, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    TimeNoteSearchFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.tvResult = null;
    target.recyclerView = null;
    target.toolBarBg = null;
    target.cancelBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
