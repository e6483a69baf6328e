/*
 * Drives a screen that creates a new plan category or edits an existing one, depending on the id
 * read in restoreArgs. In edit mode the presenter, built with this fragment as its callback, is
 * asked to load the category; onQueryPlanCateComplete then stores it in selectedCategory and fills
 * the name, icon radio group and remark. The right title button sends either an update of
 * selectedCategory or a create request, and the delete button opens a dialog whose choice goes to
 * the presenter. The add, change and delete callbacks post an event bus message, refresh widgets
 * where needed and finish the host activity. Icon types map as custom 0, book 1, shopping 2, movie
 * 3, song 4, both when reading and when writing the radio group.
 */
package plan.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.plan.callback.PlanCategoryCallback;
import app.plan.callback.PlanCategoryCallback2;
import app.plan.callback.PlanCategoryChangeCallback;
import app.plan.callback.PlanCategoryQueryCallback;
import app.plan.callback.PlanPresenter;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMCalendarTodayAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMTodoGrade4AppWidgetProvider;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import dialog.DeleteCategoryDialog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import event.CategoryDeletedEvent;
import event.CategoryUpdatedEvent;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import kotlin.text.StringsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import app.plan.PlanRepositoryImpl;
import app.plan.PlanRepositoryWrapper;
import app.base.util.UserSession;
import app.language.ThemeAttrs;
import app.util.ToastUtils;

public final class PlanCategoryEditFragment extends BaseToolbarFragment implements PlanCategoryQueryCallback, PlanCategoryCallback2, PlanCategoryChangeCallback, PlanCategoryCallback {


    /**
     * Static factory instance, used to build the fragment with its cate_id argument.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * Set only in onQueryPlanCateComplete, so it stays null until a loaded category arrives; while
     * null, the delete choices and the edit-mode save do nothing.
     */
    private PlanCategory selectedCategory;

    /**
     * Resolved from getView() on first access, so it must not be read before the fragment's view
     * exists.
     */
    private final Lazy cateEditText = LazyKt.lazy(() -> {

        final View it = this.getView();
        return it.findViewById(R.id.et_cate);

    });

    /**
     * Casts the lazily resolved view, so et_cate must be an EditText in the layout.
     */
    private final EditText getCateEditText() {
        return (EditText) cateEditText.getValue();
    }

    // Id of the edited category; -110 when a new category is created
    private Long cateId = 0L;
    /**
     * Created with this fragment as its callback, so presenter results come back through the
     * callback methods below.
     */
    private final PlanPresenter presenter = new PlanPresenter(this, new PlanRepositoryWrapper(new PlanRepositoryImpl()));

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_plan_edit_category_layout;
    }

    @Override
    public void restoreArgs(Bundle bundle) {
        if (bundle != null) {
            // A missing cate_id key gives -110, e.g. newInstance(null) leads to create mode; a
            // null bundle leaves cateId at 0, which falls into edit mode and loads id 0.
            cateId = bundle.getLong("cate_id", -110);
        }
        setTitleRightTextRes(R.string.ok);
        // Compares the unboxed value, so any id other than -110 counts as edit mode.
        if (cateId != null && cateId == -110) {
            setTitleTextRes(R.string.plan_daily_new);
        } else {
            setTitleTextRes(R.string.plan_cate_edit);
            // Uses the existing id; the matching category is what onQueryPlanCateComplete puts
            // into the form.
            presenter.loadCategoryById(cateId);
        }
        // Re-runs on each text change: ifNotBlank's first action disables the OK button and dims
        // it to 0.5 alpha, its second enables it at full alpha.
        TextViewExtKt.bindTextWatcher(getCateEditText(), txt -> {
            ResourceExtKt.ifNotBlank(txt, () -> {
                if (titleBarRightTv != null) {
                    titleBarRightTv.setEnabled(false);
                }
                if (titleBarRightTv != null) {
                    titleBarRightTv.setAlpha(0.5f);
                }
                return Unit.INSTANCE;
            }, s -> {
                if (titleBarRightTv != null) {
                    titleBarRightTv.setEnabled(true);
                }
                if (titleBarRightTv != null) {
                    titleBarRightTv.setAlpha(1.0f);
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        final View rootView = this.getView();
        if (rootView != null) {
            TextView deleteBtn = rootView.findViewById(R.id.btn_delete);
            if (deleteBtn != null) {
                // The delete button only makes sense for an existing category, so in create mode
                // it is hidden and gets no click listener.
                if (cateId != null && cateId == -110) {
                    TextViewExtKt.hide(deleteBtn);
                } else {
                    TextViewExtKt.show(deleteBtn);
                    deleteBtn.setText(ResourceExtKt.getStringRes(R.string.plan_cate_delete));
                    deleteBtn.setOnClickListener(this::onDeleteClick);
                }
            }
        }
    }

    /**
     * Shows the delete dialog; choice 1 deletes the category with its plans, 2 deletes only the
     * category, 3 moves its plans to the future, and any other value is ignored.
     */
    private void onDeleteClick(View v) {

        final DeleteCategoryDialog deleteDialog = new DeleteCategoryDialog();
        deleteDialog.setOnChoiceListener(which -> {
            if (selectedCategory != null) {
                switch (which) {
                    case 1:
                        presenter.deleteCategoryAndPlans(selectedCategory);
                        break;
                    case 2:
                        presenter.deleteCategory(selectedCategory);
                        break;
                    case 3:
                        presenter.moveCategoryPlansToFuture(selectedCategory);
                        break;
                }
            }
            return Unit.INSTANCE;
        });
        deleteDialog.show(requireFragmentManager(), "delete_dialog");

    }

    /**
     * Reads the radio group into the stored icon type; the custom button, no checked button, or a
     * missing view or group all give 0.
     */
    public final int getCheckedCategoryType() {

        int checkType = 0;
        final View rootView = this.getView();
        if (rootView != null) {
            final RadioGroup optionTypeRadioGroup = rootView.findViewById(R.id.rg_cate);
            if (optionTypeRadioGroup != null) {
                switch (optionTypeRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.book:
                        checkType = 1;
                        break;
                    case R.id.shopping:
                        checkType = 2;
                        break;
                    case R.id.movie:
                        checkType = 3;
                        break;
                    case R.id.song:
                        checkType = 4;
                        break;
                    default:
                        break;
                }
            }
        }
        return checkType;

    }

    /**
     * Gives each of the five category radio buttons a state list: the _checked layer for checked
     * and enabled, otherwise the plain layer, before handing the result decision to the
     * superclass.
     */
    @Override
    public boolean handleFragmentResult(ThemeAttrs themeAttrs, String resultKey) {

        final View view = this.getView();
        if (view != null) {
            final RadioButton optionTypeButton = view.findViewById(R.id.custom);
            if (optionTypeButton != null) {
                final Drawable checkedDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_custom_cate_checked, null, 1, null);
                final Drawable normalDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_custom_cate, null, 1, null);
                final StateListDrawable stateListDrawable = new StateListDrawable();
                // A state list uses the first entry whose states match, so the specific
                // checked+enabled entry must be added before the catch-all.
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                }, checkedDrawable);
                // The empty state set matches every state, so it serves as the fallback and has to
                // come last.
                stateListDrawable.addState(new int[] {}, normalDrawable);
                optionTypeButton.setButtonDrawable(stateListDrawable);
            }
        }
        final View view1 = this.getView();
        if (view1 != null) {
            final RadioButton optionTypeButton = view1.findViewById(R.id.book);
            if (optionTypeButton != null) {
                final Drawable checkedDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_book_cate_checked, null, 1, null);
                final Drawable normalDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_book_cate, null, 1, null);
                final StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                }, checkedDrawable);
                stateListDrawable.addState(new int[] {}, normalDrawable);
                optionTypeButton.setButtonDrawable(stateListDrawable);
            }
        }
        final View view2 = this.getView();
        if (view2 != null) {
            final RadioButton optionTypeButton = view2.findViewById(R.id.shopping);
            if (optionTypeButton != null) {
                final Drawable checkedDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_shopping_cate_checked, null, 1, null);
                final Drawable normalDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_shopping_cate, null, 1, null);
                final StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                }, checkedDrawable);
                stateListDrawable.addState(new int[] {}, normalDrawable);
                optionTypeButton.setButtonDrawable(stateListDrawable);
            }
        }
        final View view3 = this.getView();
        if (view3 != null) {
            final RadioButton optionTypeButton = view3.findViewById(R.id.movie);
            if (optionTypeButton != null) {
                final Drawable checkedDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_film_cate_checked, null, 1, null);
                final Drawable normalDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_film_cate, null, 1, null);
                final StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                }, checkedDrawable);
                stateListDrawable.addState(new int[] {}, normalDrawable);
                optionTypeButton.setButtonDrawable(stateListDrawable);
            }
        }
        final View view4 = this.getView();
        if (view4 != null) {
            final RadioButton optionTypeButton = view4.findViewById(R.id.song);
            if (optionTypeButton != null) {
                final Drawable checkedDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_music_cate_checked, null, 1, null);
                final Drawable normalDrawable = ResourceExtKt.getDrawable$default(R.drawable.layer_music_cate, null, 1, null);
                final StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_checked,
                        android.R.attr.state_enabled
                }, checkedDrawable);
                stateListDrawable.addState(new int[] {}, normalDrawable);
                optionTypeButton.setButtonDrawable(stateListDrawable);
            }
        }

        // The return value is whatever the base class decides; this override only restyles the
        // buttons.
        return super.handleFragmentResult(themeAttrs, resultKey);

    }

    @Override
    public void onCategoryAdded(PlanCategory cate) {
        WMTodoAppWidgetProvider.updateWidgets(false);
        WMTodoGrade4AppWidgetProvider.updateAllWidgets(false);
        ResourceExtKt.postEvent(new CategoryUpdatedEvent(cate));
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Unlike add and delete, an edit posts only the update event and refreshes no widgets.
     */
    @Override
    public void onCategoryChanged(PlanCategory cate) {
        ResourceExtKt.postEvent(new CategoryUpdatedEvent(cate));
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCategoryDeleted(PlanCategory cate) {
        WMTodoAppWidgetProvider.refreshWidget();
        WMTodoGrade4AppWidgetProvider.refreshAll();
        WMCalendarTodayAppWidgetProvider.Companion.refresh(WMApplication.getInstance());
        // longValue() unboxes the id, so a deleted category must carry a non-null id.
        ResourceExtKt.postEvent(new CategoryDeletedEvent(cate.getId().longValue()));
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onQueryPlanCateComplete(PlanCategory planCategory) {

        // Kept so later saves and deletes work on this same object instead of a fresh one.
        selectedCategory = planCategory;
        getCateEditText().setText(ResourceExtKt.toEditable(planCategory.getName()));
        // Moves the cursor to the end of the loaded name.
        getCateEditText().setSelection(getCateEditText().getText().length());
        final View rootView = this.getView();
        if (rootView != null) {
            final RadioGroup rgCate = rootView.findViewById(R.id.rg_cate);
            if (rgCate != null) {
                // Any icon_type outside 0..4 leaves the group's current check unchanged.
                switch (planCategory.getIcon_type()) {
                    case 0:
                        rgCate.check(R.id.custom);
                        break;
                    case 1:
                        rgCate.check(R.id.book);
                        break;
                    case 2:
                        rgCate.check(R.id.shopping);
                        break;
                    case 3:
                        rgCate.check(R.id.movie);
                        break;
                    case 4:
                        rgCate.check(R.id.song);
                        break;
                }
            }
        }
        // Only ifNotBlank's second action is given, and it writes the remark into et_remark; the
        // view is looked up again inside because the action runs as a separate lambda.
        ResourceExtKt.ifNotBlank$default(planCategory.getRemark(), null, remark -> {
            final View view1 = this.getView();
            final TextView remarkTv = view1 != null ? view1.findViewById(R.id.et_remark) : null;
            if (remarkTv != null) {
                remarkTv.setText(ResourceExtKt.toEditable((String) remark));
            }
            return Unit.INSTANCE;
        }, 1, null);

    }

    @Override
    protected void onRightClick(View v) {
        final Editable cateText = getCateEditText().getText();
        // A null or whitespace-only name shows a toast and stops, so neither update nor create is
        // sent.
        if (cateText == null || StringsKt.isBlank(cateText)) {
            ToastUtils.showToastRes(getActivity(), R.string.plan_cate_not_empty);
            return;
        }
        // This is the negation of the create-mode test, so any id other than -110 edits the loaded
        // category.
        if (cateId == null || cateId != -110) {
            // If the load has not completed, selectedCategory is null and the click does nothing.
            if (selectedCategory != null) {
                final PlanCategory category = selectedCategory;

                category.setName(getCateEditText().getText().toString());
                category.setIcon_type(getCheckedCategoryType());
                final View root = this.getView();
                Editable remark = null;
                if (root != null) {
                    final EditText remarkEt = root.findViewById(R.id.et_remark);
                    if (remarkEt != null) {
                        remark = remarkEt.getText();
                    }
                }
                // String.valueOf turns a missing remark field into the text "null" rather than a
                // null value.
                category.setRemark(String.valueOf(remark));
                // Stamps the category with the current session's user id before updating.
                category.setUser_id(UserSession.getUserIdInt());
                presenter.updateCategory(category);

            }
        } else {
            final String name = getCateEditText().getText().toString();
            final int type = getCheckedCategoryType();
            final View root = this.getView();
            Editable remark = null;
            if (root != null) {
                final EditText remarkEt = root.findViewById(R.id.et_remark);
                if (remarkEt != null) {
                    remark = remarkEt.getText();
                }
            }
            // Create mode sends raw fields; the presenter builds the category and the result
            // arrives via onCategoryAdded.
            presenter.onCategoryCreated(name, type, String.valueOf(remark));
        }

    }

    /**
     * Builds fragments whose argument bundle carries the category id.
     */
    public static final class Factory {

        public PlanCategoryEditFragment newInstance(Long cateId) {
            final PlanCategoryEditFragment fragment = new PlanCategoryEditFragment();
            final Bundle args = new Bundle();
            // With a null id the key is left out, and restoreArgs then treats the fragment as
            // creating a new category.
            if (cateId != null) {
                args.putLong("cate_id", cateId);
            }
            fragment.setArguments(args);
            return fragment;
        }

        private Factory() {
        }

        /**
         * Public constructor taking a DefaultConstructorMarker, used for the static Companion
         * field; it just delegates to the private one.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this ();
        }
    }


}
