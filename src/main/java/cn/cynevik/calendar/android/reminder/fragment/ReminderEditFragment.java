/*
 * Runs a screen that edits or deletes an existing reminder, chosen by the reminder_id argument.
 * onCreate creates three presenters and starts loading the stored entity. showStateUpdated keeps
 * the entity, fills the form from it and loads its EventReminder rows on an IO thread. It keeps
 * the loaded rows as a baseline apart from the editable remindList. Saving writes the form back
 * into the same entity and attaches the reminder list only when it differs from the baseline;
 * deleting first asks for confirmation. Either success refreshes both reminder-card widgets, posts
 * events and closes the activity.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.main.widget.WMReminderCardAppWidgetProvider;
import cn.cynevik.assistant.android.main.widget.WMReminderCardSmallAppWidgetProvider;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.reactivex.disposables.Disposable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import app.events2.ValueEvent;

import app.remind.event.RemindDeleteEvent;

import app.remind.event.RemindUpdateEvent;

import app.base.util.UserSession;

import app.notice.EventReminderRepository;

import app.reminder3.RepeatOption;

import app.reminder3.ReminderType;

import app.time.ReminderUtils;

import app.dialog3.CustomAlertDialog;

import reminder.remind.RemindListPresenter;
import reminder.remind.RemindModifyPresenter;
import reminder.remind.RemindModifyResultView;
import reminder.remind.RemindModifyView;
import reminder.remind.RemindStateResultView;
import reminder.remind.RemindStateView;
import reminder.remind.RemindUpdatePresenter;
import reminder.remind.RemindUpdateResultView;
import reminder.remind.RemindUpdateView;

import ui.RepositoryHolder;

import app.util.EventBusHelper;
import app.util.ToastUtils;

public class ReminderEditFragment extends ReminderInputFragment implements RemindStateResultView,
    RemindModifyResultView,
    RemindUpdateResultView {

  /**
   * One presenter per operation. Loading, saving and deleting each report back through a different
   * result-view interface implemented by this class.
   */
  RemindStateView loadPresenter;
  RemindModifyView savePresenter;
  RemindUpdateView deletePresenter;

  /**
   * Read in onCreate under the same key that newInstance writes.
   */
  long reminderId;
  /**
   * Null until showStateUpdated runs. onRemindListChanged, fillForm and saveEdit each return early
   * while it is null.
   */
  private RemindEntity remindEntity;
  /**
   * The rows as loaded, kept apart from remindList so that saveEdit can tell whether they were
   * changed. It starts as an empty list, so the comparison has a non-null baseline before loading
   * ends.
   */
  private List<EventReminder> reminders = Collections.emptyList();

  /**
   * Holds the running reminder query so that a newer fetch, onRelease or onDestroy can cancel it.
   */
  private Disposable loadDisposable;

  public static ReminderEditFragment newInstance(long reminderId) {
    ReminderEditFragment fragment = new ReminderEditFragment();
    Bundle bundle = new Bundle();
    bundle.putLong("reminder_id", reminderId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.reminder_frag_update;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitleTextRes(R.string.reminder_edit_title);
    setTitleRightTextRes(R.string.ok);
    setupDeleteButton();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    Bundle args = getArguments();
    // Expects the bundle that newInstance sets; a fragment created without arguments would throw
    // here.
    reminderId = args.getLong("reminder_id");
    loadPresenter = new RemindListPresenter(this, RepositoryHolder.getRepository());
    savePresenter = new RemindModifyPresenter(this, RepositoryHolder.getRepository());
    deletePresenter = new RemindUpdatePresenter(this, RepositoryHolder.getRepository());
    // Starts loading this user's reminder. The result-view callbacks below receive the outcome.
    loadPresenter.snoozeRemind(UserSession.getUserIdInt(), reminderId);
  }

  @Override
  protected void onRelease() {
    super.onRelease();
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
  }

  @Override
  protected void onRemindListChanged(List<EventReminder> reminders) {
    // Ids can be filled in only once the parent entity is known, because they are built from its
    // user id, server id and local id.
    if (remindEntity == null) {
      return;
    }
    ReminderUtils.assignIdsIfMissing(reminders,
        remindEntity.getUser_id(), 2, remindEntity.getServer_id(),
        remindEntity.getId());
  }

  @Override
  public void showStateUpdated(RemindEntity model) {
    remindEntity = model;
    // fillForm runs first so the form shows the entity at once. The reminder rows arrive later and
    // then refresh only the remind text.
    fillForm();
    fetchReminders(model);
  }

  private void fetchReminders(RemindEntity remindEntity) {
    // Disposing the previous query first means only the latest entity's rows reach
    // onRemindersLoaded.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    // The database query runs on the RxJava IO scheduler, and the result is delivered on the
    // Android main thread, where views may be updated.
    loadDisposable = Single
        .create((SingleEmitter<List<EventReminder>> emitter) -> queryReminders(remindEntity, emitter))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::onRemindersLoaded);
  }

  private static void queryReminders(RemindEntity remindEntity,
      SingleEmitter<List<EventReminder>> emitter) throws Exception {
    WMApplication application = WMApplication.getInstance();
    // Builds a repository over the application's DAO session on every call, so this static method
    // needs no fragment state.
    EventReminderRepository repository = new EventReminderRepository(application.getDaoSession());
    List<EventReminder> reminders = repository.getRemindReminders(remindEntity);
    // Skips emitting when the subscription was disposed during the query, for example after
    // onRelease.
    if (emitter.isDisposed()) {
      return;
    }
    emitter.onSuccess(reminders);
  }

  private void onRemindersLoaded(List<EventReminder> eventReminders) throws Exception {
    // remindList is the list the form edits, and reminders is the loaded baseline that saveEdit
    // compares it with through ReminderUtils.isChanged.
    remindList = eventReminders;
    reminders = eventReminders;
    updateRemindText();
  }

  @Override
  public void showStateError(Throwable throwable) {
    ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
  }

  private void fillForm() {
    if (remindEntity == null) {
      return;
    }
    // Base-class fields are set before refreshViews so the views are redrawn from the loaded
    // values. For example, the stored repeat type is mapped through RepeatOption.fromType before
    // it is shown.
    isLunarDate = remindEntity.getLunar();
    date = remindEntity.getContentDate();
    repeatType = RepeatOption.fromType(remindEntity.getRepeatType());
    cateType = ReminderType.ofType(remindEntity.getCate());
    calcType = remindEntity.getCalcType();
    allDay = remindEntity.getIs_allday();
    time = new Date(remindEntity.getContentTimeMs());

    refreshViews();
    mStickySwitch.setChecked(remindEntity.getSticky());
    mContentEt.setText(remindEntity.getContent());
    mRemarkEt.setText(remindEntity.getRemark());
    // Puts the cursor at the end of the loaded text, using the length measured after setText.
    mContentEt.setSelection(mContentEt.length());
    // remindTime is set after refreshViews. onInputChanged and updateRemindText then run so the
    // input state and the remind text reflect the loaded values.
    remindTime = remindEntity.getRemindTime();
    onInputChanged();
    updateRemindText();
  }

  @Override
  protected void onRightClick(View view) {
    saveEdit();
  }

  private void saveEdit() {
    String content = mContentEt.getText().toString();
    if (TextUtils.isEmpty(content)) {
      ToastUtils.showToastRes(getActivity(), R.string.reminder_content_empty_message);
      return;
    }
    // With no loaded entity there is nothing to modify, so a click before loading finishes is
    // ignored.
    if (remindEntity == null) {
      return;
    }
    // Changes the loaded entity in place, keeping its ids, and sends it whole to the presenter
    // together with reminderId.
    remindEntity.setContent(content);
    remindEntity.setLunar(isLunarDate);
    remindEntity.setContentDate(getDate());
    remindEntity.setIs_allday(allDay);
    remindEntity.setRemark(mRemarkEt.getText().toString());
    remindEntity.setRepeatType(repeatType.getType());
    remindEntity.setRemindType("");
    remindEntity.setSticky(mStickySwitch.isChecked());
    remindEntity.setCate(cateType.getType());
    remindEntity.setCalcType(getCalcType());
    remindEntity.setRemindTime(remindTime);
    // The reminder list is attached only when it differs from the loaded baseline. Otherwise the
    // entity keeps whatever new-reminder value it was loaded with.
    if (ReminderUtils.isChanged(reminders, remindList)) {
      remindEntity.setNewReminders(remindList);
    }
    savePresenter.modifyRemind(reminderId, remindEntity);
  }

  @Override
  public void showModifiedRemind(RemindEntity model) {
    // Refreshes both widget sizes so the home-screen cards show the change. model is the entity
    // the presenter returned, and the activity is finished before the events are posted.
    WMReminderCardAppWidgetProvider.refreshAll();
    WMReminderCardSmallAppWidgetProvider.refreshAll();
    getActivity().finish();
    RemindUpdateEvent.post(model);
    EventBusHelper.postEvent(
        new ValueEvent(2, 2, model.getId(), model.getContentTimeMs()));
  }

  @Override
  public void showModifyError(Throwable throwable) {
    ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
  }

  void setupDeleteButton() {
    layoutDeleteReminder.setVisibility(View.VISIBLE);
    // Tapping the delete row opens a confirmation dialog. Cancel only closes it; ok sends the app
    // token and the current entity to deletePresenter, then dismisses the dialog.
    layoutDeleteReminder.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CustomAlertDialog.newBuilder(getActivity())
            .setMessageRes(R.string.reminder_delete_tip)
            .setNegativeButtonRes(R.string.cancel, null)
            .setPositiveButtonRes(R.string.ok, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                deletePresenter.updateRemind(UserSession.getAppToken(), remindEntity);
                dialog.dismiss();
              }
            })
            .show();
      }
    });
  }

  @Override
  public void onUpdateComplete() {
    WMReminderCardAppWidgetProvider.refreshAll();
    WMReminderCardSmallAppWidgetProvider.refreshAll();
    // Uses the fragment's own remindEntity, because this callback receives no model. The
    // ValueEvent's second argument, 3, differs from add (1) and edit (2).
    RemindDeleteEvent.post(remindEntity);
    EventBusHelper.postEvent(
        new ValueEvent(2, 3, remindEntity.getId(),
            remindEntity.getContentTimeMs()));
    getActivity().finish();
  }

  @Override
  public void onUpdateError(Throwable throwable) {
    ToastUtils.showFailureToast(getActivity(), throwable.getMessage());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // All three presenters are created together in onCreate and released together here.
    loadPresenter.release();
    savePresenter.release();
    deletePresenter.release();
    // Disposing again after onRelease does nothing extra, since RxJava disposal is idempotent.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
  }
}
