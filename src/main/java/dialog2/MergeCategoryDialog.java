/*
 * Shows a list of categories anchored at the bottom of the screen, lets the user check exactly
 * one, then passes the deleted category and the checked one to the listener's onMerge. onCreate
 * sets the layout, positions and animates the window, binds the buttons and the RecyclerView,
 * builds a CompositeAdapter from a one-row TitleSection and a CategoryChoiceSection, and then
 * attaches the click handlers. Selection state lives only in
 * CategoryChoiceSection.selectedPosition, which starts at 0, so the first category is already
 * checked when the list first appears. The OK handler reads that index through
 * getSelectedCategory; cancel only closes.
 */
package dialog2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.graphics.Color;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;

import app.schedule.category.ScheduleCategoryKt;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MergeCategoryDialog extends CyneVikBaseDialog {
    /**
     * Passed back unchanged as the first argument of onMerge; it is never shown in this dialog.
     */
    private final ScheduleCategoryEntity deleteCategory;
    /**
     * The candidate targets, kept as the same list reference the caller passed in, cast from the
     * wildcard type. It is the choice section's data, so the indices in selectedPosition refer to
     * this list.
     */
    private final List<ScheduleCategoryEntity> otherCategories;
    private final DeleteCategoryDialog.OnCategoryActionListener listener;
    /**
     * Assigned in setupList, which runs in onCreate before setListeners, so it exists by the time
     * OK can be tapped.
     */
    private CategoryChoiceSection singleChoicePart;
    private TextView cancelButton;
    private TextView okButton;
    private RecyclerView recyclerView;

    public MergeCategoryDialog(Context context, ScheduleCategoryEntity deleteCategory, List<? extends ScheduleCategoryEntity> otherCategory, DeleteCategoryDialog.OnCategoryActionListener onItemClickListener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deleteCategory, "deleteCategory");
        Intrinsics.checkNotNullParameter(otherCategory, "otherCategory");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.deleteCategory = deleteCategory;
        this.otherCategories = (List<ScheduleCategoryEntity>) otherCategory;
        this.listener = onItemClickListener;
    }

    /**
     * Bottom gravity and the enter and exit animation are set first, then setupWindow makes the
     * window full width.
     */
    private final void initWindow() {
        setBottomGravity();
        setWindowAnimation();
        setupWindow();
    }

    /**
     * The title section is registered before the choice section, and the adapter is attached to
     * the RecyclerView only once both are added.
     */
    private final void setupList() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvList");
            recyclerView = null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A single adapter holds both sections; each section is built with a reference to it.
        CompositeAdapter adapter = new CompositeAdapter();
        TitleSection titlePart = new TitleSection(adapter);
        this.singleChoicePart = new CategoryChoiceSection(adapter, this.otherCategories);
        adapter.addSection(titlePart);
        CategoryChoiceSection categoryChoiceSection = this.singleChoicePart;
        if (categoryChoiceSection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSingleChoicePart");
            categoryChoiceSection = null;
        }
        adapter.addSection(categoryChoiceSection);
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvList");
            recyclerView2 = null;
        }
        recyclerView2.setAdapter(adapter);
    }

    /**
     * Each guard throws if bindViews has not run; otherwise cancel and OK each get a handler.
     */
    private final void setListeners() {
        TextView textView = this.cancelButton;
        View view = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCancel");
            textView = null;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                MergeCategoryDialog.onCancelClick(MergeCategoryDialog.this, view2);
            }
        });
        TextView textView2 = this.okButton;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvOk");
        } else {
            view = textView2;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                MergeCategoryDialog.onOkClick(MergeCategoryDialog.this, view2);
            }
        });
    }

    /**
     * Zero decor padding and MATCH_PARENT width let the bottom sheet reach both screen edges. The
     * transparent decor leaves the layout's own background visible.
     */
    private final void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Closes without calling the listener.
     */
    private static final void onCancelClick(MergeCategoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    /**
     * Dismisses first, then calls onMerge with the deleted category and the category at the
     * current selectedPosition.
     */
    private static final void onOkClick(MergeCategoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        DeleteCategoryDialog.OnCategoryActionListener onCategoryActionListener = this$0.listener;
        ScheduleCategoryEntity scheduleCategoryEntity = this$0.deleteCategory;
        CategoryChoiceSection categoryChoiceSection = this$0.singleChoicePart;
        if (categoryChoiceSection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSingleChoicePart");
            categoryChoiceSection = null;
        }
        onCategoryActionListener.onMerge(scheduleCategoryEntity, categoryChoiceSection.getSelectedCategory());
    }

    /**
     * Must run after setContentView. Each checkNotNull throws if the layout lacks the id.
     */
    private final void bindViews() {
        View findViewById = findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNull(findViewById);
        this.cancelButton = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.tv_ok);
        Intrinsics.checkNotNull(findViewById2);
        this.okButton = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.rv_list);
        Intrinsics.checkNotNull(findViewById3);
        this.recyclerView = (RecyclerView) findViewById3;
    }

    /**
     * The order matters: bindViews needs the content view, initList needs the RecyclerView, and
     * setListeners needs both buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_category_merge);
        initWindow();
        bindViews();
        initList();
        setListeners();
    }

    private final void initList() {
        setupList();
    }

    /**
     * Applies the BottomDialogTransition style to the window's enter and exit animation.
     */
    private final void setWindowAnimation() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialogTransition);
        }
    }

    private final void setBottomGravity() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * A fixed header row: it always reports one item and needs no data.
     */
    private static final class TitleSection extends CompositeAdapter.Section {
        public TitleSection(CompositeAdapter adapter) {
            super(adapter);
            Intrinsics.checkNotNullParameter(adapter, "adapter");
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_title_schedule_merge_to, parent, false);
            Intrinsics.checkNotNull(inflate);
            return new TitleViewHolder(inflate);
        }

        /**
         * The title layout is static, so binding only checks that the holder is not null.
         */
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
        }

        public static final class TitleViewHolder extends RecyclerView.ViewHolder {
            public TitleViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
            }
        }
    }

    /**
     * Tracks a single checked row over the category list and keeps visible checkboxes in step with
     * selectedPosition.
     */
    private static final class CategoryChoiceSection extends CompositeAdapter.Section {
        private final List<ScheduleCategoryEntity> categories;
        /**
         * An index into categories. The int default 0 preselects the first entry, and later values
         * come only from bound positions.
         */
        private int selectedPosition;

        public CategoryChoiceSection(CompositeAdapter adapter, List<? extends ScheduleCategoryEntity> otherCategory) {
            super(adapter);
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(otherCategory, "otherCategory");
            this.categories = (List<ScheduleCategoryEntity>) otherCategory;
        }

        /**
         * Tapping the row that is already checked does nothing. Otherwise the old row is
         * unchecked, the index is stored, and the new row is checked. Example: with 0 checked,
         * tapping row 2 calls uncheckItem(0), sets selectedPosition to 2, then calls checkItem(2).
         */
        private static final void onItemClick(int position, CategoryChoiceSection this$0, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            int selectedPosition = this$0.selectedPosition;
            if (position == selectedPosition) {
                return;
            }
            this$0.uncheckItem(selectedPosition);
            this$0.selectedPosition = position;
            this$0.checkItem(position);
        }

        /**
         * Ignores negative positions. When no holder is found, nothing is toggled here;
         * bindViewHolder sets the right state when that row is bound, because it compares against
         * selectedPosition.
         */
        private final void checkItem(int position) {
            if (position < 0) {
                return;
            }
            // The cast below assumes that any holder found at this position was created by this
            // section.
            RecyclerView.ViewHolder findViewHolder = findViewHolder(position);
            if (findViewHolder != null) {
                ((CategoryViewHolder) findViewHolder).getCheckBox().setChecked(true);
            }
        }

        /**
         * No negative check is needed here, because selectedPosition is never set below 0 in this
         * class.
         */
        private final void uncheckItem(int position) {
            RecyclerView.ViewHolder findViewHolder = findViewHolder(position);
            if (findViewHolder != null) {
                ((CategoryViewHolder) findViewHolder).getCheckBox().setChecked(false);
            }
        }

        @Override
        public int getItemCount() {
            return this.categories.size();
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_category_merge_to, parent, false);
            Intrinsics.checkNotNull(inflate);
            return new CategoryViewHolder(inflate);
        }

        /**
         * Only CategoryViewHolder instances are filled; any other holder is left as it is.
         */
        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            if (holder instanceof CategoryViewHolder) {
                ScheduleCategoryEntity scheduleCategoryEntity = this.categories.get(position);
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                // Setting checked from selectedPosition on every bind keeps recycled holders from
                // showing a stale check.
                categoryViewHolder.getCheckBox().setChecked(position == this.selectedPosition);
                // Tints the checkbox with the category's own colour from
                // ScheduleCategoryKt.toColorInt.
                categoryViewHolder.getCheckBox().setButtonTintList(ColorStateList.valueOf(ScheduleCategoryKt.toColorInt(scheduleCategoryEntity)));
                categoryViewHolder.getTitleView().setText(scheduleCategoryEntity.getCategoryName());
                // The listener captures the position at bind time, and each rebind replaces it
                // with the new position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        CategoryChoiceSection.onItemClick(position, CategoryChoiceSection.this, view);
                    }
                });
            }
        }

        /**
         * Requires a non-empty list: with no categories, get(0) throws IndexOutOfBoundsException.
         */
        public final ScheduleCategoryEntity getSelectedCategory() {
            return this.categories.get(this.selectedPosition);
        }

        /**
         * Looks up the checkbox and title once at construction; findViewById results are checked
         * to be non-null, so the row layout must contain both ids.
         */
        public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox checkBox;
            private final TextView titleView;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                View findViewById = itemView.findViewById(R.id.checkbox);
                Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                this.checkBox = (CheckBox) findViewById;
                View findViewById2 = itemView.findViewById(R.id.tv_title);
                Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
                this.titleView = (TextView) findViewById2;
            }

            public final CheckBox getCheckBox() {
                return this.checkBox;
            }

            public final TextView getTitleView() {
                return this.titleView;
            }
        }
    }
}
