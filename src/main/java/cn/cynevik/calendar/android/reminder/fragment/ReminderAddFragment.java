/*
 * Runs a screen that creates one new reminder. onCreate seeds a reminder list with one entry, and
 * onActivityCreated sets up the title bar and creates the presenter. The title's right button
 * first checks permission, then saveReminder copies the form state from ReminderInputFragment into
 * a RemindEntity and passes it to the presenter. The presenter reports back through showSaveError
 * or onRemindSaved. On success the new entity goes out on two event channels and the host activity
 * closes.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.util.ArrayList;
import java.util.Date;

import app.events2.ValueEvent;

import app.remind.event.RemindEvent;

import app.base.util.UserSession;

import app.time.IsoDuration;

import app.time.ReminderUtils;

import reminder.remind.RemindCreatePresenter;
import reminder.remind.RemindCreateView;
import reminder.remind.RemindDetailView;

import ui.RepositoryHolder;

import app.util.EventBusHelper;

import app.util.KeyboardUtils;

public class ReminderAddFragment extends ReminderInputFragment implements RemindDetailView {

    /**
     * Set only in onActivityCreated, which runs after onCreate, so onRightClick and saveReminder
     * rely on the activity having been created first.
     */
    RemindCreateView presenter;

    public static ReminderAddFragment newInstance() {
        return new ReminderAddFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reminder_frag_add;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.reminder_add_title);
        setTitleRightTextRes(R.string.ok);
        presenter = new RemindCreatePresenter(this, RepositoryHolder.getRepository());
        mContentEt.requestFocus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seeds the default list with one EventReminder: module id 2, an empty IsoDuration
        // trigger, and the preset and enabled flags set. saveReminder sends whatever remindList
        // holds at save time, so this entry is saved if the user never changes the list.
        remindList = new ArrayList<>();
        EventReminder reminder = new EventReminder();
        reminder.setModuleId(2);
        ReminderUtils.setTriggerDuration(reminder, new IsoDuration());
        ReminderUtils.setPresetFlag(reminder, true);
        ReminderUtils.setEnabledFlag(reminder, true);
        remindList.add(reminder);
    }

    @Override
    protected void onRightClick(View view) {
        // Saving goes ahead only when the presenter's permission check passes for the current app
        // token; otherwise the click does nothing here.
        if (presenter.checkPermission(getActivity(), UserSession.getAppToken())) {
            saveReminder();
        }
    }

    private void saveReminder() {
        String content = mContentEt.getText().toString();
        // Empty or null text stops the save with a short toast, so no reminder is created without
        // content.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), R.string.reminder_content_empty_message, Toast.LENGTH_SHORT).show();
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity(), mContentEt);
        new Date();
        // Most values come from ReminderInputFragment fields such as isLunarDate, allDay,
        // repeatType, cateType and remindTime. The remind type string is always sent as empty.
        RemindEntity entity = new RemindEntity();
        entity.setSid(UserSession.getAppToken());
        entity.setUser_id(UserSession.getUserIdInt());
        entity.setContent(content);
        entity.setLunar(isLunarDate);
        entity.setContentDate(getDate());
        entity.setIs_allday(allDay);
        entity.setRemark(mRemarkEt.getText().toString());
        entity.setRepeatType(repeatType.getType());
        entity.setRemindType("");
        entity.setSticky(mStickySwitch.isChecked());
        entity.setCate(cateType.getType());
        entity.setCalcType(getCalcType());
        entity.setRemindTime(remindTime);
        entity.setNewReminders(remindList);
        presenter.createRemind(entity);
    }

    @Override
    public void showSaveError(Throwable e) {
        Toast.makeText(getActivity(), R.string.reminder_add_fail_tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemindSaved(RemindEntity model) {
        // The saved model is posted as a RemindEvent and as a ValueEvent carrying its id and
        // content time. This ValueEvent's first two arguments are 2 and 1, where the edit screen
        // uses 2, 2 and deletion uses 2, 3. The activity closes only after both events are posted.
        RemindEvent.post(model);
        EventBusHelper.postEvent(
                new ValueEvent(2, 1, model.getId(), model.getContentTimeMs()));
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onActivityCreated.
        presenter.release();
    }
}
