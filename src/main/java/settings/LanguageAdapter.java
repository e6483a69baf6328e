/*
 * Binds LanguageOption rows to a list, showing each name and toggling a selected marker for the
 * row whose index matches selectedPosition.
 */
package settings;

import app.language.LanguageOption;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LanguageAdapter extends BaseQuickAdapter<LanguageOption, BaseViewHolder> {

    /**
     * Compared with LanguageOption.getIndex, not with the row's adapter position.
     */
    private int selectedPosition = 0;

    public LanguageAdapter() {
        super(R.layout.item_app_language);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageOption item) {
        helper.setText(cn.cynevik.android.R.id.text, item.getName())
                .setGone(R.id.iv_selected, selectedPosition == item.getIndex());
    }

    public void setSelectedLanguage(LanguageOption option) {
        selectedPosition = option.getIndex();
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedIndex) {
        // Values of 0 or below are ignored, and nothing is redrawn; setSelectedLanguage is the
        // path that refreshes the list.
        if (selectedIndex > 0) {
            selectedPosition = selectedIndex;
        }
    }
}
