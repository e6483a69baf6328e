/*
 * Shows each login device as a row with its name and a relative time, and tracks which devices the
 * user has checked by device id. The current device is labelled with a fixed string and its
 * checkbox is disabled, so it can never be selected. toggleSelection flips an id in the selection
 * set and redraws every row, which makes convert repaint the checkboxes. getSelectedIds joins the
 * set into one comma-separated string.
 */
package adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.LoginDeviceResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

import app.util.DateUtils;

public class LoginDeviceAdapter extends BaseQuickAdapter<LoginDeviceResult.DataBean.Device, BaseViewHolder> {

    private final Context context;
    private final Set<String> selectedIds = new HashSet<>();

    public LoginDeviceAdapter(Context context) {
        super(R.layout.item_login_device);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginDeviceResult.DataBean.Device item) {
        helper.setText(R.id.device, item.isCurrentDevice() ? context.getString(R.string.login_device_current) : item.getDeviceName());
        // The value from getSt is multiplied by 1000 to get milliseconds, so 60 becomes 60000; the
        // long literal keeps the product from overflowing int.
        helper.setText(cn.cynevik.android.R.id.time, DateUtils.formatRelativeDateFull(item.getSt() * 1000L, true));
        boolean isSelected = selectedIds.contains(item.getId());
        ImageView checkbox = helper.getView(R.id.checkbox);
        // Both branches set the checkbox state because row views are reused, and a reused view
        // would otherwise keep the previous row's state.
        if (item.isCurrentDevice()) {
            checkbox.setEnabled(false);
            checkbox.setSelected(false);
        } else {
            checkbox.setEnabled(true);
            checkbox.setSelected(isSelected);
        }
    }

    public String getSelectedIds() {
        // Ids come out in HashSet order, not list order; an empty selection gives an empty string.
        return TextUtils.join(",", selectedIds);
    }

    public void toggleSelection(int position) {
        LoginDeviceResult.DataBean.Device item = getItem(position);
        // A null item or the current device is ignored.
        if (item != null && !item.isCurrentDevice()) {
            if (selectedIds.contains(item.getId())) {
                selectedIds.remove(item.getId());
            } else {
                selectedIds.add(item.getId());
            }
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // No redraw happens here, so visible checkboxes keep their old state until the rows are
        // bound again.
        selectedIds.clear();
    }

    public boolean hasSelection() {
        return selectedIds.size() > 0;
    }
}
