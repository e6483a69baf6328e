/*
 * Shows selectable reminder offsets in three view types and tracks the chosen ones as a set of
 * integer values. addSelected merges preset items into that set, toggleSelection applies the
 * exclusive-zero rule, and getSelectedItems turns the set back into items by joining the values
 * and parsing them.
 */
package reminder2;

import android.text.TextUtils;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.reminder3.RemindTypeItem;

public class ReminderRemindAdapter extends BaseMultiItemQuickAdapter<RemindTypeItem, BaseViewHolder> {

    private final Set<Integer> selectedIds = new HashSet<>();

    public ReminderRemindAdapter() {
        super(null);
        // Type 0 marks selection with a visible check icon and type 1 with the icon's selected
        // state; type 2 gets no binding in convert.
        addItemType(0, R.layout.item_reminder_remind_none);
        addItemType(1, R.layout.item_reminder_remind);
        addItemType(2, R.layout.item_reminder_remind_bottom_tip);
    }

    /**
     * Adds to the current set without clearing it, then rebinds all rows.
     */
    public void addSelected(List<RemindTypeItem> selectedItems) {
        for (RemindTypeItem item : selectedItems) {
            selectedIds.add(item.getValue());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindTypeItem item) {
        boolean selected = selectedIds.contains(item.getValue());
        if (item.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.text, item.getText());
            helper.setGone(R.id.iv_selected, selected);
        } else if (item.getItemType() == 1) {
            helper.setText(cn.cynevik.android.R.id.text, item.getText());
            helper.getView(R.id.iv_selected).setSelected(selected);
            // The divider is hidden only at the second-to-last position.
            helper.setGone(R.id.line, helper.getLayoutPosition() != getItemCount() - 2);
        }
    }

    public void toggleSelection(RemindTypeItem item) {
        // Value 0 is exclusive: choosing it drops every other selection
        if (item.getValue() == 0) {
            selectedIds.clear();
            selectedIds.add(0);
        } else {
            // Example: from {0}, tapping 15 gives {15}; tapping 15 again gives an empty set.
            selectedIds.remove(0);
            if (selectedIds.contains(item.getValue())) {
                selectedIds.remove(item.getValue());
            } else {
                selectedIds.add(item.getValue());
            }
        }
        notifyDataSetChanged();
    }

    public List<RemindTypeItem> getSelectedItems() {
        // HashSet order applies, so values tapped as 30 then 5 may join as "5,30" rather than in
        // tap order.
        return RemindTypeItem.parseRemindList(TextUtils.join(",", selectedIds));
    }

}
