/*
 * Runs the edit screen for one bound calendar account. It reads an account and server from the
 * arguments, asks the view model to load them, and copies the view model's account, sync frequency
 * and color LiveData into the form. Color and sync-frequency choices are stored in the view model
 * right away, while the name and password stay in the EditTexts until save. Save checks the
 * trimmed name and password, finishes at once if nothing changed, and otherwise calls edit and
 * finishes when it completes. Back and title actions ask before discarding unsaved changes, and
 * delete asks for confirmation first.
 */
package app.calendar.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.SyncFreqSelectorActivity;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.calendar.view.ColorSelectorView;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;

import app.calendar.BindAccountViewModel;
import app.schedule.model.ThemeColors;
import adapter.SelectorAdapter;
import app.dialog3.CustomAlertDialog;
import app.util.ToastUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public final class BindAccountEditFragment extends BaseFragment {
   public static final BindAccountEditFragment.Companion Companion = new BindAccountEditFragment.Companion();
   private BindAccountViewModel viewModel;
   private TextView syncFreqText;
   private EditText accountEdit;
   private EditText passwordEdit;
   private EditText calendarNameEdit;
   private RoundedColorView colorView;
   private View colorViewWrapper;
   private View colorDivider;
   private ColorSelectorView colorSelectorView;
   private View syncFreqItem;
   private TextView deleteText;
   private ViewGroup transitionRoot;
   /**
    * One transition is shared by every color-selector toggle; onCreate sets its duration to 180
    * ms.
    */
   private final AutoTransition autoTransition = new AutoTransition();

   /**
    * Must run after onViewCreated has bound the views, because each listener is attached to a
    * field that is assigned there.
    */
   private final void bindClickListeners() {
      this.syncFreqItem.setOnClickListener(view -> onSyncFreqItemClick(this, view));
      this.colorViewWrapper.setOnClickListener(view -> onColorViewWrapperClick(this, view));
      // The callback's type argument is dropped and only the color value goes to the view model;
      // the color observer then repaints colorView.
      this.colorSelectorView.setCallback((view, value, type) -> onColorSelected(this, view, value, type));
      this.deleteText.setOnClickListener(view -> onDeleteClick(this, view));
   }

   private static final void onDeleteClick(BindAccountEditFragment fragment, View view) {
      fragment.showDeleteConfirm();
   }

   private static final void onSyncFreqItemClick(BindAccountEditFragment fragment, View view) {
      // Each item's level is a minute count and its label is that number plus a minutes suffix.
      // Only 2 and 30 carry an extra note: higher battery use for 2, recommended for 30.
      List itemList = CollectionsKt.listOf(new SelectorAdapter.Item[]{new SelectorAdapter.Item("2分钟", 2, "耗电量较高"), new SelectorAdapter.Item("5分钟", 5), new SelectorAdapter.Item("10分钟", 10), new SelectorAdapter.Item("15分钟", 15), new SelectorAdapter.Item("30分钟", 30, "推荐"), new SelectorAdapter.Item("60分钟", 60), new SelectorAdapter.Item("120分钟", 120)});
      // position of the current sync frequency in the list, -1 if it is not listed
      Iterator iterator = itemList.iterator();
      int checkedIndex = 0;
      while (true) {
         if (!iterator.hasNext()) {
            checkedIndex = -1;
            break;
         }

         // Example: if the stored frequency is 15, the loop skips 2, 5 and 10 and breaks with
         // checkedIndex 3. A stored 7 runs past the end and yields -1.
         int minute = ((SelectorAdapter.Item) iterator.next()).getLevel();
         if (minute == fragment.viewModel.getSyncFreq()) {
            break;
         }

         checkedIndex++;
      }

      // Request code 1 is the value onActivityResult checks before it reads the chosen minute.
      SyncFreqSelectorActivity.launcher.startForResult(fragment, 1, itemList, checkedIndex);
   }

   private static final void onColorViewWrapperClick(BindAccountEditFragment fragment, View view) {
      // The delayed transition must start before the visibility change so that showing or hiding
      // the selector is animated.
      TransitionManager.beginDelayedTransition(fragment.transitionRoot, fragment.autoTransition);
      // The selector is shown when it is gone and hidden otherwise.
      if (fragment.colorSelectorView.getVisibility() == View.GONE) {
         fragment.showColorSelector();
      } else {
         fragment.hideColorSelector();
      }

   }

   private static final void onColorSelected(BindAccountEditFragment fragment, View view, int value, int type) {
      fragment.viewModel.setColor(value);
   }

   /**
    * The divider is hidden together with the selector so that no stray line is left behind.
    */
   private final void hideColorSelector() {
      this.colorDivider.setVisibility(View.GONE);
      this.colorSelectorView.setVisibility(View.GONE);
   }

   private final void readAccountArgs() {
      Bundle args = this.getArguments();
      if (args != null) {
         // Missing keys fall back to empty strings. If there are no arguments at all, nothing is
         // loaded and the form stays blank.
         String account = args.getString("account", "");
         String server = args.getString("server", "");
         this.viewModel.load(account, server, success -> {
            // A false result means the account could not be loaded, so the user gets a dialog
            // whose only exit closes the activity.
            if (!(Boolean) success) {
               this.showAccountNotFoundDialog();
            }

            return Unit.INSTANCE;
         });
      }

   }

   /**
    * Compares what is on screen with the loaded account through isModifiedFields. Null text counts
    * as an empty string. Sync frequency is read from the view model because no view holds the
    * value.
    */
   private final boolean hasUnsavedChanges() {
      Editable nameText = this.calendarNameEdit.getText();
      String name = "";
      if (nameText != null) {
         String text = nameText.toString();
         if (text != null) {
            name = text;
         }
      }

      int themeColor = this.colorSelectorView.getSelectedColor();
      Editable passwordText = this.passwordEdit.getText();
      String password = "";
      if (passwordText != null) {
         String text = passwordText.toString();
         if (text != null) {
            password = text;
         }
      }

      int syncFreq = this.viewModel.getSyncFreq();
      return this.viewModel.isModifiedFields(name, themeColor, password, syncFreq);
   }

   /**
    * Observers are tied to the view's lifecycle, so they never touch views before onViewCreated or
    * after the view is destroyed. Null emissions are ignored.
    */
   private final void observeViewModel(LifecycleOwner owner) {
      LiveData accountData = this.viewModel.getAccountLiveData();
      accountData.observe(owner, account -> {
         if (account != null) {
            this.fillAccount((BindAccount) account);
         }

      });
      LiveData syncFreqData = this.viewModel.getSyncFreqLiveData();
      syncFreqData.observe(owner, minute -> {
         if (minute != null) {
            this.setSyncFreqText((Integer) minute);
         }

      });
      LiveData colorData = this.viewModel.getColorLiveData();
      colorData.observe(owner, color -> {
         if (color != null) {
            this.colorView.setBackgroundColor((Integer) color);
         }

      });
   }

   private final void showAccountNotFoundDialog() {
      FragmentActivity activity = this.getActivity();
      if (activity != null) {
         // The dialog cannot be cancelled by touch or back, so the close button, which also
         // finishes the activity, is the only way out.
         CustomAlertDialog dialog = CustomAlertDialog.newBuilder(activity).setMessageText("账号未找到！").setOneButton(true).setPositiveColor(R.color.red).setPositiveButton("关闭", (di, which) -> onAccountNotFoundClose(activity, di, which));
         dialog.setCancelable(false);
         dialog.setCanceledOnTouchOutside(false);
         dialog.show();
      }

   }

   /**
    * Finishes the host activity, not just the dialog, because the screen has nothing to edit.
    */
   private static final void onAccountNotFoundClose(FragmentActivity activity, DialogInterface dialog, int which) {
      dialog.dismiss();
      activity.finish();
   }

   private final void showColorSelector() {
      // The divider is shown together with the selector.
      this.colorDivider.setVisibility(View.VISIBLE);
      this.colorSelectorView.setVisibility(View.VISIBLE);
   }

   private final void showDeleteConfirm() {
      CustomAlertDialog.newBuilder(this.requireContext()).setMessageText("是否删除账号？").setPositiveColor(R.color.red7).setPositiveButton("确定", (di, which) -> onDeleteConfirmed(this, di, which)).show();
   }

   /**
    * The dialog is dismissed and the activity finished only when the view model calls back after
    * deleting, so the dialog stays up while the delete runs.
    */
   private static final void onDeleteConfirmed(BindAccountEditFragment fragment, DialogInterface dialog, int which) {
      fragment.viewModel.delete(() -> {
         dialog.dismiss();
         Activity activity = fragment.getActivity();
         if (activity != null) {
            activity.finish();
         }

         return Unit.INSTANCE;
      });
   }

   private final void showDiscardConfirm() {
      CustomAlertDialog.newBuilder(this.requireContext()).setMessageText("是否放弃修改？").setPositiveColor(R.color.red7).setPositiveButton("确定", (di, which) -> onDiscardConfirmed(this, di, which)).show();
   }

   /**
    * Finishes without saving; the form values are simply dropped.
    */
   private static final void onDiscardConfirmed(BindAccountEditFragment fragment, DialogInterface dialog, int which) {
      dialog.dismiss();
      Activity activity = fragment.getActivity();
      if (activity != null) {
         activity.finish();
      }

   }

   private final void fillAccount(BindAccount account) {
      this.calendarNameEdit.setText(account.getName());
      this.colorView.setBackgroundColor(account.getColor());
      // The selector is given the theme-color index that matches the account's color, so it opens
      // with that color marked.
      this.colorSelectorView.setSelectedColorType(ThemeColors.indexOfThemeColor(account.getColor()));
      this.accountEdit.setText(account.getAccount());
      this.passwordEdit.setText(account.getPassword());
      // The text is set directly here as well as by the sync-frequency observer, so the shown
      // value matches the loaded account.
      this.setSyncFreqText(account.getSyncFreq());
   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_bind_account_edit;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.calendarNameEdit = (EditText) this.requireViewInContent(R.id.et_calendar_name);
      this.colorView = (RoundedColorView) this.requireViewInContent(R.id.color_view);
      this.colorViewWrapper = this.requireViewInContent(R.id.color_view_wrapper);
      this.colorDivider = this.requireViewInContent(R.id.color_divider);
      this.colorSelectorView = (ColorSelectorView) this.requireViewInContent(R.id.color_selector_view);
      this.accountEdit = (EditText) this.requireViewInContent(R.id.et_account);
      this.passwordEdit = (EditText) this.requireViewInContent(R.id.et_password);
      this.syncFreqItem = this.requireViewInContent(R.id.item_sync_freq);
      this.syncFreqText = (TextView) this.requireViewInContent(R.id.tv_sync_freq);
      this.transitionRoot = (ViewGroup) this.requireViewInContent(R.id.transition_root);
      this.deleteText = (TextView) this.requireViewInContent(R.id.tv_delete);
      this.setTitleText("编辑iCloud日历");
      // Listeners are bound last, after every view field they use has been assigned.
      this.bindClickListeners();
   }

   @Override
   protected void onBackClick() {
      // With no changes the base back handling runs; otherwise the user must confirm before the
      // edits are thrown away.
      if (this.hasUnsavedChanges()) {
         this.showDiscardConfirm();
      } else {
         super.onBackClick();
      }

   }

   @Override
   protected void onRightClick(View v) {
      Editable nameText = this.calendarNameEdit.getText();
      String name = null;
      if (nameText != null) {
         // Trimming makes a name such as "  Work " become "Work", while one made only of spaces
         // becomes "" and fails the empty check below.
         name = StringsKt.trim(nameText.toString()).toString();
      }

      Editable passwordText = this.passwordEdit.getText();
      String pwd = null;
      if (passwordText != null) {
         pwd = StringsKt.trim(passwordText.toString()).toString();
      }

      // TextUtils.isEmpty treats both null and "" as empty, so a null Editable also shows this
      // toast.
      if (TextUtils.isEmpty(name)) {
         ToastUtils.showFailureToast(this.getContext(), "请输入日历名称");
         return;
      }

      if (TextUtils.isEmpty(pwd)) {
         ToastUtils.showFailureToast(this.getContext(), "请输入App专用密码");
         return;
      }

      // Color and frequency come from the view model, which holds the user's latest picks, rather
      // than from the views.
      int color = this.viewModel.getColor();
      int syncFreq = this.viewModel.getSyncFreq();
      // When nothing differs from the loaded account, the screen closes without calling edit.
      if (!this.viewModel.isModifiedFields(name, color, pwd, syncFreq)) {
         Activity activity = this.getActivity();
         if (activity != null) {
            activity.finish();
         }

         return;
      }

      this.viewModel.edit(name, color, pwd, syncFreq, () -> {
         // The fragment may be detached by the time edit calls back, so a missing activity is
         // skipped.
         Activity current = this.getActivity();
         if (current != null) {
            current.finish();
         }

         return Unit.INSTANCE;
      });
   }

   @Override
   public boolean useCustomTitle() {
      // Returns true after showing the discard dialog when there are changes; otherwise the base
      // class decides.
      if (this.hasUnsavedChanges()) {
         this.showDiscardConfirm();
         return true;
      } else {
         return super.useCustomTitle();
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled picker leaves the sync frequency unchanged. 30 is the fallback minute value
      // passed to getResultMinute.
      if (resultCode == Activity.RESULT_OK && requestCode == 1) {
         int minute = SyncFreqSelectorActivity.launcher.getResultMinute(data, 30);
         // The view model's sync-frequency LiveData then updates the text through the observer.
         this.viewModel.setSyncFreq(minute);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.autoTransition.setDuration(180L);
      // The view model must be assigned before either of the next two lines, because both use it.
      this.viewModel = (BindAccountViewModel) this.getViewModel(BindAccountViewModel.class);
      // Observation is deferred until a view lifecycle owner exists, since the observers write to
      // views bound in onViewCreated.
      this.getViewLifecycleOwnerLiveData().observe(this, owner -> this.observeViewModel(owner));
      // Loading starts in onCreate, before the view exists. The account observer then fills the
      // form once the view is ready.
      this.readAccountArgs();
   }

   @SuppressLint({"SetTextI18n"})
   private final void setSyncFreqText(int minute) {
      // Example: 15 is shown as "15" followed by the minutes suffix.
      this.syncFreqText.setText(minute + "分钟");
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
