/*
 * Offers three actions for one category: delete-all is reported to the listener, merge hands off
 * to MergeCategoryDialog, and cancel just closes. onCreate loads the layout, sizes the window,
 * binds the four TextViews, writes the title with the category name highlighted, and then attaches
 * the click handlers; each step relies on the ones before it. The listener is passed unchanged to
 * MergeCategoryDialog, so one OnCategoryActionListener receives either onDeleteAll from this
 * dialog or onMerge from the follow-up one.
 */
package dialog2;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.graphics.Color;

import androidx.lifecycle.LifecycleOwner;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import editor.spans.ColorSpan;

import app.util.AppUtils;

public final class DeleteCategoryDialog extends CyneVikBaseDialog {
    /**
     * The category being removed: its name goes in the title, its id is used to exclude it from
     * the merge targets, and the object itself is passed to both callbacks.
     */
    private final ScheduleCategoryEntity deleteCategory;
    /**
     * The full category list, which may include deleteCategory. openMergeDialog filters that entry
     * out before offering the list as targets.
     */
    private final List<ScheduleCategoryEntity> allCategory;
    private final OnCategoryActionListener listener;
    private TextView tvTitle;
    private TextView tvDeleteAllSchedule;
    private TextView tvScheduleMergeTo;
    private TextView tvCancel;

    public DeleteCategoryDialog(Context context, ScheduleCategoryEntity deleteCategory, List<? extends ScheduleCategoryEntity> allCategory, OnCategoryActionListener onItemClickListener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(deleteCategory, "deleteCategory");
        Intrinsics.checkNotNullParameter(allCategory, "allCategory");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.deleteCategory = deleteCategory;
        this.allCategory = (List<ScheduleCategoryEntity>) allCategory;
        this.listener = onItemClickListener;
    }

    /**
     * Must run after setContentView. Each checkNotNull throws if the layout lacks the id, so a
     * layout mismatch fails here, not on a later click.
     */
    private final void bindViews() {
        View findViewById = findViewById(R.id.tv_title);
        Intrinsics.checkNotNull(findViewById);
        this.tvTitle = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.tv_delete_all_schedule);
        Intrinsics.checkNotNull(findViewById2);
        this.tvDeleteAllSchedule = (TextView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_schedule_merge_to);
        Intrinsics.checkNotNull(findViewById3);
        this.tvScheduleMergeTo = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.tv_cancel);
        Intrinsics.checkNotNull(findViewById4);
        this.tvCancel = (TextView) findViewById4;
    }

    /**
     * Builds the prefix, the category name and a closing quote. The name's length sets the end of
     * the coloured span.
     */
    private final void showTitle() {
        SpannableString spannableString = new SpannableString("删除分类“" + this.deleteCategory.getCategoryName() + (char) 8221);
        // The prefix is five characters long, so the span from 5 to 5 + name length colors only
        // the name. For a two-character name it covers 5..7 and leaves the closing quote (char
        // 8221) plain.
        spannableString.setSpan(new ColorSpan(getContext().getResources().getColor(R.color.colorBlueLight)), 5, this.deleteCategory.getCategoryName().length() + 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        TextView textView = this.tvTitle;
        // Throws UninitializedPropertyAccessException if bindViews has not run yet.
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
            textView = null;
        }
        textView.setText(spannableString);
    }

    /**
     * Keeps every category whose id differs from deleteCategory's id. Intrinsics.areEqual also
     * handles null ids, and two null ids count as equal. Example: ids [1, 2, 3] with 2 being
     * deleted gives [1, 3].
     */
    private final void openMergeDialog() {
        List<ScheduleCategoryEntity> list = this.allCategory;
        ArrayList arrayList = new ArrayList();
        for (Object category : list) {
            if (!Intrinsics.areEqual(((ScheduleCategoryEntity) category).getId(), this.deleteCategory.getId())) {
                arrayList.add(category);
            }
        }
        // With no lifecycle owner the merge dialog is shown plainly; otherwise it is shown through
        // showWithLifecycle with this dialog's owner.
        if (getLifecycleOwner() == null) {
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            new MergeCategoryDialog(context, this.deleteCategory, arrayList, this.listener).show();
            return;
        }
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        MergeCategoryDialog mergeCategoryDialog = new MergeCategoryDialog(context2, this.deleteCategory, arrayList, this.listener);
        LifecycleOwner lifecycleOwner = getLifecycleOwner();
        Intrinsics.checkNotNull(lifecycleOwner);
        mergeCategoryDialog.showWithLifecycle(lifecycleOwner);
    }

    /**
     * MATCH_PARENT width combined with the side padding makes the content span the screen minus
     * those insets.
     */
    private final void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // The 24dp side insets and transparent decor let the layout's own background show.
            window.getDecorView().setPadding(AppUtils.dpToPx(24.0f), 0, AppUtils.dpToPx(24.0f), 0);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * Dismisses before notifying, so the listener runs with this dialog already closed.
     */
    private static final void onDeleteAllClick(DeleteCategoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        this$0.listener.onDeleteAll(this$0.deleteCategory);
    }

    /**
     * The fields stay readable after dismiss, so openMergeDialog still has the context, the lists
     * and the listener.
     */
    private static final void onMergeToClick(DeleteCategoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
        this$0.openMergeDialog();
    }

    private static final void onCancelClick(DeleteCategoryDialog this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.dismiss();
    }

    /**
     * The order matters: the content view must exist before bindViews, and showTitle and
     * setClickListeners both read the views that bindViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_category_delete);
        initWindow();
        bindViews();
        showTitle();
        setClickListeners();
    }

    private final void initWindow() {
        setupWindow();
    }

    /**
     * Each guard throws if bindViews has not run; otherwise one handler is attached to each of the
     * three action views.
     */
    private final void setClickListeners() {
        TextView textView = this.tvDeleteAllSchedule;
        View view = null;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvDeleteAllSchedule");
            textView = null;
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                DeleteCategoryDialog.onDeleteAllClick(DeleteCategoryDialog.this, view2);
            }
        });
        TextView textView2 = this.tvScheduleMergeTo;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvScheduleMergeTo");
            textView2 = null;
        }
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                DeleteCategoryDialog.onMergeToClick(DeleteCategoryDialog.this, view2);
            }
        });
        TextView textView3 = this.tvCancel;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCancel");
        } else {
            view = textView3;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view2) {
                DeleteCategoryDialog.onCancelClick(DeleteCategoryDialog.this, view2);
            }
        });
    }

    /**
     * onDeleteAll is called from this dialog's delete-all action, and onMerge from
     * MergeCategoryDialog's OK button with the deleted and the chosen category.
     */
    public interface OnCategoryActionListener {
        void onDeleteAll(ScheduleCategoryEntity category);

        void onMerge(ScheduleCategoryEntity from, ScheduleCategoryEntity toCategory);
    }
}
