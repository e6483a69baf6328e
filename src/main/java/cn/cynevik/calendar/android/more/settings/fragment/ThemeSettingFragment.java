/*
 * Lets the user preview and pick an app theme. A horizontal list from ThemeStyleAdapter shows the
 * themes. Tapping one restyles the activity and passes the new ThemeAttrs through
 * handleFragmentResult, which redraws the header image and a sample reminder list without saving
 * anything. onRightClick then saves an unlocked theme and closes the activity, or opens a share or
 * upgrade dialog for a locked one. A successful share or an EventPoster from the EventBus reloads
 * the theme list so lock states refresh. onActivityCreated must run first, since it creates both
 * adapters and the divider that the preview code later casts.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.language.ThemeAttrs;
import app.language.ThemeItem;
import app.event3.ItemState;
import app.events.EventPoster;
import app.prefs.AppSettings;
import share.ShareCallback;
import app.util.AppUtils;
import app.util.EventBusHelper;
import app.util.ToastUtils;
import app.view.util.ResourceExtKt;
import reminder2.RemindListAdapter;
import settings.ThemeStyleAdapter;
import ui.DividerDecoration;

/**
 * 应用主题切换
 */
public class ThemeSettingFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.theme_img)
    ImageView themeImage;

    @BindView(R.id.recycler_preview)
    RecyclerView recyclerReminders;

    /**
     * Holds the theme list. Its selected index stores a theme id, not a list position: it is
     * seeded from AppSettings and updated in onItemClick.
     */
    private ThemeStyleAdapter themeAdapter;
    /**
     * Drives the sample reminder list below the theme strip, which is restyled on each preview.
     */
    private RemindListAdapter previewAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_setting;
    }

    @Override
    protected View getTitleBar() {
        return titleBar;
    }

    /**
     * Saves the chosen theme and closes the screen. It builds a toast from the theme's
     * description, stores the id in AppSettings, posts ItemState so other listeners can react,
     * then finishes the activity. finish comes last because the earlier steps still need the
     * activity.
     */
    private void applyTheme(int themeId) {
        String message = getString(R.string.theme_change_tip, getString(ThemeAttrs.getThemeDescRes(themeId)));
        ToastUtils.showSuccessToast(getActivity(), message);
        new AppSettings(getActivity()).setThemeId(themeId);
        EventBusHelper.postEvent(new ItemState(themeId));
        getActivity().finish();
    }

    /**
     * Pairs with registerSafely in onActivityCreated. Without this the EventBus keeps this fragment
     * subscribed to UpgradeEvent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregisterSafely(this);
    }

    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String reason) {
        super.handleFragmentResult(themeAttrs, reason);
        // A theme without a background image clears the header image, so the previous theme's
        // picture does not stay.
        if (themeAttrs.hasThemeImage()) {
            themeImage.setImageResource(themeAttrs.getBackgroundImageRes());
        } else {
            themeImage.setImageDrawable(null);
        }
        // previewAdapter is created last in onActivityCreated, so it can still be null before then.
        if (previewAdapter != null) {
            previewAdapter.applyTheme(themeAttrs, reason);
            // The card background becomes a rounded rectangle of radius 4 in the theme's card
            // colour. The divider is swapped on decoration 0, which is the DividerDecoration added
            // in onActivityCreated; adding another decoration ahead of it would break the cast.
            recyclerReminders.setBackground(ResourceExtKt.createRoundRectDrawable((themeAttrs.getReminderListCardColor()), 4.0F));
            ((DividerDecoration)recyclerReminders.getItemDecorationAt(0)).setDivider(getResources().getDrawable(themeAttrs.getReminderListCardLineRes()));
        }
        return true;
    }

    @Override
    protected void onRightClick(View view) {
        // Null when nothing is selected, in which case the tap does nothing.
        ThemeItem selectedTheme = themeAdapter.getSelectedTheme();
        if (selectedTheme != null) {
            // An unlocked theme is applied at once. A locked one branches on how it unlocks, and a
            // locked theme that is neither seasonal nor premium is ignored.
            if (!selectedTheme.isLocked()) {
                applyTheme(selectedTheme.getId());
            } else {
                if (selectedTheme.isSeasonal()) {
                    ThemeUnlockShareDialogFragment shareFragment = new ThemeUnlockShareDialogFragment();
                    shareFragment.setThemeId(selectedTheme.getId());
                    // On a successful share the theme is unlocked in AppSettings and the list is
                    // reloaded from ThemeItem.loadThemes() to pick up the new state. A failed
                    // share changes nothing.
                    shareFragment.setShareCallback(new ShareCallback() {
                        @Override
                        public void onResult(boolean success, int themeId) {
                            if (success && themeAdapter != null) {
                                new AppSettings(getActivity()).unlockTheme(themeId);
                                themeAdapter.replaceData(ThemeItem.loadThemes());
                            }
                        }
                    });
                    shareFragment.show(getActivity().getSupportFragmentManager(), "share_dialog");
                } else if (selectedTheme.isPremium()) {
                    // 更新页
                    ThemeUnlockUpgradeDialogFragment upgradeFragment = new ThemeUnlockUpgradeDialogFragment();
                    upgradeFragment.show(getActivity().getSupportFragmentManager(), "upgrade_dialog");
                }
            }
        }
    }

    /**
     * Runs on the main thread, so the adapter can be touched directly. Any non-null EventPoster
     * reloads the themes, so lock states follow the event without leaving the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(EventPoster upgradeEvent) {
        if (upgradeEvent != null) {
            if (themeAdapter != null) {
                themeAdapter.replaceData(ThemeItem.loadThemes());
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleTextRes(R.string.theme_style);

        // Themes scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        themeAdapter = new ThemeStyleAdapter(getActivity());
        themeAdapter.bindToRecyclerView(recyclerView);
        themeAdapter.setOnItemClickListener(this);
        // The selection is seeded with the saved theme id before the data is loaded.
        themeAdapter.setSelectedIndex(new AppSettings(getActivity()).getThemeId());
        themeAdapter.replaceData(ThemeItem.loadThemes());
        // Registered only after themeAdapter exists; the matching unregister is in onDestroyView.
        EventBusHelper.registerSafely(this);

        recyclerReminders.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built with the divider drawable and 12dp converted to pixels. This is the decoration
        // that handleFragmentResult later fetches at index 0.
        DividerDecoration dividerDecoration = new DividerDecoration(getResources().getDrawable(R.drawable.reminder_list_divider), AppUtils.dpToPx(12.0F));
        recyclerReminders.addItemDecoration(dividerDecoration);
        previewAdapter = new RemindListAdapter();
        previewAdapter.bindToRecyclerView(recyclerReminders);
        // Fills the preview with sample reminders built by the adapter itself.
        previewAdapter.replaceData(previewAdapter.buildSampleList());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is the theme list adapter set in onActivityCreated, so its items are
        // ThemeItem objects.
        ThemeItem themeItem = (ThemeItem) adapter.getItem(position);
        // Tapping the theme that is already selected does nothing. The check compares the selected
        // index with the theme id because both hold ids. The preview is not saved until
        // onRightClick.
        if (themeItem != null && themeAdapter.getSelectedIndex() != themeItem.getId()) {
            themeAdapter.setSelectedIndex(themeItem.getId());
            // The theme style is set on the activity before ThemeAttrs is loaded, and the status
            // bar switches to light mode for beach or light themes.
            getActivity().setTheme(ThemeAttrs.getThemeStyleRes(themeItem.getId()));
            ThemeAttrs themeAttrs = ThemeAttrs.loadTheme(getActivity(), themeItem.getId());
            AppUtils.setLightStatusBar(getActivity(), themeAttrs.isBeachOrLightTheme());
            handleFragmentResult(themeAttrs, "preview");
        }
    }
}
