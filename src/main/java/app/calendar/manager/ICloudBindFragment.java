/*
 * Drives a form that binds a remote calendar account. It collects a calendar name, an account ID,
 * a password, a color and a sync interval, checks them, and hands the account to the view model's
 * client for binding. The view model is fetched in onCreate, and its name, color and interval
 * LiveData are observed against each view lifecycle owner to keep the title, swatch and interval
 * label current. A bind runs on an io thread with a BindCallback, which opens and closes the
 * progress dialog and on success calls back into finishBinding. That step creates the stored
 * account, starts a first sync, opens the calendar manager and finishes the activity, while the
 * dialog's one button cancels the pending request instead.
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

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import adapter.SelectorAdapter;
import calendar.AccountSyncListener;
import cn.cynevik.android.R;
import cn.cynevik.caldav.entity.CalAccount;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.bind.activity.CalendarManagerActivity;
import cn.cynevik.calendar.android.bind.activity.SyncFreqSelectorActivity;
import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.calendar.view.ColorSelectorView;
import cn.cynevik.calendar.android.schedule.view.RoundedColorView;
import cn.cynevik.calendar.android.schedule.view.ThemeColorSetView;
import app.dialog3.CustomAlertDialog;
import app.event2.EventPoster;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import io.reactivex.SingleEmitter;
import kotlin.collections.CollectionsKt;
import app.prefs2.AppPreferences;
import caldav.CalDavClient;
import app.transition.TransitionHelper;
import androidx.transition.AutoTransition;
import app.util.ToastUtils;
import app.calendar.CalDavBindViewModel;

import java.util.Iterator;
import java.util.List;

public final class ICloudBindFragment extends BaseFragment {
    private RoundedColorView colorView;
    private EditText etAccount;
    private EditText etCalendarName;
    private EditText etPassword;
    private View itemSyncFreq;
    /**
     * Holds the account of the request in flight. attemptBind sets it only after every check
     * passes, and cancelBinding clears it whether or not a request was pending.
     */
    private CalAccount pendingAccount;
    /**
     * Created by showBindingDialog and dismissed by BindCallback on each outcome, but reset to
     * null only by the cancel callback.
     */
    private CustomAlertDialog progressDialog;
    private View colorDivider;
    private ColorSelectorView colorSelectorView;
    private View colorViewWrapper;
    private CalDavBindViewModel viewModel;
    private TextView tvSyncFreq;
    private ViewGroup transitionRoot;
    /**
     * One transition instance is reused for every color-selector toggle, and its duration is set
     * once in onCreate.
     */
    private final AutoTransition transition = new AutoTransition();

    /**
     * Holds no members of its own; only this instance exists.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Forwards the RxJava success value to the handler object built in finishBinding.
     */
    private static final void invokeAccountCallback(Function1 action, Object p0) {
        Intrinsics.checkNotNullParameter(action, "$tmp0");
        action.invoke(p0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_icloud_account;
    }

    /**
     * The view fields are assigned in onViewCreated, which calls this only after all of them are
     * set. Reading one before that throws UninitializedPropertyAccessException, so the null
     * assignment after each throw is never reached.
     */
    private final void setupListeners() {
        View view = this.itemSyncFreq;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemSyncFreq");
            view = null;
        }
        final ICloudBindFragment fragment = this;
        // Each listener captures the fragment and delegates to a static handler, so all the click
        // logic lives in the handlers below.
        view.setOnClickListener(v -> onSyncFreqClick(fragment, v));
        View view2 = this.colorViewWrapper;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorViewWrapper");
            view2 = null;
        }
        view2.setOnClickListener(v -> onColorViewClick(fragment, v));
        ThemeColorSetView themeColorSetView = this.colorSelectorView;
        if (themeColorSetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
            themeColorSetView = null;
        }
        // A chosen color is written only to the view model. The swatch repaints through the color
        // observer registered in observeViewModel.
        themeColorSetView.setCallback((selectedView, color, colorType) -> onColorSelected(fragment, selectedView, color, colorType));
    }

    /**
     * Opens the interval picker with request code 1, which onActivityResult matches when the
     * result comes back.
     */
    private static final void onSyncFreqClick(ICloudBindFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Seven options run from 2 to 120 minutes. Each item's level is its minute count, which
        // the loop below compares with the view model's current interval, and only the 2 and 30
        // minute items carry a third text.
        List options = CollectionsKt.listOf(new SelectorAdapter.Item[]{new SelectorAdapter.Item("2分钟", 2, "耗电量较高"),
                new SelectorAdapter.Item("5分钟", 5, null, 4, null), new SelectorAdapter.Item("10分钟", 10, null, 4, null),
                new SelectorAdapter.Item("15分钟", 15, null, 4, null), new SelectorAdapter.Item("30分钟", 30, "推荐"),
                new SelectorAdapter.Item("60分钟", 60, null, 4, null), new SelectorAdapter.Item("120分钟", 120, null, 4, null)});
        SyncFreqSelectorActivity.Launcher launcher = SyncFreqSelectorActivity.launcher;
        int selectedIndex = 0;
        Iterator iterator = options.iterator();
        // Index of the option matching the current sync interval, or -1
        while (true) {
            // Running out of items overwrites the counter with -1. For example, an interval of 45
            // gives -1, while 30 stops on the fifth item with selectedIndex at 4.
            if (!iterator.hasNext()) {
                selectedIndex = -1;
                break;
            }
            SelectorAdapter.Item item = (SelectorAdapter.Item) iterator.next();
            int id = item.getLevel();
            CalDavBindViewModel calDavBindViewModel = fragment.viewModel;
            if (calDavBindViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                calDavBindViewModel = null;
            }
            // The interval is read from the view model on each iteration. On a match the loop
            // breaks with selectedIndex still at that item's position.
            boolean matches = id == calDavBindViewModel.getSyncInterval();
            if (matches) {
                break;
            } else {
                selectedIndex++;
            }
        }
        // The option list and the matched index go to the picker together, so the picker receives
        // the current choice along with the options.
        launcher.startForResult(fragment, 1, options, selectedIndex);
    }

    private static final void onColorViewClick(ICloudBindFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ViewGroup viewGroup = fragment.transitionRoot;
        if (viewGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transitionRoot");
            viewGroup = null;
        }
        // This must run before the visibility change so the change falls inside the transition,
        // which lasts 180 ms as set in onCreate.
        TransitionHelper.beginDelayedTransition(viewGroup, fragment.transition);
        View view = fragment.colorSelectorView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
            view = null;
        }
        // The toggle treats only GONE as hidden. Any other state, including INVISIBLE, leads to
        // hiding.
        if (view.getVisibility() == View.GONE) {
            fragment.showColorSelector();
        } else {
            fragment.hideColorSelector();
        }
    }

    private static final void onColorSelected(ICloudBindFragment fragment, View view, int selectedColor, int colorType) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        CalDavBindViewModel calDavBindViewModel = fragment.viewModel;
        if (calDavBindViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel = null;
        }
        // The view and colorType arguments are ignored and only the color value is kept.
        calDavBindViewModel.getColorData().setValue(selectedColor);
    }

    @Override
    protected void onRightClick(View view) {
        // Starts a bind attempt, which is all this action does.
        attemptBind();
    }

    /**
     * Reads and trims the three fields and rejects the first empty one with an error toast. It
     * then rejects an account already bound on the same server, and only after that records the
     * pending account and starts the background bind.
     */
    private final void attemptBind() {
        EditText nameInput = this.etCalendarName;
        ThemeColorSetView themeColorSetView = null;
        if (nameInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etCalendarName");
            nameInput = null;
        }
        // Trimmed calendar name, Apple ID and app-specific password
        Editable nameEditable = nameInput.getText();
        String nameText;
        String calendarName;
        // Trimming makes whitespace-only input count as empty. For example, "   " becomes "" and
        // fails the check below, while " work " is kept as "work".
        if (nameEditable != null && (nameText = nameEditable.toString()) != null) {
            calendarName = kotlin.text.StringsKt.trim(nameText).toString();
        } else {
            calendarName = null;
        }
        EditText accountInput = this.etAccount;
        if (accountInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etAccount");
            accountInput = null;
        }
        Editable accountEditable = accountInput.getText();
        String accountText;
        String accountName;
        if (accountEditable != null && (accountText = accountEditable.toString()) != null) {
            accountName = kotlin.text.StringsKt.trim(accountText).toString();
        } else {
            accountName = null;
        }
        EditText passwordInput = this.etPassword;
        if (passwordInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etPassword");
            passwordInput = null;
        }
        Editable passwordEditable = passwordInput.getText();
        String passwordText;
        String password;
        if (passwordEditable != null && (passwordText = passwordEditable.toString()) != null) {
            password = kotlin.text.StringsKt.trim(passwordText).toString();
        } else {
            password = null;
        }
        // The checks run in form order, so only the first missing field is reported.
        // TextUtils.isEmpty also treats null as empty.
        if (TextUtils.isEmpty(calendarName)) {
            ToastUtils.showErrorToast(getContext(), "请输入日历名称");
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ToastUtils.showErrorToast(getContext(), "请输入 Apple ID");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showErrorToast(getContext(), "请输入App专用密码");
            return;
        }
        // Every bind targets the fixed iCloud server URL from CalDavClient.
        CalAccount calAccount = new CalAccount();
        calAccount.setAccount(accountName);
        calAccount.setPassword(password);
        calAccount.setServer(CalDavClient.Companion.serverUrl());
        // The account and server are read back from the object and must be non-null before the
        // duplicate lookup, otherwise Intrinsics throws.
        String account = calAccount.getAccount();
        Intrinsics.checkNotNullExpressionValue(account, "getAccount(...)");
        String server = calAccount.getServer();
        Intrinsics.checkNotNullExpressionValue(server, "getServer(...)");
        // A duplicate stops here, before pendingAccount is set or any bind starts, so the form
        // stays editable.
        if (isAccountBound(account, server)) {
            ToastUtils.showToast(getContext(), "帐号已绑定，请勿重复绑定");
            return;
        }
        this.pendingAccount = calAccount;
        // calendarName cannot be null here, because the empty check above already returned for
        // null.
        Intrinsics.checkNotNull(calendarName);
        ThemeColorSetView colorSetView = this.colorSelectorView;
        if (colorSetView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            themeColorSetView = colorSetView;
        }
        // The color comes from the selector view's current selection rather than from the view
        // model's color data.
        bindInBackground(calAccount, calendarName, themeColorSetView.getSelectedColor());
    }

    private final void bindInBackground(final CalAccount calAccount, final String name, final int color) {
        final ICloudBindFragment fragment = this;
        // The Single moves the bind call onto an io scheduler thread so that bind() is not invoked
        // on the main thread. subscribe() with no arguments ignores the emitted value.
        io.reactivex.Single.create(emitter -> bindInBackground$lambda$2(fragment, calAccount, name, color, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private static final void bindInBackground$lambda$2(final ICloudBindFragment fragment, CalAccount calAccount, String name, int color, SingleEmitter emitter) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(calAccount, "$account");
        Intrinsics.checkNotNullParameter(name, "$name");
        Intrinsics.checkNotNullParameter(emitter, "emitter");
        CalDavBindViewModel calDavBindViewModel = fragment.viewModel;
        if (calDavBindViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel = null;
        }
        calDavBindViewModel.getCalDavClient().bind(calAccount, new BindCallback(fragment, name, color));
        // Progress and outcome arrive through the BindCallback. The true value emitted here only
        // completes this Single once bind() has returned.
        emitter.onSuccess(Boolean.TRUE);
    }

    /**
     * Does nothing remote when no request is pending but always clears pendingAccount. The dialog
     * is closed only inside the callback passed to cancel().
     */
    private final void cancelBinding() {
        CalAccount calAccount = this.pendingAccount;
        if (calAccount != null) {
            CalDavBindViewModel calDavBindViewModel = this.viewModel;
            if (calDavBindViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                calDavBindViewModel = null;
            }
            final ICloudBindFragment fragment = this;
            // The lambda receives the cancelled account but uses only the fragment.
            calDavBindViewModel.getCalDavClient().cancel(calAccount, account -> cancelBinding$lambda$5$lambda$4(fragment, account));
        }
        this.pendingAccount = null;
    }

    private static final void cancelBinding$lambda$5$lambda$4(ICloudBindFragment fragment, CalAccount it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        CustomAlertDialog customAlertDialog = fragment.progressDialog;
        if (customAlertDialog != null) {
            customAlertDialog.dismiss();
        }
        // With the field nulled here, a later read by BindCallback finds no dialog to dismiss.
        fragment.progressDialog = null;
        ToastUtils.showToast(fragment.getContext(), "绑定已取消");
    }

    /**
     * Hides the divider together with the selector so the two stay in step. showColorSelector does
     * the exact mirror with VISIBLE.
     */
    private final void hideColorSelector() {
        View view = this.colorDivider;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorDivider");
            view = null;
        }
        view.setVisibility(View.GONE);
        View view3 = this.colorSelectorView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            view2 = view3;
        }
        view2.setVisibility(View.GONE);
    }

    // Whether this account on this server is already among the bound accounts
    private final boolean isAccountBound(String account, String server) {
        // Scans the bound-account list from app preferences one element at a time. Both account
        // and server must match under null-tolerant equality, so the same ID on a different server
        // does not count as bound.
        Iterable bindAccounts = AppPreferences.INSTANCE.getBindAccountSetting().getBindAccounts();
        Iterator iterator = bindAccounts.iterator();
        Object match;
        while (true) {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            Object element = iterator.next();
            BindAccount bindAccount = (BindAccount) element;
            if (Intrinsics.areEqual(bindAccount.getAccount(), account) && Intrinsics.areEqual(bindAccount.getServer(), server)) {
                match = element;
                break;
            }
        }
        return match != null;
    }

    @SuppressLint({"SetTextI18n"})
    private final void observeViewModel(LifecycleOwner owner) {
        CalDavBindViewModel calDavBindViewModel = this.viewModel;
        CalDavBindViewModel calDavBindViewModel2 = null;
        if (calDavBindViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel = null;
        }
        // Registers three observers tied to the given owner, so each stops when that view
        // lifecycle ends. This runs once for every view lifecycle owner delivered to the observer
        // set up in onCreate.
        LiveData calendarNameData = calDavBindViewModel.getCalendarNameData();
        final class CalendarNameObserver extends Lambda implements Function1 {
            CalendarNameObserver() {
                super(1);
            }

            public final void invoke(String calendarName) {
                ICloudBindFragment iCloudBindFragment = ICloudBindFragment.this;
                Intrinsics.checkNotNull(calendarName);
                // Each name value becomes the screen title.
                ICloudBindFragment.access$setTitleText(iCloudBindFragment, calendarName);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((String) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 calendarNameObserver = new CalendarNameObserver();
        calendarNameData.observe(owner, obj -> observeViewModel$lambda$6(calendarNameObserver, obj));
        CalDavBindViewModel calDavBindViewModel3 = this.viewModel;
        if (calDavBindViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel3 = null;
        }
        LiveData colorData = calDavBindViewModel3.getColorData();
        final class ColorObserver extends Lambda implements Function1 {
            ColorObserver() {
                super(1);
            }

            public final void invoke(Integer num) {
                RoundedColorView roundedColorView = ICloudBindFragment.access$getColorView$p(ICloudBindFragment.this);
                if (roundedColorView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("colorView");
                    roundedColorView = null;
                }
                Intrinsics.checkNotNull(num);
                int intValue = num.intValue();
                // The swatch background follows colorData, which onColorSelected writes when the
                // user picks a color.
                roundedColorView.setBackgroundColor(intValue);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Integer) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 colorObserver = new ColorObserver();
        colorData.observe(owner, obj -> observeViewModel$lambda$7(colorObserver, obj));
        CalDavBindViewModel calDavBindViewModel4 = this.viewModel;
        if (calDavBindViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            calDavBindViewModel2 = calDavBindViewModel4;
        }
        LiveData syncIntervalData = calDavBindViewModel2.getSyncIntervalData();
        final class SyncFreqObserver extends Lambda implements Function1 {
            SyncFreqObserver() {
                super(1);
            }

            public final void invoke(Integer num) {
                TextView textView = ICloudBindFragment.access$getTvSyncFreq$p(ICloudBindFragment.this);
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvSyncFreq");
                    textView = null;
                }
                StringBuilder sb = new StringBuilder();
                Intrinsics.checkNotNull(num);
                // Builds the label from the minute count followed by the suffix below. For
                // example, 15 becomes "15分钟".
                StringBuilder append = sb.append(num.intValue());
                String suffix = "分钟";
                StringBuilder builder = append.append(suffix);
                textView.setText(builder.toString());
            }

            @Override
            public Object invoke(Object obj) {
                invoke((Integer) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 syncFreqObserver = new SyncFreqObserver();
        syncIntervalData.observe(owner, obj -> observeViewModel$lambda$8(syncFreqObserver, obj));
    }

    /**
     * The three helpers below only forward a LiveData value to the matching observer object.
     */
    private static final void observeViewModel$lambda$6(Function1 $tmp0, Object p1) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        $tmp0.invoke(p1);
    }

    private static final void observeViewModel$lambda$7(Function1 $tmp0, Object p1) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        $tmp0.invoke(p1);
    }

    private static final void observeViewModel$lambda$8(Function1 $tmp0, Object p1) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        $tmp0.invoke(p1);
    }

    private final void showBindingDialog() {
        final ICloudBindFragment fragment = this;
        (this.progressDialog = CustomAlertDialog.newBuilder(requireContext()).setMessageText("正在绑定日历帐号...").setOneButton(true).makeNonDismissable()
                .setPositiveColor(R.color.red7).setPositiveButton("取消", (dialogInterface, i) -> showBindingDialog$lambda$9(fragment, dialogInterface, i))).show();
    }

    private static final void showBindingDialog$lambda$9(ICloudBindFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.cancelBinding();
    }

    private final void showColorSelector() {
        View view = this.colorDivider;
        View view2 = null;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorDivider");
            view = null;
        }
        view.setVisibility(View.VISIBLE);
        View view3 = this.colorSelectorView;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("colorSelectorView");
        } else {
            view2 = view3;
        }
        view2.setVisibility(View.VISIBLE);
    }

    /**
     * Announces the sync through runOnUiThread, because this can be reached from the thread that
     * delivers createAccount's result. It then looks the account up and syncs it on an io thread.
     */
    private final void syncAfterBind(BindAccount bindAccount) {
        Activity activity = getActivity();
        if (activity != null) {
            final ICloudBindFragment fragment = this;
            activity.runOnUiThread(() -> syncAfterBind$lambda$15(fragment));
        }
        final ICloudBindFragment fragment = this;
        io.reactivex.Single.create(emitter -> syncAfterBind$lambda$16(fragment, bindAccount, emitter)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private static final void syncAfterBind$lambda$15(ICloudBindFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ToastUtils.showToast(fragment.getContext(), "开始同步");
    }

    private static final void syncAfterBind$lambda$16(ICloudBindFragment fragment, BindAccount bindAccount, SingleEmitter it) {
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(bindAccount, "$bindAccount");
        Intrinsics.checkNotNullParameter(it, "it");
        CalDavBindViewModel calDavBindViewModel = fragment.viewModel;
        CalDavBindViewModel calDavBindViewModel2 = null;
        if (calDavBindViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel = null;
        }
        String account = bindAccount.getAccount();
        String server = bindAccount.getServer();
        CalAccount calAccount = calDavBindViewModel.getCalDavClient().getStore().findAccount(account, server);
        // If the store has no account for this ID and server, the Single emits false and no sync
        // starts.
        if (calAccount == null) {
            it.onSuccess(Boolean.FALSE);
            return;
        }
        CalDavBindViewModel calDavBindViewModel3 = fragment.viewModel;
        if (calDavBindViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            calDavBindViewModel2 = calDavBindViewModel3;
        }
        // A new AccountSyncListener is created for every sync started here.
        calDavBindViewModel2.getCalDavClient().sync(calAccount, new AccountSyncListener());
        it.onSuccess(Boolean.TRUE);
    }

    @SuppressLint({"CheckResult"})
    private final void finishBinding(CalAccount calAccount, String name, int color) {
        CalDavBindViewModel calDavBindViewModel = this.viewModel;
        if (calDavBindViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            calDavBindViewModel = null;
        }
        String account = calAccount.getAccount();
        Intrinsics.checkNotNullExpressionValue(account, "getAccount(...)");
        String password = calAccount.getPassword();
        Intrinsics.checkNotNullExpressionValue(password, "getPassword(...)");
        String server = calAccount.getServer();
        Intrinsics.checkNotNullExpressionValue(server, "getServer(...)");
        // There is no observeOn, so the handler below runs on whatever thread createAccount emits
        // from, which is not necessarily the main thread.
        io.reactivex.Single account2 = calDavBindViewModel.createAccount(name, color, account, password, server).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        final class BindAccountHandler extends Lambda implements Function1 {
            public final void invoke(BindAccount account3) {
                ICloudBindFragment iCloudBindFragment = ICloudBindFragment.this;
                Intrinsics.checkNotNull(account3);
                // The steps run in this order: start the first sync, post the event, open the
                // calendar manager, then finish the current activity.
                ICloudBindFragment.access$syncAfterBind(iCloudBindFragment, account3);
                EventPoster.poster.post();
                Intent agendaIntent = new Intent(ICloudBindFragment.this.requireContext(), (Class<?>) CalendarManagerActivity.class);
                ICloudBindFragment.this.requireContext().startActivity(agendaIntent);
                Activity activity = ICloudBindFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

            BindAccountHandler() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((BindAccount) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 bindAccountHandler = new BindAccountHandler();
        account2.subscribe(obj -> invokeAccountCallback(bindAccountHandler, obj));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, the interval picker started in onSyncFreqClick, and only
        // with RESULT_OK. A cancelled picker leaves the interval unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            CalDavBindViewModel calDavBindViewModel = this.viewModel;
            if (calDavBindViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                calDavBindViewModel = null;
            }
            // The picker's minute result is written to the interval data, and the observer on that
            // data refreshes the label.
            calDavBindViewModel.getSyncIntervalData().setValue(SyncFreqSelectorActivity.launcher.getResultMinute(data, 30));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Each result is cast to the widget type the fields expect, so an id pointing at another
        // view type fails here with ClassCastException.
        View nameView = findViewByIdNoNull(R.id.et_calendar_name);
        Intrinsics.checkNotNullExpressionValue(nameView, "findViewByIdNoNull(...)");
        this.etCalendarName = (EditText) nameView;
        View colorSwatch = findViewByIdNoNull(R.id.color_view);
        Intrinsics.checkNotNullExpressionValue(colorSwatch, "findViewByIdNoNull(...)");
        this.colorView = (RoundedColorView) colorSwatch;
        View wrapper = findViewByIdNoNull(R.id.color_view_wrapper);
        Intrinsics.checkNotNullExpressionValue(wrapper, "findViewByIdNoNull(...)");
        this.colorViewWrapper = wrapper;
        View divider = findViewByIdNoNull(R.id.color_divider);
        Intrinsics.checkNotNullExpressionValue(divider, "findViewByIdNoNull(...)");
        this.colorDivider = divider;
        View selector = findViewByIdNoNull(R.id.color_selector_view);
        Intrinsics.checkNotNullExpressionValue(selector, "findViewByIdNoNull(...)");
        this.colorSelectorView = (ColorSelectorView) selector;
        View accountView = findViewByIdNoNull(R.id.et_account);
        Intrinsics.checkNotNullExpressionValue(accountView, "findViewByIdNoNull(...)");
        this.etAccount = (EditText) accountView;
        View passwordView = findViewByIdNoNull(R.id.et_password);
        Intrinsics.checkNotNullExpressionValue(passwordView, "findViewByIdNoNull(...)");
        this.etPassword = (EditText) passwordView;
        View syncFreqRow = findViewByIdNoNull(R.id.item_sync_freq);
        Intrinsics.checkNotNullExpressionValue(syncFreqRow, "findViewByIdNoNull(...)");
        this.itemSyncFreq = syncFreqRow;
        View syncFreqLabel = findViewByIdNoNull(R.id.tv_sync_freq);
        Intrinsics.checkNotNullExpressionValue(syncFreqLabel, "findViewByIdNoNull(...)");
        this.tvSyncFreq = (TextView) syncFreqLabel;
        View root = findViewByIdNoNull(R.id.transition_root);
        Intrinsics.checkNotNullExpressionValue(root, "findViewByIdNoNull(...)");
        this.transitionRoot = (ViewGroup) root;
        EditText editText = this.etCalendarName;
        if (editText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etCalendarName");
            editText = null;
        }
        // The name field gets focus first. setupListeners runs last because it reads every view
        // field assigned above.
        editText.requestFocus();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.transition.setDuration(180L);
        // The view model is fetched here, before any view exists, so it is in place when the view
        // lifecycle observer below first fires.
        ViewModel activityViewModel = getActivityViewModel(CalDavBindViewModel.class);
        Intrinsics.checkNotNullExpressionValue(activityViewModel, "getActivityViewModel(...)");
        this.viewModel = (CalDavBindViewModel) activityViewModel;
        // The fragment itself is the owner of this observation, so observeViewModel runs again for
        // each new view and binds its observers to that view's lifecycle rather than to the
        // fragment's.
        LiveData viewLifecycleOwnerLiveData = getViewLifecycleOwnerLiveData();
        final class ViewLifecycleOwnerObserver extends Lambda implements Function1 {
            ViewLifecycleOwnerObserver() {
                super(1);
            }

            public final void invoke(LifecycleOwner lifecycleOwner) {
                ICloudBindFragment iCloudBindFragment = ICloudBindFragment.this;
                Intrinsics.checkNotNull(lifecycleOwner);
                ICloudBindFragment.access$observeViewModel(iCloudBindFragment, lifecycleOwner);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((LifecycleOwner) obj);
                return Unit.INSTANCE;
            }
        }
        Function1 ownerObserver = new ViewLifecycleOwnerObserver();
        viewLifecycleOwnerLiveData.observe(this, obj -> onActivityCreated$lambda$0(ownerObserver, obj));
    }

    /**
     * Forwards each view lifecycle owner to the observer object built in onCreate.
     */
    private static final void onActivityCreated$lambda$0(Function1 $tmp0, Object p0) {
        Intrinsics.checkNotNullParameter($tmp0, "$tmp0");
        $tmp0.invoke(p0);
    }

    /**
     * The static access methods below let BindCallback and the local observer classes read private
     * fields and call private methods of a given fragment.
     */
    public static final RoundedColorView access$getColorView$p(ICloudBindFragment fragment) {
        return fragment.colorView;
    }

    public static final CustomAlertDialog access$getProgressDialog$p(ICloudBindFragment fragment) {
        return fragment.progressDialog;
    }

    public static final TextView access$getTvSyncFreq$p(ICloudBindFragment fragment) {
        return fragment.tvSyncFreq;
    }

    public static final void access$observeViewModel(ICloudBindFragment fragment, LifecycleOwner owner) {
        fragment.observeViewModel(owner);
    }

    public static final void access$setTitleText(ICloudBindFragment fragment, String title) {
        fragment.setTitleText(title);
    }

    public static final void access$showBindingDialog(ICloudBindFragment fragment) {
        fragment.showBindingDialog();
    }

    public static final void access$syncAfterBind(ICloudBindFragment fragment, BindAccount bindAccount) {
        fragment.syncAfterBind(bindAccount);
    }

    public static final void access$finishBinding(ICloudBindFragment fragment, CalAccount calAccount, String name, int color) {
        fragment.finishBinding(calAccount, name, color);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The constructor taking DefaultConstructorMarker only delegates to the private one.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
