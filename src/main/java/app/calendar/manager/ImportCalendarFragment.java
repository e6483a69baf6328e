/*
 * Lets the user pick a text document and a schedule category, then imports the document into that
 * category through a ScheduleImportViewModel. onCreate fetches the ViewModel. onViewCreated then
 * binds the views, builds the category list, wires the click handlers and subscribes to the
 * ViewModel's file URI and category LiveData. The picker result is stored in the ViewModel, and
 * the URI observer shows the file's display name. Confirming checks both choices, then hands the
 * ViewModel a listener that shows a cancelable progress dialog. On success it closes the activity
 * and posts a refresh event; on failure it turns the numeric code into a toast.
 */
package app.calendar.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog3.CustomAlertDialog;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;
import dialog2.EditCategoryDialog;
import app.schedule.event.RefreshEvent;
import category.picker.ScheduleCategoryAdapter;
import app.util.ToastUtils;
import app.calendar.ScheduleImportViewModel;

import java.util.List;

public final class ImportCalendarFragment extends BaseFragment {

    public static final Companion Companion = new Companion();
    private TextView tvFilePath;
    private TextView tvSelect;
    private ImageView ivAdd;
    private RecyclerView rvCalendarList;
    private View emptyView;
    private TextView tvConfirm;

    /**
     * Set in onCreate, so it exists before onViewCreated wires observers and listeners that read
     * it.
     */
    private ScheduleImportViewModel viewModel;
    private ScheduleCategoryAdapter adapter;
    /**
     * Null until the first import begins and replaced on each later import; every dismiss site
     * checks for null first.
     */
    private CustomAlertDialog progressDialog;

    private final void setListeners() {
        tvSelect.setOnClickListener(view -> onSelectClick(this, view));

        ivAdd.setOnClickListener(view -> onAddClick(this, view));

        tvConfirm.setOnClickListener(view -> onConfirmClick(this, view));
    }

    private static final void onSelectClick(ImportCalendarFragment fragment, View view) {
        fragment.openFilePicker();
    }

    private static final void onAddClick(ImportCalendarFragment fragment, View view) {
        fragment.showCreateCategoryDialog();
    }

    private static final void onConfirmClick(ImportCalendarFragment fragment, View view) {
        fragment.startImport();
    }

    /**
     * Returns the first row's display-name column, or an empty string when there is no context, no
     * resolver, no row or no such column. The cursor is closed by try-with-resources, which also
     * accepts a null cursor.
     */
    private final String getFileName(Uri uri) {
        String fileName = "";
        Context context = getContext();
        if (context == null) {
            return fileName;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            return fileName;
        }
        try (Cursor cursor = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                if (columnIndex >= 0) {
                    fileName = cursor.getString(columnIndex);
                }
            }
        }
        return fileName;
    }

    /**
     * These local checks show the same messages that onFailure uses for codes 1 and 2, so a
     * missing file or category is reported the same way whether it is caught here or by the
     * ViewModel.
     */
    private final void startImport() {
        if (viewModel.getFileUri().getValue() == null) {
            ToastUtils.showToast(requireContext(), "请选择文件");
            return;
        }
        if (viewModel.getSelectedCategory() == null) {
            ToastUtils.showToast(requireContext(), "请选择日程分类");
            return;
        }
        Context requireContext = requireContext();
        // The callbacks call requireContext(), so they must arrive while the fragment is still
        // attached.
        viewModel.startImport(requireContext, new ScheduleImportViewModel.ImportListener() {
            @Override
            public void onBegin() {
                ImportCalendarFragment.this.showImportProgress();
            }

            @Override
            public void onSuccess() {
                ToastUtils.showSuccessToast(requireContext(), "导入成功");
                CustomAlertDialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The activity is finished before the refresh event is posted, and the dialog is
                // dismissed before either.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                RefreshEvent.instance.post();
            }

            @Override
            public void onFailure(int code) {
                // Code 3 gives the unsupported-format message; any other code outside 1 to 3, such
                // as 0 or -1, falls to the generic unknown-error message.
                String message = switch (code) {
                    case 1 -> "请选择文件";
                    case 2 -> "请选择日程分类";
                    case 3 -> "不支持的格式";
                    default -> "导入失败，发生了未知错误";
                };
                CustomAlertDialog dialog = progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.showFailureToast(requireContext(), message);
            }
        });
    }

    private final void initCalendarList() {
        ScheduleCategoryAdapter.OnPickListener listener = entity -> onCategorySelected(this, entity);
        // Starts with an empty list so that the first non-empty category emission triggers the
        // preselection in observeViewModel.
        adapter = new ScheduleCategoryAdapter(java.util.Collections.emptyList(), -1, R.layout.item_import_calendar_schedule_category_selector, emptyView, listener);

        rvCalendarList.setLayoutManager(new LinearLayoutManager(getContext()));

        rvCalendarList.setAdapter(adapter);
    }

    /**
     * Writes the pick straight into the ViewModel, which is where startImport reads the selected
     * category.
     */
    private static final void onCategorySelected(ImportCalendarFragment fragment, ScheduleCategoryEntity it) {
        fragment.viewModel.setSelectedCategory(it);
    }

    private final void observeViewModel() {
        LiveData<Uri> fileUri = viewModel.getFileUri();
        // A null URI clears the path text; otherwise the display name is queried again on every
        // emission.
        fileUri.observe(this, uri -> {
            if (uri == null) {
                tvFilePath.setText("");
            } else {
                tvFilePath.setText(getFileName(uri));
            }
        });

        LiveData<List<ScheduleCategoryEntity>> categories = viewModel.getCategories();
        categories.observe(this, list -> {
            if (list != null) {
                // Example: the adapter holds 0 items and 3 categories arrive, so select(0) runs. A
                // later emission of 4 items finds a count of 3 and leaves the selection alone. An
                // empty first emission keeps hadNoData true for the next one.
                boolean hadNoData = adapter.getItemCount() == 0;
                adapter.setData(list);
                // Preselect the first category when the list is filled for the first time
                if (hadNoData && (!list.isEmpty())) {
                    adapter.select(0);
                }
            }
        });
    }

    private final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/*");
        startActivityForResult(intent, 1);
    }

    private final void showCreateCategoryDialog() {
        // The dialog's listener passes the positive flag, the typed name and the color type on to
        // createCategory.
        EditCategoryDialog.create(requireContext()).setTitleResource(R.string.dialog_title_create_schedule_category).setHintResource(R.string.hint_input_schedule_category_name).
                setListener((dialogInterface, isPositive, text, colorType) -> createCategory(this, dialogInterface, isPositive, text, colorType)).show();
    }

    private static final void createCategory(ImportCalendarFragment fragment, DialogInterface dialog, boolean isPositive, String categoryName, int colorType) {
        // The dialog stays open when isPositive is false or the name is empty. It is dismissed
        // only after the category is created.
        if (isPositive && !TextUtils.isEmpty(categoryName)) {
            fragment.viewModel.createCategory(categoryName, colorType);
            dialog.dismiss();
        }
    }

    /**
     * Kept in the field so onSuccess, onFailure and onPause can dismiss it. The dialog cannot be
     * dismissed by the user, so the cancel button is the only way to close it; that button closes
     * the dialog and then cancels the import.
     */
    private final void showImportProgress() {
        (this.progressDialog = CustomAlertDialog.newBuilder(requireContext()).setMessageText("正在导入...").setOneButton(true).makeNonDismissable().setPositiveColor(R.color.red7).setPositiveButton("取消", (dialogInterface, i) -> onImportCancel(this, dialogInterface, i))).show();
    }

    private static final void onImportCancel(ImportCalendarFragment fragment, DialogInterface di, int i) {
        di.dismiss();
        fragment.viewModel.cancelImport();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress dialog is dismissed only when isRemoving() is true or the activity is
        // finishing. Otherwise it stays open.
        if (!isRemoving()) {
            Activity activity = getActivity();
            if (activity == null || !activity.isFinishing()) {
                return;
            }
        }
        // Example: if the user presses back, the activity is finishing and the dialog is
        // dismissed; if another activity merely covers this one, the early return above keeps it
        // open.
        CustomAlertDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_import_calendar;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tvFilePath = (TextView) findViewByIdNoNull(R.id.tv_file_path);
        this.tvSelect = (TextView) findViewByIdNoNull(R.id.tv_select);
        this.ivAdd = (ImageView) findViewByIdNoNull(R.id.iv_add);
        this.rvCalendarList = (RecyclerView) findViewByIdNoNull(R.id.rv_calendar_list);
        this.emptyView = findViewByIdNoNull(R.id.empty_view);
        this.tvConfirm = (TextView) findViewByIdNoNull(R.id.tv_confirm);
        setTitleText("导入日历");
        // The list is built before observeViewModel runs because the categories observer reads and
        // fills the adapter.
        initCalendarList();
        setListeners();
        observeViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the document picker
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            return;
        }
        handleFileResult(data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fetched here, before the view exists, so every later lifecycle step and observer can
        // rely on the field.
        ViewModel model = getActivityViewModel(ScheduleImportViewModel.class);
        viewModel = (ScheduleImportViewModel) model;
    }

    private final void handleFileResult(Intent intent) {
        if (intent == null) {
            return;
        }
        // A result without data still stores a null URI, which the observer shows as an empty path
        // and startImport rejects.
        viewModel.setFileUri(intent.getData());
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
