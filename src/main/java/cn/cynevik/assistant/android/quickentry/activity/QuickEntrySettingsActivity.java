/*
 * Builds a settings screen for quick entries: a master show switch, a horizontal preview list the
 * user can reorder, and two groups of per-entry switches. All reads and writes go through one
 * QuickEntryViewModel; a user edit calls one of its setters, then the screen rebuilds the preview
 * from getSettings and recomputes which switches may toggle. Two LiveData version counters from
 * the view model drive resyncs: showVersion resets the master switch, while syncVersion rebuilds
 * the preview and both switch lists. onCreate must bind the views and create the view model before
 * the setup methods run, since each of them reads those fields. Reorders and switch toggles mark
 * the activity result with a "checked_changed" extra.
 */
package cn.cynevik.assistant.android.quickentry.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseActivity;
import com.kyleduo.switchbutton.SwitchButton;
import app.dialog3.CustomAlertDialog;
import app.entry.ShortcutType;
import calendar.home.QuickEntryAdapter;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.quickentry.ui.ReorderAdapter;
import app.quickentry.ui.SpacerAdapter;
import app.quickentry.ui.SwitchMenuAdapter;
import app.quickentry.ui.TitleAdapter;
import time.TimeHolder;
import app.quickentry.QuickEntryUtils;
import app.quickentry2.QuickEntryViewModel;

/**
 * Each field below starts null and is set in onCreate or a setup method. Every read is guarded by
 * a check that throws UninitializedPropertyAccessException naming the field, so the null
 * assignments after those throws are never reached. A method called before its field is set fails
 * with that exception, not a NullPointerException.
 */
public final class QuickEntrySettingsActivity extends BaseActivity {

    /**
     * Shared static instance of the Companion class below, which has no members in the shown code.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Master switch bound in onCreate; its checked state is taken from the view model's
     * isShowEntry at setup and again whenever showVersion changes.
     */
    private SwitchButton swEnableQuickEntry;
    /**
     * Horizontal list whose rows come from QuickEntryUtils.buildEntries over the view model's
     * current settings.
     */
    private RecyclerView rvQuickEntryPreview;
    private RecyclerView rvSwitchGroup;

    /**
     * Adapter for the preview list; refreshPreview and the syncVersion observer replace its data
     * wholesale rather than editing single items.
     */
    private ReorderAdapter mQuickEntryPreviewAdapter;
    /**
     * Single adapter behind the vertical switch list; setupSwitchGroup adds four sections to it in
     * display order.
     */
    private CompositeAdapter mSwitchAdapter;
    /**
     * Switch group for message, contacts, goals and aim; the calendar part below holds calendar,
     * schedule, reminder and subscribe. Both get the same enabled flag from updateSwitchStates and
     * fresh item lists on sync.
     */
    private SwitchMenuAdapter mDiscoverSwitchPart;
    private SwitchMenuAdapter mCalendarSwitchPart;
    /**
     * Holds every entry flag, the entry order and the enabled count that the rest of this class
     * reads.
     */
    private QuickEntryViewModel mViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_entry_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("快捷入口管理");
        View swEnableQuickEntryView = findViewById(R.id.sw_enable_quick_entry);
        Intrinsics.checkNotNullExpressionValue(swEnableQuickEntryView, "findViewById(...)");
        this.swEnableQuickEntry = (SwitchButton) swEnableQuickEntryView;
        View rvQuickEntryPreviewView = findViewById(R.id.rv_quick_entry_preview);
        Intrinsics.checkNotNullExpressionValue(rvQuickEntryPreviewView, "findViewById(...)");
        this.rvQuickEntryPreview = (RecyclerView) rvQuickEntryPreviewView;
        View rvSwitchGroupView = findViewById(R.id.rv_switch_group);
        Intrinsics.checkNotNullExpressionValue(rvSwitchGroupView, "findViewById(...)");
        this.rvSwitchGroup = (RecyclerView) rvSwitchGroupView;
        // NewInstanceFactory builds QuickEntryViewModel through its no-argument constructor, and
        // ViewModelProvider scoped to this activity returns the same instance after a
        // configuration change, so state survives rotation.
        this.mViewModel = (QuickEntryViewModel) new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(QuickEntryViewModel.class);
        // Order matters: the view model must exist before these calls, setupSwitchGroup creates
        // both switch parts before updateSwitchStates reads them, and observers are attached last
        // because their callbacks read the adapters the setup methods create.
        setupEnableSwitch();
        setupPreviewList();
        setupSwitchGroup();
        observeViewModel();
    }

    private final void setupEnableSwitch() {
        SwitchButton switchButton = this.swEnableQuickEntry;
        SwitchButton enableSwitch = null;
        if (switchButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swEnableQuickEntry");
            switchButton = null;
        }
        QuickEntryViewModel quickEntryViewModel2 = this.mViewModel;
        if (quickEntryViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel2 = null;
        }
        // The saved state is applied before the listener is attached, so loading it does not write
        // the same value straight back through setShowEntry.
        switchButton.setChecked(quickEntryViewModel2.isShowEntry());
        SwitchButton switchButton2 = this.swEnableQuickEntry;
        if (switchButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swEnableQuickEntry");
        } else {
            enableSwitch = switchButton2;
        }
        // The listener forwards to a static helper that takes the activity explicitly as its first
        // argument.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                QuickEntrySettingsActivity.onEnableSwitchChanged(QuickEntrySettingsActivity.this, compoundButton, checked);
            }
        });
    }

    /**
     * Stores the master switch's new state in the view model; the preview and the switch groups
     * are left as they are.
     */
    private static final void onEnableSwitchChanged(QuickEntrySettingsActivity quickEntrySettingsActivity, CompoundButton compoundButton, boolean checked) {
        Intrinsics.checkNotNullParameter(quickEntrySettingsActivity, "this$0");
        QuickEntryViewModel quickEntryViewModel = quickEntrySettingsActivity.mViewModel;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        quickEntryViewModel.setShowEntry(checked);
    }

    /**
     * Runs once from onCreate; later changes replace the adapter's data instead of creating a new
     * adapter, so the same ReorderAdapter and its order listener stay in place.
     */
    private final void setupPreviewList() {
        RecyclerView recyclerView = this.rvQuickEntryPreview;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvQuickEntryPreview");
            recyclerView = null;
        }
        // The preview scrolls sideways, unlike the vertical switch list.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
        QuickEntryViewModel quickEntryViewModel = this.mViewModel;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        // The preview starts from the current settings, and ReorderAdapter reports each new order
        // to onPreviewReordered.
        recyclerView.setAdapter(this.mQuickEntryPreviewAdapter = new ReorderAdapter(QuickEntryUtils.buildEntries(quickEntryViewModel.getSettings(), null), new ReorderAdapter.OrderListener() {
            @Override
            public final void onOrderChanged(List list) {
                QuickEntrySettingsActivity.onPreviewReordered(QuickEntrySettingsActivity.this, list);
            }
        }));
    }

    /**
     * Turns the reordered rows into their ids and replaces the stored order. For example, if the
     * preview shows ids A, B, C and the user drags C to the front, the listener gets rows C, A, B
     * and replaceEntries receives [C, A, B]. The result is then marked changed.
     */
    private static final void onPreviewReordered(QuickEntrySettingsActivity quickEntrySettingsActivity, List list) {
        Intrinsics.checkNotNullParameter(quickEntrySettingsActivity, "this$0");
        Intrinsics.checkNotNullParameter(list, "item");
        QuickEntryViewModel quickEntryViewModel = quickEntrySettingsActivity.mViewModel;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        // For a Collection, collectionSizeOrDefault returns its size, so the ArrayList is presized
        // to one slot per row; the default of 10 only applies to other iterables.
        ArrayList entryTypes = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        // The raw list is cast element by element to QuickEntryItem, so an element of any other
        // type throws ClassCastException here.
        for (QuickEntryAdapter.QuickEntryItem entry : (Iterable<QuickEntryAdapter.QuickEntryItem>) list) {
            entryTypes.add(entry.getId());
        }
        quickEntryViewModel.replaceEntries(entryTypes);
        quickEntrySettingsActivity.setResultChanged();
    }

    /**
     * Builds the vertical list as four sections. The switch items are built from the current view
     * model flags before any section is added to the composite adapter.
     */
    private final void setupSwitchGroup() {
        RecyclerView recyclerView = this.rvSwitchGroup;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSwitchGroup");
            recyclerView = null;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        CompositeAdapter compositeAdapter = new CompositeAdapter();
        this.mSwitchAdapter = compositeAdapter;
        SpacerAdapter spacerAdapter = new SpacerAdapter(compositeAdapter, 2.0f);
        CompositeAdapter compositeAdapter2 = this.mSwitchAdapter;
        if (compositeAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter2 = null;
        }
        // Both switch groups send their toggles to handleSwitchChanged, so the six-entry cap and
        // the menu id dispatch apply the same way to every switch in either group.
        this.mDiscoverSwitchPart = new SwitchMenuAdapter(compositeAdapter2, buildMessageMenuItems(), new SwitchMenuAdapter.SwitchListener() {
            @Override
            public final void onSwitchToggled(boolean checked, SwitchMenuAdapter.SwitchMenuItem menuItem, SwitchButton switchButton) {
                QuickEntrySettingsActivity.onDiscoverSwitchToggled(QuickEntrySettingsActivity.this, checked, menuItem, switchButton);
            }
        });
        CompositeAdapter compositeAdapter3 = this.mSwitchAdapter;
        if (compositeAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter3 = null;
        }
        TitleAdapter titleAdapter = new TitleAdapter(compositeAdapter3, "日历");
        CompositeAdapter compositeAdapter4 = this.mSwitchAdapter;
        if (compositeAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter4 = null;
        }
        this.mCalendarSwitchPart = new SwitchMenuAdapter(compositeAdapter4, buildCalendarMenuItems(), new SwitchMenuAdapter.SwitchListener() {
            @Override
            public final void onSwitchToggled(boolean checked, SwitchMenuAdapter.SwitchMenuItem menuItem, SwitchButton switchButton) {
                QuickEntrySettingsActivity.onCalendarSwitchToggled(QuickEntrySettingsActivity.this, checked, menuItem, switchButton);
            }
        });
        // Called after both switch parts exist and before they are added as sections; it reads
        // both fields and would throw if either were still unset.
        updateSwitchStates();
        CompositeAdapter compositeAdapter5 = this.mSwitchAdapter;
        if (compositeAdapter5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter5 = null;
        }
        // The addSection calls fix the top-to-bottom order: spacer, first switch group, title row,
        // calendar switch group.
        compositeAdapter5.addSection(spacerAdapter);
        CompositeAdapter compositeAdapter6 = this.mSwitchAdapter;
        if (compositeAdapter6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter6 = null;
        }
        SwitchMenuAdapter switchMenuAdapter = this.mDiscoverSwitchPart;
        if (switchMenuAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDiscoverSwitchPart");
            switchMenuAdapter = null;
        }
        compositeAdapter6.addSection(switchMenuAdapter);
        CompositeAdapter compositeAdapter7 = this.mSwitchAdapter;
        if (compositeAdapter7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter7 = null;
        }
        compositeAdapter7.addSection(titleAdapter);
        CompositeAdapter compositeAdapter8 = this.mSwitchAdapter;
        if (compositeAdapter8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter8 = null;
        }
        SwitchMenuAdapter switchMenuAdapter2 = this.mCalendarSwitchPart;
        if (switchMenuAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCalendarSwitchPart");
            switchMenuAdapter2 = null;
        }
        compositeAdapter8.addSection(switchMenuAdapter2);
        CompositeAdapter compositeAdapter9 = this.mSwitchAdapter;
        if (compositeAdapter9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
            compositeAdapter9 = null;
        }
        // The composite adapter is attached to the list only after all four sections are in it.
        recyclerView.setAdapter(compositeAdapter9);
    }

    /**
     * This helper and onCalendarSwitchToggled differ only in which group calls them; both check
     * their arguments for null and forward to handleSwitchChanged.
     */
    private static final void onDiscoverSwitchToggled(QuickEntrySettingsActivity quickEntrySettingsActivity, boolean checked, SwitchMenuAdapter.SwitchMenuItem menuItem, SwitchButton switchButton) {
        Intrinsics.checkNotNullParameter(quickEntrySettingsActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        Intrinsics.checkNotNullParameter(switchButton, "switchButton");
        quickEntrySettingsActivity.handleSwitchChanged(checked, menuItem, switchButton);
    }

    private static final void onCalendarSwitchToggled(QuickEntrySettingsActivity quickEntrySettingsActivity, boolean checked, SwitchMenuAdapter.SwitchMenuItem menuItem, SwitchButton switchButton) {
        Intrinsics.checkNotNullParameter(quickEntrySettingsActivity, "this$0");
        Intrinsics.checkNotNullParameter(menuItem, "menuItem");
        Intrinsics.checkNotNullParameter(switchButton, "switchButton");
        quickEntrySettingsActivity.handleSwitchChanged(checked, menuItem, switchButton);
    }

    /**
     * Applies one switch toggle. Turning an entry on first checks the cap; turning one off skips
     * that check. The menu id then picks the matching view model setter, and the switch locks,
     * preview and result are refreshed.
     */
    private final void handleSwitchChanged(boolean checked, SwitchMenuAdapter.SwitchMenuItem menuItem, SwitchButton switchButton) {
        QuickEntryViewModel quickEntryViewModel2 = null;
        // Only enabling is capped. With 6 entries on, checking a seventh shows the dialog and
        // returns before any setter runs, so the stored flag stays off. Unchecking with 6 on skips
        // this block and proceeds, leaving 5.
        if (checked) {
            QuickEntryViewModel quickEntryViewModel3 = this.mViewModel;
            if (quickEntryViewModel3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel3 = null;
            }
            // At most six entries may be enabled at the same time
            if (quickEntryViewModel3.getEnabledCount() == 6) {
                showMaxEnabledDialog(switchButton);
                return;
            }
        }
        // The id is compared with each ShortcutType code in turn; an id that matches none calls no
        // setter but still reaches the refresh steps at the end.
        int menuId = menuItem.getMenuId();
        if (menuId == ShortcutType.MESSAGE.getCode()) {
            QuickEntryViewModel quickEntryViewModel4 = this.mViewModel;
            if (quickEntryViewModel4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel4 = null;
            }
            quickEntryViewModel4.setMessageEnabled(checked);
        } else if (menuId == ShortcutType.CONTACTS.getCode()) {
            QuickEntryViewModel quickEntryViewModel5 = this.mViewModel;
            if (quickEntryViewModel5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel5 = null;
            }
            quickEntryViewModel5.setContactsEnabled(checked);
        } else if (menuId == ShortcutType.GOALS.getCode()) {
            QuickEntryViewModel quickEntryViewModel6 = this.mViewModel;
            if (quickEntryViewModel6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel6 = null;
            }
            quickEntryViewModel6.setGoalsEnabled(checked);
        } else if (menuId == ShortcutType.AIM.getCode()) {
            QuickEntryViewModel quickEntryViewModel7 = this.mViewModel;
            if (quickEntryViewModel7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel7 = null;
            }
            quickEntryViewModel7.setAimEnabled(checked);
        } else if (menuId == ShortcutType.CALENDAR.getCode()) {
            QuickEntryViewModel quickEntryViewModel8 = this.mViewModel;
            if (quickEntryViewModel8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel8 = null;
            }
            quickEntryViewModel8.setCalendarEnabled(checked);
        } else if (menuId == ShortcutType.SCHEDULE.getCode()) {
            QuickEntryViewModel quickEntryViewModel9 = this.mViewModel;
            if (quickEntryViewModel9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel9 = null;
            }
            quickEntryViewModel9.setScheduleEnabled(checked);
        } else if (menuId == ShortcutType.REMINDER.getCode()) {
            QuickEntryViewModel quickEntryViewModel10 = this.mViewModel;
            if (quickEntryViewModel10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel10 = null;
            }
            quickEntryViewModel10.setReminderEnabled(checked);
        } else if (menuId == ShortcutType.SUBSCRIBE.getCode()) {
            QuickEntryViewModel quickEntryViewModel11 = this.mViewModel;
            if (quickEntryViewModel11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                quickEntryViewModel2 = null;
            } else {
                quickEntryViewModel2 = quickEntryViewModel11;
            }
            quickEntryViewModel2.setSubscribeEnabled(checked);
        } else if (menuId == ShortcutType.PLAN.getCode()) {
            QuickEntryViewModel quickEntryViewModel12 = this.mViewModel;
            if (quickEntryViewModel12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            } else {
                quickEntryViewModel2 = quickEntryViewModel12;
            }
            quickEntryViewModel2.setPlanEnabled(checked);
        } else if (menuId == ShortcutType.QUICK_PATH.getCode()) {
            QuickEntryViewModel quickEntryViewModel13 = this.mViewModel;
            if (quickEntryViewModel13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            } else {
                quickEntryViewModel2 = quickEntryViewModel13;
            }
            quickEntryViewModel2.setQuickPathEnabled(checked);
        }
        // updateSwitchStates re-reads the enabled count so the last-entry lock follows the new
        // state, refreshPreview rebuilds the preview from the updated settings, and
        // setResultChanged records the edit for the caller.
        updateSwitchStates();
        refreshPreview();
        setResultChanged();
    }

    /**
     * One-button dialog that back and outside touches cannot dismiss, so the user must press the
     * button, which runs onMaxEnabledConfirmed and unchecks the switch that was just turned on.
     */
    private final void showMaxEnabledDialog(final SwitchButton switchButton) {
        CustomAlertDialog oneButton = CustomAlertDialog.newBuilder(this).setMessageText("最多启用6个快捷图标").setOneButton(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        QuickEntrySettingsActivity.onMaxEnabledConfirmed(switchButton, dialogInterface, which);
                    }
                });
        oneButton.setCancelable(false);
        oneButton.setCanceledOnTouchOutside(false);
        oneButton.show();
    }

    /**
     * Closes the dialog and puts the rejected switch back to unchecked, matching the view model,
     * where the flag was never set.
     */
    private static final void onMaxEnabledConfirmed(SwitchButton switchButton, DialogInterface dialogInterface, int which) {
        Intrinsics.checkNotNullParameter(switchButton, "$switchButton");
        dialogInterface.dismiss();
        switchButton.setChecked(false);
    }

    /**
     * Subscribes to two version counters from the view model. Both observers are tied to this
     * activity's lifecycle, so LiveData only calls them while it is at least started and removes
     * them when it is destroyed. The Integer payload is ignored: a new value only triggers a
     * re-read of view model state.
     */
    private final void observeViewModel() {
        QuickEntryViewModel quickEntryViewModel = this.mViewModel;
        QuickEntryViewModel quickEntryViewModel2 = null;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        LiveData<Integer> showVersion = quickEntryViewModel.getShowVersion();
        // Local Function1 class so the Observer below can forward through
        // notifyShowVersionObserver; invoke casts the value to Integer and returns Unit.
        final class ShowVersionObserver extends Lambda implements Function1 {
            ShowVersionObserver() {
                super(1);
            }

            public final void onShowVersionChanged(Integer version) {
                SwitchButton switchButton = QuickEntrySettingsActivity.this.swEnableQuickEntry;
                QuickEntryViewModel viewModel = null;
                if (switchButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("swEnableQuickEntry");
                    switchButton = null;
                }
                QuickEntryViewModel viewModel2 = QuickEntrySettingsActivity.this.mViewModel;
                if (viewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                } else {
                    viewModel = viewModel2;
                }
                // Reads isShowEntry rather than using the version number, so the switch follows
                // the stored flag whatever changed it.
                switchButton.setChecked(viewModel.isShowEntry());
            }

            @Override
            public Object invoke(Object value) {
                onShowVersionChanged((Integer) value);
                return Unit.INSTANCE;
            }
        }
        final Function1 onShowVersionChanged = new ShowVersionObserver();
        showVersion.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                QuickEntrySettingsActivity.notifyShowVersionObserver(onShowVersionChanged, value);
            }
        });
        QuickEntryViewModel quickEntryViewModel3 = this.mViewModel;
        if (quickEntryViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickEntryViewModel2 = quickEntryViewModel3;
        }
        LiveData<Integer> syncVersion = quickEntryViewModel2.getSyncVersion();
        // On a syncVersion change, rebuilds everything derived from the settings: the preview,
        // both switch lists and the switch locks. This is the same refresh handleSwitchChanged
        // runs, but without marking the result changed.
        final class SyncVersionObserver extends Lambda implements Function1 {
            public final void onSyncVersionChanged(Integer version) {
                ReorderAdapter reorderAdapter = QuickEntrySettingsActivity.this.mQuickEntryPreviewAdapter;
                SwitchMenuAdapter switchMenuAdapter = null;
                if (reorderAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mQuickEntryPreviewAdapter");
                    reorderAdapter = null;
                }
                QuickEntryViewModel viewModel = QuickEntrySettingsActivity.this.mViewModel;
                if (viewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
                    viewModel = null;
                }
                // Same rebuild as refreshPreview, done inline.
                reorderAdapter.setNewData(QuickEntryUtils.buildEntries(viewModel.getSettings(), null), true);
                SwitchMenuAdapter discoverPart = QuickEntrySettingsActivity.this.mDiscoverSwitchPart;
                if (discoverPart == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDiscoverSwitchPart");
                    discoverPart = null;
                }
                // Both switch groups get fresh item lists, because their checked flags are
                // captured when each SwitchMenuItem is built.
                discoverPart.submitList(QuickEntrySettingsActivity.this.buildMessageMenuItems());
                SwitchMenuAdapter calendarPart = QuickEntrySettingsActivity.this.mCalendarSwitchPart;
                if (calendarPart == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mCalendarSwitchPart");
                } else {
                    switchMenuAdapter = calendarPart;
                }
                switchMenuAdapter.submitList(QuickEntrySettingsActivity.this.buildCalendarMenuItems());
                QuickEntrySettingsActivity.this.updateSwitchStates();
            }

            SyncVersionObserver() {
                super(1);
            }

            @Override
            public Object invoke(Object value) {
                onSyncVersionChanged((Integer) value);
                return Unit.INSTANCE;
            }
        }
        final Function1 onSyncVersionChanged = new SyncVersionObserver();
        syncVersion.observe(this, new Observer() {
            @Override
            public final void onChanged(Object value) {
                QuickEntrySettingsActivity.notifySyncVersionObserver(onSyncVersionChanged, value);
            }
        });
    }

    /**
     * Passes the Observer's value to the captured function; the parameter check fails if that
     * function is null. notifySyncVersionObserver does the same for the sync counter.
     */
    private static final void notifyShowVersionObserver(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    private static final void notifySyncVersionObserver(Function1 function1, Object value) {
        Intrinsics.checkNotNullParameter(function1, "$tmp0");
        function1.invoke(value);
    }

    /**
     * Reads the four flags one at a time and returns a fixed-order list: message, contacts, goals,
     * aim, each with its ShortcutType code, label, checked flag and icon. Each call builds a new
     * list from the flags as they are at that moment.
     */
    private final List<SwitchMenuAdapter.SwitchMenuItem> buildMessageMenuItems() {
        QuickEntryViewModel quickEntryViewModel = this.mViewModel;
        QuickEntryViewModel quickEntryViewModel2 = null;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        boolean isMessageEnabled = quickEntryViewModel.isMessageEnabled();
        QuickEntryViewModel quickEntryViewModel3 = this.mViewModel;
        if (quickEntryViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel3 = null;
        }
        boolean isContactsEnabled = quickEntryViewModel3.isContactsEnabled();
        QuickEntryViewModel quickEntryViewModel4 = this.mViewModel;
        if (quickEntryViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel4 = null;
        }
        boolean isGoalsEnabled = quickEntryViewModel4.isGoalsEnabled();
        QuickEntryViewModel quickEntryViewModel5 = this.mViewModel;
        if (quickEntryViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickEntryViewModel2 = quickEntryViewModel5;
        }
        // The aim flag is read inline as the last argument, after the three flags read into locals
        // above.
        return CollectionsKt.listOf(new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.MESSAGE.getCode(), "消息", isMessageEnabled, R.drawable.ic_the_message), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.CONTACTS.getCode(), "联系人", isContactsEnabled, R.drawable.ic_the_contact), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.GOALS.getCode(), "打卡", isGoalsEnabled, R.drawable.ic_clock_in), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.AIM.getCode(), "小目标", quickEntryViewModel2.isAimEnabled(), R.drawable.ic_small_target));
    }

    /**
     * Same pattern as buildMessageMenuItems for calendar, schedule, reminder and subscribe, except
     * that the calendar item is given a method reference for its icon instead of a fixed drawable
     * id.
     */
    private final List<SwitchMenuAdapter.SwitchMenuItem> buildCalendarMenuItems() {
        QuickEntryViewModel quickEntryViewModel = this.mViewModel;
        QuickEntryViewModel quickEntryViewModel2 = null;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        boolean isCalendarEnabled = quickEntryViewModel.isCalendarEnabled();
        QuickEntryViewModel quickEntryViewModel3 = this.mViewModel;
        if (quickEntryViewModel3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel3 = null;
        }
        boolean isScheduleEnabled = quickEntryViewModel3.isScheduleEnabled();
        QuickEntryViewModel quickEntryViewModel4 = this.mViewModel;
        if (quickEntryViewModel4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel4 = null;
        }
        boolean isReminderEnabled = quickEntryViewModel4.isReminderEnabled();
        QuickEntryViewModel quickEntryViewModel5 = this.mViewModel;
        if (quickEntryViewModel5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
        } else {
            quickEntryViewModel2 = quickEntryViewModel5;
        }
        // The calendar icon is read from getTodayCalendarIcon each time a row is drawn, so a day
        // change shows the new date once the rows rebind.
        return CollectionsKt.listOf(new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.CALENDAR.getCode(), "日历", isCalendarEnabled, QuickEntryUtils::getTodayCalendarIcon), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.SCHEDULE.getCode(), "日程", isScheduleEnabled, R.drawable.ic_the_schedule_of), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.REMINDER.getCode(), "提醒日", isReminderEnabled, R.drawable.ic_reminder_24_normal), new SwitchMenuAdapter.SwitchMenuItem(ShortcutType.SUBSCRIBE.getCode(), "订阅日历", quickEntryViewModel2.isSubscribeEnabled(), R.drawable.ic_subscribe_to_the_calendar));
    }

    /**
     * Replaces the preview data with entries rebuilt from the current settings; called after a
     * switch toggle, which can change which entries are shown.
     */
    private final void refreshPreview() {
        ReorderAdapter reorderAdapter = this.mQuickEntryPreviewAdapter;
        if (reorderAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQuickEntryPreviewAdapter");
            reorderAdapter = null;
        }
        QuickEntryViewModel quickEntryViewModel2 = this.mViewModel;
        if (quickEntryViewModel2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel2 = null;
        }
        reorderAdapter.setNewData(QuickEntryUtils.buildEntries(quickEntryViewModel2.getSettings(), null), true);
    }

    /**
     * The caller can check the "checked_changed" extra to know settings were edited. Repeated
     * calls overwrite the same result.
     */
    private final void setResultChanged() {
        // A new Intent is built on each call; the result only reaches the caller when this
        // activity finishes.
        Intent intent = new Intent();
        intent.putExtra("checked_changed", true);
        setResult(RESULT_OK, intent);
    }

    /**
     * Runs on the main thread when EventBus delivers a TimeHolder event. Neither adapter's data
     * changes; both are told every row changed, so all visible rows rebind and anything computed
     * at bind time is redrawn. The lint suppression covers this use of a full refresh instead of a
     * ranged notify.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint({"NotifyDataSetChanged"})
    public final void onTodayChangeEvent(TimeHolder timeHolder) {
        Intrinsics.checkNotNullParameter(timeHolder, "event");
        RecyclerView.Adapter previewAdapter = this.mQuickEntryPreviewAdapter;
        RecyclerView.Adapter switchAdapter = null;
        if (previewAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mQuickEntryPreviewAdapter");
            previewAdapter = null;
        }
        previewAdapter.notifyDataSetChanged();
        RecyclerView.Adapter compositeAdapter = this.mSwitchAdapter;
        if (compositeAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwitchAdapter");
        } else {
            switchAdapter = compositeAdapter;
        }
        switchAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the same enabled flag to both switch groups. With one entry left, its checked switch
     * is locked; SwitchMenuAdapter keeps unchecked switches toggleable.
     */
    private final void updateSwitchStates() {
        QuickEntryViewModel quickEntryViewModel = this.mViewModel;
        SwitchMenuAdapter switchMenuAdapter = null;
        if (quickEntryViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            quickEntryViewModel = null;
        }
        // The last enabled entry cannot be switched off
        boolean switchable = quickEntryViewModel.getEnabledCount() > 1;
        SwitchMenuAdapter switchMenuAdapter2 = this.mDiscoverSwitchPart;
        if (switchMenuAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDiscoverSwitchPart");
            switchMenuAdapter2 = null;
        }
        switchMenuAdapter2.setSwitchEnabled(switchable);
        SwitchMenuAdapter switchMenuAdapter3 = this.mCalendarSwitchPart;
        if (switchMenuAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCalendarSwitchPart");
        } else {
            switchMenuAdapter = switchMenuAdapter3;
        }
        switchMenuAdapter.setSwitchEnabled(switchable);
    }

    /**
     * Holds no members. The public constructor taking DefaultConstructorMarker just delegates to
     * the private one, and the static field above uses it to create the single instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
