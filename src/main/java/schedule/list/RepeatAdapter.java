/*
 * Shows RemindType repeat options as a checklist in which each item whose type equals
 * selectedValue shows the tick. setDescription, setEnabled and setSelectedValue each store their
 * value and then redraw every row. setShowDescription only stores its flag, so it takes effect on
 * the next bind. While disabled, every row is drawn at half opacity and stops being clickable or
 * focusable.
 */
package schedule.list;

import android.annotation.SuppressLint;

import app.schedule.model.RemindType;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RepeatAdapter extends BaseQuickAdapter<RemindType, BaseViewHolder> {

    /**
     * Starts at type 1, so until setSelectedValue is called the option with type 1 is ticked.
     */
    private int selectedValue = 1;
    private boolean showDescription = false;
    private String description = "";
    /**
     * Defaults to false, so rows are dimmed and unclickable until setEnabled(true) is called.
     */
    private boolean enabled;

    public RepeatAdapter() {
        super(R.layout.item_schedule_repeat);
    }

    @Override
    protected void convert(BaseViewHolder helper, RemindType item) {
        helper.setText(cn.cynevik.android.R.id.text, item.getLabel());
        // The description appears only on options with a positive type. setVisible hides the
        // others as INVISIBLE, so they keep their space in the layout.
        helper.setVisible(R.id.description, showDescription && item.getType() > 0);
        helper.setText(R.id.description, description);
        helper.setGone(R.id.iv_selected, selectedValue == item.getType());
        // The divider is hidden on the last row. With 5 items, only the row at layout position 4
        // has no line.
        helper.setGone(R.id.line, helper.getLayoutPosition() != getItemCount() - 1);
        float alpha = enabled ? 1f : 0.5f;
        helper.setAlpha(cn.cynevik.android.R.id.text, alpha);
        helper.setAlpha(R.id.description, alpha);
        helper.setAlpha(R.id.iv_selected, alpha);
        helper.setAlpha(R.id.line, alpha);
        helper.itemView.setClickable(enabled);
        helper.itemView.setFocusable(enabled);
    }

    /**
     * Returns the first item whose type equals selectedValue by a linear scan, or null when
     * nothing matches, including when the data is empty.
     */
    public RemindType getSelectedItem() {
        for (RemindType item : getData()) {
            if (item.getType() == selectedValue) {
                return item;
            }
        }
        return null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDescription(String description) {
        this.description = description;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }

    /**
     * Because this setter does not notify, the flag must be set before rows are bound, or be
     * followed by another refresh.
     */
    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }
}
