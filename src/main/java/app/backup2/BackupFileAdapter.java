/*
 * A list adapter that binds each FileInfo into a backup-file row, filling its name, modified-time
 * and size text views. It hides the row divider on the final row only.
 */
package app.backup2;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.filecache.FileInfo;

public class BackupFileAdapter extends BaseQuickAdapter<FileInfo, BaseViewHolder> {

    public BackupFileAdapter() {
        super(R.layout.item_bakup_file_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfo item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.date, item.getModifiedText());
        helper.setText(R.id.size, item.getSizeText());
        // The divider shows only while the position is below the last index. For example, with 3
        // items, positions 0 and 1 show it and position 2 hides it.
        helper.setVisible(R.id.line, helper.getLayoutPosition() < getItemCount() - 1);
    }
}
