/*
 * Lets the user choose how a schedule repeats and sends the chosen RepeatType, with its RRULE as
 * the description, back through TextEvent together with the caller's tag. The arguments supply the
 * current type, tag, start time, time zone, rule and confirmation flag. onCreate parses the rule's
 * end condition into endType, untilDate and count, which buildRule later reapplies to whatever
 * preset is picked. setupList must run before any refreshAdapters call because it creates the
 * delegates. A preset either saves at once or first goes through a confirmation dialog; the custom
 * entry opens an editor activity whose result rule is classified back into a RepeatType.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;
import cn.cynevik.calendar.android.schedule.activity.ScheduleRepeatTypeCustomActivity;

import app.permission.StorageQuotaChecker;

import app.schedule.CustomRepeatDelegate;
import app.schedule.DividerDelegate;
import app.schedule.RepeatListDelegate;
import app.schedule.model.RepeatEndType;
import app.schedule.model.RepeatType;

import app.schedule.category.RecurrenceUtils;

import app.schedule.event.TextEvent;

import app.ui.adapter.CompositeAdapter;

import app.dialog.limit.VipLimitFragment;

import recurrence.Recurrence;

import java.util.List;
import java.util.TimeZone;

import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;

import kotlin.Unit;

import org.dmfs.rfc5545.DateTime;

/**
 * 重复事件设置
 */

public class ScheduleRepeatFragment extends BaseFragment {

    private RecyclerView recyclerView;

    /**
     * The three sections are added in the order presets, divider, custom, so the custom entry
     * always renders last.
     */
    private RepeatListDelegate presetItem;
    private CustomRepeatDelegate customItem;
    private CompositeAdapter multiTypeAdapter;

    /**
     * Currently selected type; setModel and applyResultRule store the active rule string in its
     * description before it is posted.
     */
    private RepeatType model;
    /**
     * Passed unchanged in every TextEvent.post from this screen.
     */
    private String tag;

    /**
     * Start time and zone anchor the readable description and are forwarded to the custom editor.
     */
    private long time;
    private String timeZone;
    /**
     * RFC 5545 rule text; buildRule makes it empty for type 0.
     */
    private String rrule;
    /**
     * Indexed by the value RecurrenceUtils.classifyRule returns for a custom result.
     */
    private List<RepeatType> allModels;
    private RepeatType customModel;
    private boolean needConfirm;
    /**
     * True when the type passed in already repeats (type > 0); set once in onCreate and never
     * recomputed.
     */
    private boolean hasRepeat;

    /**
     * End condition parsed from the incoming rule, kept so that choosing another preset keeps the
     * same until date or occurrence count.
     */
    private RepeatEndType endType;
    private DateTime untilDate;
    private int count;
    private TextView readableText;

    /**
     * The bundle keys here must match those read in onCreate.
     */
    public static ScheduleRepeatFragment newInstance(RepeatType model, String tag, long time, String timeZone,
                                                     String rrule, boolean needConfirm) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("model", model);
        bundle.putString("tag", tag);
        bundle.putLong("TIME", time);
        bundle.putString("TIMEZONE", timeZone);
        bundle.putString("RRULE", rrule);
        bundle.putBoolean("NEED_CONFIRM", needConfirm);
        ScheduleRepeatFragment fragment = new ScheduleRepeatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_repeat;
    }

    @Override
    protected void onViewBound(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        readableText = (TextView) view.findViewById(R.id.tv_readable_rrule);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allModels = RepeatType.loadAll();
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getParcelable("model");
            tag = bundle.getString("tag");
            // Defaults apply when a key is absent from the arguments.
            time = bundle.getLong("TIME", System.currentTimeMillis());
            timeZone = bundle.getString("TIMEZONE", TimeZone.getDefault().getID());
            rrule = bundle.getString("RRULE", "");
            needConfirm = bundle.getBoolean("NEED_CONFIRM", false);
        } else {
            time = System.currentTimeMillis();
            timeZone = TimeZone.getDefault().getID();
            rrule = "";
        }
        // Falls back to the first loaded type when the caller passes none.
        if (model == null) {
            model = RepeatType.loadAll().get(0);
        }
        hasRepeat = model.getType() > 0;

        //init params
        parseRule();
    }

    /**
     * UNTIL takes priority when both parts are present; neither gives NEVER. Example:
     * "FREQ=DAILY;COUNT=5" yields COUNT with count 5. Any exception while parsing also falls back
     * to NEVER.
     */
    private void parseRule() {
        try {
            RecurrenceRule recurrence = new RecurrenceRule(rrule);
            DateTime until = recurrence.getUntil();
            Integer countSaved = recurrence.getCount();
            if (until == null && countSaved == null) {
                endType = RepeatEndType.NEVER;
            } else if (until != null) {
                untilDate = until;
                endType = RepeatEndType.UNTIL;
            } else {
                count = countSaved;
                endType = RepeatEndType.COUNT;
            }
        } catch (Exception e) {
            e.printStackTrace();
            endType = RepeatEndType.NEVER;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleTextRes(R.string.set_repeat);
        setupList();
        // Type 7 is also the selection applyResultRule highlights after a custom result, so only
        // that type shows the readable text on open.
        if (model.getType() == 7) {
            showReadable(rrule);
        }
    }

    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        multiTypeAdapter = new CompositeAdapter();

        List<RepeatType> allItems = RepeatType.loadAll();
        // The last loaded entry is the custom one and is kept out of the preset list; the list
        // must hold at least one entry.
        List<RepeatType> list = allItems.subList(0, allItems.size() - 1);
        customModel = allItems.get(allItems.size() - 1);

        presetItem = new RepeatListDelegate(multiTypeAdapter, list);

        DividerDelegate divider = new DividerDelegate(multiTypeAdapter);

        customItem = new CustomRepeatDelegate(multiTypeAdapter, customModel);

        multiTypeAdapter.addSection(presetItem);
        multiTypeAdapter.addSection(divider);
        multiTypeAdapter.addSection(customItem);

        recyclerView.setAdapter(multiTypeAdapter);

        // The current type is highlighted before callbacks are attached, so this refresh triggers
        // no selection.
        refreshAdapters(model.getType());

        presetItem.setCallback(item -> onPresetSelected(item));
        customItem.setCallback(() -> onCustomSelected());
    }

    private Unit onPresetSelected(RepeatType item) {
        if (item != null) {
            // A schedule that already repeats needs confirmation through the dialog; otherwise the
            // choice is saved immediately.
            if (needConfirm && hasRepeat) {
                showOptionDialog(item);
            } else {
                setModel(item);
                refreshAdapters(item.getType());
                saveAndFinish();
            }
        }
        return Unit.INSTANCE;
    }

    private Unit onCustomSelected() {
        // The custom editor opens only when isUserLimited() returns false. Otherwise the limit
        // dialog is shown.
        if (StorageQuotaChecker.isUserLimited()) {
            showLimitDialog();
            return Unit.INSTANCE;
        }
        // Request code 2 (confirmation needed) saves and closes on return; code 1 only posts the
        // result and keeps this screen open.
        ScheduleRepeatTypeCustomActivity.launchForResult(getContext(), this, needConfirm ? 2 : 1, time, timeZone, rrule, hasRepeat);
        return Unit.INSTANCE;
    }

    /**
     * Any confirmed option applies the item and saves.
     */
    private void onOptionConfirmed(RepeatType item, int pos, ScheduleRepeatOptDialog dialog) {
        setModel(item);
        saveAndFinish();
    }

    private void saveAndFinish() {
        TextEvent.post(model, tag);
        getActivity().finish();
    }

    private String toReadable(String rule) {
        return Recurrence.parse(time, TimeZone.getTimeZone(timeZone), rule).describe();
    }

    private void onRepeatResult(Intent data) {
        applyResultRule(data);
        TextEvent.post(model, tag);
    }

    private void onCustomResult(Intent data) {
        applyResultRule(data);
        saveAndFinish();
    }

    private void refresh() {
        refreshAdapters(model.getType());
    }

    private void refreshAdapters(int selectedType) {
        presetItem.setSelectedType(selectedType);
        customItem.setSelectedType(selectedType);
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void showOptionDialog(RepeatType item) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The tapped item is highlighted while the dialog is up; cancelling calls refresh, which
        // restores the highlight of the unchanged model.
        refreshAdapters(item.getType());

        new ScheduleRepeatOptDialog().hideFirstItem()
                .setItemListener((pos, dialog) -> onOptionConfirmed(item, pos, dialog))
                .setCancelListener(() -> refresh()).show(activity.getSupportFragmentManager());
    }

    private void showLimitDialog() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VipLimitFragment.newInstance(activity).show(activity.getSupportFragmentManager(),
                "custom_repeat_limited");
    }

    /**
     * model must be replaced before buildRule, which reads its type.
     */
    private void setModel(RepeatType modelSelected) {
        model = modelSelected;
        buildRule();
        model.setDescription(rrule);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the rule and selection untouched.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 1:
                onRepeatResult(data);
                break;
            case 2:
                onCustomResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Type 0 means no repeat and clears the rule. Other types take the preset's base rule and add
     * the saved end condition. If parsing fails, rrule keeps its previous value.
     */
    private void buildRule() {
        if (model.getType() == 0) {
            rrule = "";
            return;
        }
        try {
            String sRule = RecurrenceUtils.buildRuleString(model);
            RecurrenceRule recurrence = new RecurrenceRule(sRule);
            switch (endType) {
                case NEVER:
                    recurrence.setUntil(null);
                    break;
                case UNTIL:
                    recurrence.setUntil(untilDate);
                    break;
                case COUNT:
                    recurrence.setCount(count);
                    break;
                default:
                    break;
            }
            rrule = recurrence.toString();
        } catch (InvalidRecurrenceRuleException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty rule shows blank text instead of being parsed.
     */
    private void showReadable(String rule) {
        if (TextUtils.isEmpty(rule)) {
            readableText.setText("");
            return;
        }
        readableText.setText(toReadable(rule));
    }

    /**
     * The returned rule becomes the description of both the custom entry and the classified model.
     * The custom entry (7) is highlighted whatever type classifyRule picks.
     */
    private void applyResultRule(Intent data) {
        rrule = data.getStringExtra("RESULT_RULE");
        customModel.setDescription(rrule);
        model = allModels.get(RecurrenceUtils.classifyRule(rrule));
        model.setDescription(rrule);
        refreshAdapters(7);
        showReadable(rrule);
    }
}
