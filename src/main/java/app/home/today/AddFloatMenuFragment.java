/*
 * Shows an "add" menu as an overlay fragment on top of the activity's content view and reports
 * which entry the user picked. show() creates the fragment, sets its create type, listener and
 * arguments, and adds it to the activity. initViews() then builds a horizontal two-row grid of
 * fixed entries, an optional "guess" shortcut derived from createType, the voice entry's
 * background and the click handlers. Every selection goes through notifySelected(), which removes
 * the fragment at once and then passes an integer id and the original arguments to the listener.
 * dismiss() is guarded by isDismissing, so only its first call removes the fragment.
 */
package app.home.today;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.RoundedCornerDrawable;
import app.file.util.RapidTapGuard;
import app.menu.FadeEdgeDecoration;
import app.prefs.AppSettings;
import app.util.AppUtils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 悬浮菜单弹框视图
 */
public class AddFloatMenuFragment extends BaseFragment {

    /**
     * Full-area backdrop behind the panel; tapping it dismisses with the slide-out animation and
     * selects nothing.
     */
    private View backgroundView;
    private RecyclerView menuRecyclerView;
    private View createByVoiceView;
    private View createByGuessView;
    private ImageView guessIconView;
    private TextView guessMessageView;
    private View animContainer;

    /**
     * Set on the first dismiss() call and never reset, so a later back press, backdrop tap or
     * selection cannot start a second removal or animation.
     */
    private boolean isDismissing = false;
    /**
     * Null means no shortcut title, so the guess entry is hidden; assigned directly by show()
     * rather than stored in the arguments Bundle.
     */
    private CreateType createType = null;

    /**
     * Can be null, for example on an instance recreated by the system, which is why
     * notifySelected() checks it.
     */
    private OnMenuSelectListener selectListener;

    /**
     * Starts an animated dismiss as a side effect before returning true, so each call of this hook
     * begins closing the menu; repeat calls are ignored by isDismissing.
     */
    @Override
    public boolean useCustomTitle() {
        dismiss(true);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_add_float_menu_v3_8;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance has lost createType and selectListener because they were never in
        // the Bundle, so it is removed without animation; dismiss(false) touches no views, which
        // matters because none exist yet in onCreate.
        if (savedInstanceState != null) {
            // fragment数据被恢复时，直接做一次销毁
            dismiss(false);
        }
    }

    @Override
    protected void initViews() {
        // The lookups must come before the setup calls below, since each of those dereferences
        // these fields.
        backgroundView = requireViewInContent(R.id.bg);
        menuRecyclerView = (RecyclerView) requireViewInContent(R.id.rv_menu_container);
        createByVoiceView = requireViewInContent(R.id.item_create_by_voice);
        createByGuessView = requireViewInContent(R.id.item_create_by_guess);
        guessIconView = (ImageView) requireViewInContent(R.id.iv_guess_icon);
        guessMessageView = (TextView) requireViewInContent(R.id.tv_guess_message);
        animContainer = requireViewInContent(R.id.anim_container);

        setupRecyclerView();
        updateGuessItem();
        setupBackground();
        bindClickListeners();
    }

    private void bindClickListeners() {
        backgroundView.setOnClickListener(this::onBackgroundClick);
        createByVoiceView.setOnClickListener(this::onVoiceClick);
        createByGuessView.setOnClickListener(this::onGuessClick);
    }

    /**
     * 构造菜单项数据
     */
    private List<MenuAdapter.MenuItem2> buildMenuItems() {
        List<MenuAdapter.MenuItem2> items = new ArrayList<>();

        items.add(new MenuAdapter.MenuItem2(0, R.drawable.pop_button_note_18_default, "新笔记", true, true));
        items.add(new MenuAdapter.MenuItem2(1, R.drawable.pop_button_schedule_18_default, "新日程", false, true));
        items.add(new MenuAdapter.MenuItem2(6, R.drawable.pop_button_voicenotes_18_default, "语音笔记", true, true));
        items.add(new MenuAdapter.MenuItem2(2, R.drawable.pop_button_plan_18_default, "新待办", false, true));
        items.add(new MenuAdapter.MenuItem2(7, R.drawable.pop_button_voiceflash_18_default, "语音闪记", true, false));
        items.add(new MenuAdapter.MenuItem2(3, R.drawable.pop_button_reminder_18_default, "新提醒日", false, false));

        return items;
    }

    private void removeFragment() {
        // Returns quietly when the fragment is already detached, so a late animation end causes no
        // failure.
        if (getActivity() == null) return;
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().remove(this).commit();
    }

    /**
     * GOAL and AIM reach the default branch and share the generic guess icon, even though
     * getCreateTypeTitle() gives them titles.
     */
    private int getIconResId() {
        if (createType == null) {
            return R.drawable.ic_add_plan_guess;
        }
        switch (createType) {
            case PLAN:
                return R.drawable.pop_button_plan_20_default;
            case NOTE:
                return R.drawable.pop_button_note_20_default;
            case SCHEDULE:
                return R.drawable.pop_button_schedule_20_default;
            case REMINDER:
                return R.drawable.pop_button_reminder_20_default;
            default:
                return R.drawable.ic_add_plan_guess;
        }
    }

    private String getCreateTypeTitle() {
        if (createType == null) {
            // An empty title is the signal updateGuessItem() uses to hide the guess entry.
            return "";
        }
        switch (createType) {
            case PLAN:
                return "添加新待办";
            case NOTE:
                return "添加新笔记";
            case SCHEDULE:
                return "添加新日程";
            case REMINDER:
                return "添加提醒日";
            case GOAL:
                return "添加打卡";
            case AIM:
                return "添加小目标";
            default:
                return "";
        }
    }


    private void setupBackground() {
        // A host that is not a BaseActivity keeps the background defined in the layout.
        FragmentActivity activity = getActivity();

        if (!(activity instanceof BaseActivity))
            return;
        BaseActivity baseActivity = (BaseActivity) activity;
        // Under the dark theme mode the voice item keeps the background from the layout.
        if (baseActivity.getThemeMode() == AppSettings.THEME_MODE_DARK)
            return;

        // Two layers: the stroke drawable at radius r, then the solid fill at r - 1 inset by 1 px,
        // so a 1 px ring of the stroke stays visible around the fill; for example, r = 24 gives a
        // fill with radius 23 that starts 1 px inside each edge.
        int radius = getResources().getDimensionPixelOffset(R.dimen.addPanelButtonCornerRadius);
        // 边框
        RoundedCornerDrawable borderDrawable = RoundedCornerDrawable.createFromResource(activity, R.drawable.bg_pop_card_stroke, radius);

        // 填充：绘制border，需要inset避免减少为内容区域
        Drawable solidDrawable = RoundedCornerDrawable.createFromResource(activity, R.drawable.bg_pop_card_solid, radius - 1);
        solidDrawable = new InsetDrawable(solidDrawable, 1);

        Drawable drawable = new LayerDrawable(new Drawable[]{borderDrawable, solidDrawable});
        createByVoiceView.setBackground(drawable);
    }

    private void updateGuessItem() {
        Bundle args = getArguments();
        // With null arguments (as from showDefault) the guess entry keeps the visibility set in
        // the layout.
        if (args == null) return;
        String text = getCreateTypeTitle();
        if (TextUtils.isEmpty(text)) {
            createByGuessView.setVisibility(View.GONE);
            return;
        }
        createByGuessView.setVisibility(View.VISIBLE);

        guessIconView.setImageResource(getIconResId());
        guessMessageView.setText(text);
    }

    private void setupRecyclerView() {
        // The adapter gets a fresh list on each call, and its click callback routes into
        // onMenuItemClick().
        MenuAdapter adapter = new MenuAdapter(buildMenuItems(), this::onMenuItemClick);

        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2,
                GridLayoutManager.HORIZONTAL, false);

        menuRecyclerView.setAdapter(adapter);
        menuRecyclerView.setLayoutManager(layoutManager);

        // 添加滚动渐变阴影
        int fadeLengthLeft = AppUtils.dpToPx(12.0F);
        int fadeLengthRight = AppUtils.dpToPx(12.0F);
        FadeEdgeDecoration fadeEdgeDecoration = new FadeEdgeDecoration(fadeLengthLeft, fadeLengthRight);
        menuRecyclerView.addItemDecoration(fadeEdgeDecoration);
        menuRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // findViewByPosition() returns null for items that are not laid out, so each fade
                // is applied only while the first or last item is attached and crosses that edge
                // of the list.
                View firstChild = layoutManager.findViewByPosition(0);
                View lastChild = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
                if (firstChild != null && firstChild.getLeft() < 0) {
                    // 第一个childView在0位左侧，说明首个子view不可见
                    fadeEdgeDecoration.setLeftFadeSize(fadeLengthLeft);
                } else {
                    fadeEdgeDecoration.setLeftFadeSize(0);
                }
                // For example, with a list 300 px wide and the last item's right edge at 320, the
                // right fade is set to 12 dp.
                if (lastChild != null && lastChild.getRight() > rv.getWidth()) {
                    // 最后一个childView超出右边界，说明存在不可见的最后一个子view
                    fadeEdgeDecoration.setRightFadeSize(fadeLengthRight);
                } else {
                    fadeEdgeDecoration.setRightFadeSize(0);
                }
            }
        });
    }

    private void onBackgroundClick(View view) {
        // 点击返回区域，不执行相关操作
        dismiss(true);
    }


    private void onVoiceClick(View view) {
        // Ids 4 and 5 are reserved for the two fixed entries outside the grid; the grid items use
        // 0–3, 6 and 7.
        notifySelected(4);
    }

    private void onGuessClick(View view) {
        notifySelected(5);
    }

    private void onMenuItemClick(MenuAdapter.MenuItem2 item) {
        notifySelected(item.id);
    }

    private void notifySelected(int id) {
        // Removal is committed before the listener runs, so the listener can open the next screen
        // without the menu still covering it; the arguments are read after that, and
        // getArguments() still returns them.
        dismiss(false);

        if (selectListener != null) {
            selectListener.onMenuSelected(id, getArguments());
        }
    }

    /**
     * 取消弹框
     *
     * @param animation 是否播放退出动画
     */
    public void dismiss(boolean animation) {
        // Guard against re-entry: the backdrop tap, the back hook and the selection paths can all
        // reach this.
        if (isDismissing) {
            return;
        }
        isDismissing = true;

        if (!animation) {
            removeFragment();
        } else {
            // requireContext() throws when the fragment is not attached, so the animated path is
            // only for a live fragment; removal waits until the slide-out on animContainer ends.
            Animation animation2 = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_bottom_home_add_float_menu);
            animation2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeFragment();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animContainer.startAnimation(animation2);
        }
    }

    /**
     * 展示弹框
     */
    public static void show(final FragmentActivity context, Bundle args, CreateType createType,
                            OnMenuSelectListener listener) {
        if (RapidTapGuard.isWithinInterval(500)) {
            return;
        }
        // createType and the listener are plain fields, not arguments, so they exist only on this
        // instance and are lost on recreation; onCreate handles that case.
        AddFloatMenuFragment instanceFragment = new AddFloatMenuFragment();
        instanceFragment.createType = createType;
        instanceFragment.selectListener = listener;
        instanceFragment.setArguments(args);

        // add弹框
        FragmentManager manager = context.getSupportFragmentManager();
        // Added to android.R.id.content without a back-stack entry, so it overlays the whole
        // content area and is taken away only through removeFragment().
        manager.beginTransaction()
                .add(android.R.id.content, instanceFragment)
                .commit();
    }

    public static void showDefault(FragmentActivity context, OnMenuSelectListener listener) {
        // Passes no arguments and no create type, so no guess title is produced and the listener
        // receives a null Bundle.
        show(context, null, null, listener);
    }

    // 菜单列表适配器
    private static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        private final List<MenuItem2> items;
        private final OnMenuItemClickListener itemClickListener;

        public MenuAdapter(List<MenuItem2> items, OnMenuItemClickListener listener) {
            // Both are required up front, because onBindViewHolder() and onItemClick() use them
            // without checks.
            Objects.requireNonNull(items);
            Objects.requireNonNull(listener);
            this.items = items;
            this.itemClickListener = listener;
        }

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_add_panel_menu_item, parent, false);
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
            final MenuItem2 item = items.get(position);

            holder.iconView.setImageResource(item.iconResId);
            holder.titleView.setText(item.title);
            holder.applyMargins(item.hasBottomMargin, item.hasRightMargin);

            // The listener is set again on every bind, so a recycled holder always reports the
            // item at its current position.
            holder.itemView.setOnClickListener(v -> onItemClick(item, v));
        }

        private void onItemClick(MenuItem2 item, View v) {
            itemClickListener.onItemSelected(item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class MenuViewHolder extends RecyclerView.ViewHolder {

            /**
             * The 12 dp spacing, converted to pixels once per holder.
             */
            private final int itemMargin = AppUtils.dpToPx(12.0F);
            private final View contentContainer;
            ImageView iconView;
            TextView titleView;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);

                contentContainer = itemView.findViewById(R.id.content_container);
                iconView = itemView.findViewById(R.id.iv_icon);
                titleView = itemView.findViewById(R.id.tv_title);
            }

            public void applyMargins(boolean hasBottom, boolean hasRight) {
                // Both margins are written on every bind, including the reset to 0, because a
                // recycled holder may still carry the margins of another position.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentContainer.getLayoutParams();
                if (hasBottom) {
                    params.bottomMargin = itemMargin;
                } else {
                    params.bottomMargin = 0;
                }
                if (hasRight) {
                    params.rightMargin = itemMargin;
                } else {
                    params.rightMargin = 0;
                }
                contentContainer.setLayoutParams(params);
            }
        }

        private interface OnMenuItemClickListener {
            void onItemSelected(MenuItem2 item);
        }

        /**
         * Plain data for one grid cell; id is the value later passed to OnMenuSelectListener, and
         * the two flags drive applyMargins().
         */
        static class MenuItem2 {
            int id;
            int iconResId;
            String title;
            boolean hasBottomMargin;
            boolean hasRightMargin;

            public MenuItem2(int id, int iconResId, String title, boolean hasBottomMargin, boolean hasRightMargin) {
                this.id = id;
                this.iconResId = iconResId;
                this.title = title;
                this.hasBottomMargin = hasBottomMargin;
                this.hasRightMargin = hasRightMargin;
            }
        }


    }

    /**
     * Receives the selected id (0–3, 6 or 7 from the grid, 4 for voice, 5 for guess) and the
     * Bundle given to show(), which may be null.
     */
    public interface OnMenuSelectListener {
        void onMenuSelected(int id, Bundle bundle);
    }

    /**
     * Selects the guess entry's title and icon; GOAL and AIM have titles but use the generic icon.
     */
    public enum CreateType {
        NOTE, PLAN, SCHEDULE, REMINDER, GOAL, AIM
    }

}
