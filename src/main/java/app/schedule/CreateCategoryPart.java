/*
 * Adds a single row to a CompositeAdapter that lets the user create a schedule category. Tapping
 * the row's add button opens an EditCategoryDialog. When the user confirms with a non-empty name,
 * the name and a theme colour picked by index go to the CategoryViewModel, which does the
 * creation, and the dialog is then dismissed.
 */
package app.schedule;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.model.ThemeColors;
import app.schedule3.CategoryViewModel;
import app.ui.adapter.CompositeAdapter;

import dialog2.EditCategoryDialog;

import cn.cynevik.android.R;

public final class CreateCategoryPart extends CompositeAdapter.Section {

    private final Context context;

    private final CategoryViewModel viewModel;

    public CreateCategoryPart(Context context, CompositeAdapter adapter, CategoryViewModel viewModel) {
        super(adapter);
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        // The section always contributes exactly one row, however many categories exist.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_schedule_category_title, parent, false);
        return new AddCategoryViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The composite adapter may pass holders that belong to other sections; those are left
        // untouched.
        if (!(holder instanceof AddCategoryViewHolder)) return;

        ((AddCategoryViewHolder) holder).getAddButton().setOnClickListener(this::onAddClick);
    }

    /**
     * The listener is set again on every bind, so a recycled holder always opens the create dialog
     * of this section.
     */
    private void onAddClick(View v) {
        showCreateDialog();
    }

    private void showCreateDialog() {
        EditCategoryDialog.create(context)
                .setTitleResource(R.string.dialog_title_create_schedule_category)
                .setHintResource(R.string.hint_input_schedule_category_name)
                .setListener((dialog, confirm, name, colorIndex) -> {
                    // A cancelled dialog is ignored. An empty or null name also returns early, so
                    // nothing is created and the dialog is not dismissed by this code.
                    if (!confirm) return;

                    if (TextUtils.isEmpty(name)) {
                        return;
                    }

                    // colorIndex is the dialog's colour choice; ThemeColors turns it into the
                    // colour value stored with the new category.
                    viewModel.createCategory(name, ThemeColors.getThemeColor(colorIndex));
                    dialog.dismiss();
                })
                .show();
    }

    public static final class AddCategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView addButton;

        public AddCategoryViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btn_add);
        }

        public final ImageView getAddButton() {
            return addButton;
        }
    }
}
