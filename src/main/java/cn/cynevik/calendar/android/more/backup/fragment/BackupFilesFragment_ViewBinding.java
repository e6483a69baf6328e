/*
 * Extends the base fragment binding by finding recycler_view into
 * BackupFilesFragment.recyclerView. unbind clears that field before the base binding releases its
 * own views, and a second unbind throws because target is already null.
 */
package cn.cynevik.calendar.android.more.backup.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class BackupFilesFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BackupFilesFragment target;

    public BackupFilesFragment_ViewBinding(BackupFilesFragment target, View source) {
        super(target, source);

        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BackupFilesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        super.unbind();
    }
}
