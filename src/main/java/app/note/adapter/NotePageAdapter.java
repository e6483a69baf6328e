/*
 * Binds note pages into list rows with a type icon, title, optional category, preview image,
 * status icons and a date/summary subtitle, and handles click, long click and multi-select. Row
 * padding and divider visibility depend on whether a page is first, last, middle or alone, so
 * removals re-bind the new edge rows. Adapter positions include header rows, so every public index
 * here is a data index that is shifted by getHeaderLayoutCount before notifying. Clicks are
 * resolved through the RecyclerView captured in onAttachedToRecyclerView, so the adapter must be
 * attached before rows are clicked.
 */
package app.note.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources.Theme;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import image.glide.GlideApp;
import app.goal.cache.PageUtils;
import app.util.AppUtils;
import app.prefs.AppSettings;
import app.note2.NoteSettings;
import decoration.ItemDivider;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class NotePageAdapter extends BaseQuickAdapter<Page, BaseViewHolder> implements ItemDivider.PositionProvider {

    /**
     * Optional; a null listener makes clicks do nothing and long clicks return false.
     */
    private ItemListener listener;
    /**
     * Set on attach and used to map a clicked view back to its current adapter position.
     */
    private RecyclerView recyclerView;
    /**
     * While true, rows show a checkbox and checked state lives on each page's note.
     */
    private boolean selectMode;

    private boolean showCategory;

    private final boolean preferenceEnabled;
    private final NoteSettings noteModeStore;
    /**
     * Cached result of PageUtils.isWithinCooldown, compared in onThemeChanged to decide whether a
     * full rebind is needed.
     */
    private boolean darkMode;

    /**
     * Stays null until the adapter is attached, so icons bound before that get no tint.
     */
    private ColorStateList tintList;

    private final int cornerRadius;

    public NotePageAdapter() {
        super(R.layout.note_item_list_v3, null);
        // Converted once so every preview image shares the same 4dp rounding.
        this.cornerRadius = AppUtils.dpToPx(4.0f);
        AppSettings appSettings = new AppSettings(WMApplication.getInstance());
        this.preferenceEnabled = appSettings.isPreferenceEnabled();
        this.noteModeStore = new NoteSettings(WMApplication.getInstance());
    }

    @Override
    public ItemDivider.Position getPositionType(int position) {
        if (position < getHeaderLayoutCount()) {
            return null;
        }
        List<?> data = getData();
        int size = data.size();
        if (size < 1) {
            return null;
        }
        if (size == 1) {
            return ItemDivider.Position.ALONE;
        }
        int pos = position - getHeaderLayoutCount();
        if (pos == 0) {
            return ItemDivider.Position.FIRST;
        }
        if (pos == size - 1) {
            return ItemDivider.Position.LAST;
        }
        return ItemDivider.Position.MIDDLE;
    }

    @Override
    public void replaceData(Collection<? extends Page> data) {
        // Refreshed before the base class rebinds so onThemeChanged compares against the state
        // current at this data load.
        darkMode = PageUtils.isWithinCooldown();
        super.replaceData(data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        ItemDivider itemDivider = new ItemDivider(recyclerView.getContext(),
                R.drawable.bg_note_list_item);
        recyclerView.addItemDecoration(itemDivider);

        Context context = recyclerView.getContext();
        Theme appTheme = context.getTheme();
        int mainTextColor = AppUtils.getThemeColor(appTheme, R.attr.homePrimaryTextColor);
        // Built from the theme's primary text color and reused for tinting the type icons.
        tintList = ColorStateList.valueOf(mainTextColor);
    }

    public void onThemeChanged() {
        boolean locked = PageUtils.isWithinCooldown();
        // Rebinds every row only when the cooldown result changed since it was last cached, since
        // lock icons and lock text depend on it.
        if (darkMode != locked) {
            darkMode = locked;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        // Padding is applied first because it depends on the page's index in the data, not on its
        // content.
        updateDividerPadding(helper, item);

        bindTypeIcon(helper, item);

        helper.setText(R.id.title_tv, getDisplayTitle(item));
        if (item.note().getParent() != null && showCategory) {
            Page parent = item.note().getParent();
            String categoryName = (parent == null || parent.folder().isAll()) ? "笔记" :
                    parent.folder().getNameSafe();
            helper.setText(R.id.tv_category, categoryName);
            // In the base holder, setGone shows the view when the flag is true and hides it as
            // GONE otherwise; the status icons below follow the same rule.
            helper.setGone(R.id.tv_category, true);
        } else {
            helper.setGone(R.id.tv_category, false);
        }

        ImageView imageView = helper.getView(R.id.image_iv);
        String posterPath = item.note().getPreviewPath();
        if (TextUtils.isEmpty(posterPath)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            GlideApp.with(helper.itemView.getContext())
                    .load(posterPath)
                    .transform(new CenterCrop(), new RoundedCorners(cornerRadius))
                    .into(imageView);
        }


        helper.setGone(R.id.favorite_iv, item.getStarred());
        helper.setGone(R.id.lock_iv, item.getLocked());
        helper.setGone(R.id.top_iv, item.getTopped());
        helper.setGone(R.id.shared_iv, item.getShared());

        helper.getView(R.id.shared_iv).setSelected(item.getUpdated());

        if (item.getLocked()) {
            // A locked page shows the unlocked icon and text while the cooldown holds, and the
            // locked ones otherwise, instead of the normal subtitle.
            helper.setImageResource(R.id.lock_iv, PageUtils.isWithinCooldown() ? R.drawable.note_tag_unlocked :
                    R.drawable.note_tag_locked);
            helper.setText(R.id.date_tv, item.note().getDateTime() + " " + (PageUtils.isWithinCooldown() ? "已解锁" : "已锁定"));
        } else {
            helper.setText(R.id.date_tv, buildSubtitle(item));
        }
        helper.setGone(R.id.checkbox, selectMode);
        helper.getView(R.id.checkbox).setSelected(item.note().isChecked());

        // Listeners are re-set on every bind because recycled holders would otherwise report the
        // page they showed before.
        helper.getView(R.id.content).setOnClickListener(v -> dispatchClick(item, v));
        helper.getView(R.id.content).setOnLongClickListener(v -> dispatchLongClick(item, v));
    }

    /**
     * A non-empty search subtitle wins over the display summary, so search results show the
     * matched text after the date.
     */
    private CharSequence buildSubtitle(Page page) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(page.note().getDateTime());
        ssb.append(" ");
        if (TextUtils.isEmpty(page.note().getSearchSubtitle())) {
            ssb.append(page.note().getDisplaySummary());
        } else {
            ssb.append(page.note().getSearchSubtitle());
        }
        return ssb;
    }

    private void updateDividerPadding(BaseViewHolder helper, Page item) {
        // A lone page gets 4dp top and bottom padding and no divider. In a list of 3, the first
        // page gets 4dp top padding and a divider, the last gets 4dp bottom padding and no
        // divider, and the middle one gets no extra padding and a divider.
        if (getData().size() <= 1) {
            helper.itemView.setPadding(helper.itemView.getPaddingLeft(), AppUtils.dpToPx(4.0f), helper.itemView.getPaddingRight(), AppUtils.dpToPx(4.0f));
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            // indexOf uses equals, so duplicate pages all take the index of the first match.
            int index = getData().indexOf(item);
            if (index == 0) {
                helper.itemView.setPadding(helper.itemView.getPaddingLeft(), AppUtils.dpToPx(4.0f), helper.itemView.getPaddingRight(), 0);
                helper.getView(R.id.divider).setVisibility(View.VISIBLE);
            } else if (index == getData().size() - 1) {
                helper.itemView.setPadding(helper.itemView.getPaddingLeft(), 0, helper.itemView.getPaddingRight(), AppUtils.dpToPx(4.0f));
                helper.getView(R.id.divider).setVisibility(View.GONE);
            } else {
                helper.itemView.setPadding(helper.itemView.getPaddingLeft(), 0, helper.itemView.getPaddingRight(), 0);
                helper.getView(R.id.divider).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A text page picks its icon from the per-page detail mode: markdown, source, anything else
     * simple. Voice and voice-shorthand pages clear the tint so the voice icons keep their
     * own colors. Other types pick by outline mode string. The tint is set on every branch because holders are recycled.
     */
    private void bindTypeIcon(BaseViewHolder helper, Page page) {
        ImageView iv = helper.getView(R.id.iv_note_type);
        if (page.getType() == Page.TYPE_TEXT) {
            int mode = noteModeStore.getDetailMode(page.getId());
            iv.setImageTintList(tintList);
            if (mode == Page.MODE_MARKDOWN) {
                iv.setImageResource(R.drawable.ic_note_list_markdown_mode);
            } else if (mode == Page.MODE_SOURCE) {
                iv.setImageResource(R.drawable.ic_note_list_source_mode);
            } else {
                iv.setImageResource(R.drawable.ic_note_list_note_simple_mode);
            }
        } else if (page.getType() == Page.TYPE_VOICE) {
            iv.setImageTintList(null);
            iv.setImageResource(R.drawable.ic_note_list_voice_note);
        } else if (page.getType() == Page.TYPE_VOICE_SHORTHAND) {
            iv.setImageTintList(null);
            iv.setImageResource(R.drawable.ic_note_list_voice_flash);
        } else {
            iv.setImageTintList(tintList);
            String s = page.getOutlineMode();
            if (s.equals("outline")) {
                iv.setImageResource(R.drawable.ic_note_list_outline);
            } else if (s.equals("mind-map")) {
                iv.setImageResource(R.drawable.ic_note_list_mindmap);
            } else {
                iv.setImageResource(R.drawable.ic_note_list_note_simple_mode);
            }
        }
    }

    public CharSequence getDisplayTitle(Page page) {
        // The search title is used when present, otherwise the note's display name.
        CharSequence title = page.note().getSearchTitle();
        if (TextUtils.isEmpty(title)) {
            return page.note().getDisplayName();
        }
        return title;
    }

    private void dispatchClick(Page page, View view) {
        // The position is looked up at click time rather than captured at bind, so it stays
        // correct after insertions or removals; subtracting the header count gives the data index.
        int pos = recyclerView.findContainingViewHolder(view).getAdapterPosition() - getHeaderLayoutCount();
        if (listener != null) {
            listener.onItemClick(page, pos);
        }
    }

    private boolean dispatchLongClick(Page page, View view) {
        int pos = recyclerView.findContainingViewHolder(view).getAdapterPosition() - getHeaderLayoutCount();
        if (listener != null) {
            return listener.onItemLongClick(page, pos, view);
        }
        return false;
    }

    public List<Page> getCheckedPages() {
        // Returns null outside select mode, and an empty list when nothing is checked.
        if (!selectMode) {
            return null;
        }
        List<Page> result = new ArrayList<>();
        for (Page bean : mData) {
            if (bean.note().isChecked()) {
                result.add(bean);
            }
        }
        return result;
    }

    public boolean hasCheckedPages() {
        // Unlike getCheckedPages, this ignores selectMode and scans every page.
        for (Page bean : mData) {
            if (bean.note().isChecked()) return true;
        }
        return false;
    }

    public void setSelectMode(boolean selectMode) {
        if (this.selectMode == selectMode) return;
        this.selectMode = selectMode;
        // Entering or leaving select mode clears every check, and the full rebind then shows or
        // hides every checkbox.
        for (Page bean : mData) {
            bean.note().setChecked(false);
        }
        notifyDataSetChanged();
    }

    public void toggleItemChecked(int position) {
        if (!selectMode) return;
        // Position is a data index; a null from getItem means no such page, so nothing is toggled.
        Page item = getItem(position);
        if (item == null) return;
        item.note().toggleChecked();
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setShowCategory(boolean showCategory) {
        this.showCategory = showCategory;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Marks every page checked regardless of selectMode.
     */
    public void selectAll() {
        for (Page bean : mData) {
            bean.note().setChecked(true);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public interface ItemListener {
        void onItemClick(Page page, int pos);

        boolean onItemLongClick(Page page, int pos, View view);
    }

    public void removeItem(Page page) {
        if (page == null) {
            return;
        }
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int pos = mData.indexOf(page);
        if (pos < 0) {
            return;
        }
        mData.remove(pos);
        // The neighbours must be rebound because their padding and divider depend on being first
        // or last. With 3 pages, removing index 2 leaves pos equal to the new size, so index 1
        // becomes last and loses its divider; removing index 0 rebinds the new first page to give
        // it top padding.
        notifyItemRemoved(pos + getHeaderLayoutCount());
        if (pos == mData.size() && pos > 0) {
            notifyItemChanged(pos - 1 + getHeaderLayoutCount());
        } else if (pos == 0 && !mData.isEmpty()) {
            notifyItemChanged(getHeaderLayoutCount());
        }
    }

    public void refreshItem(Page page) {
        // Null, an empty list or a page not present in the data are silently ignored.
        if (page == null) {
            return;
        }
        if (mData == null || mData.isEmpty()) {
            return;
        }
        int pos = mData.indexOf(page);
        if (pos < 0) {
            return;
        }
        notifyItemChanged(pos + getHeaderLayoutCount());
    }
}
