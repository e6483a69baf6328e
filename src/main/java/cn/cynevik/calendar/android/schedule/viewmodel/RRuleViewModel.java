/*
 * Holds a recurrence rule being edited on a schedule screen and publishes its type label, summary
 * and readable rule text as LiveData. It keeps one rule object per frequency (daily, weekly,
 * monthly, yearly), and currentRule points at whichever is selected, so switching frequency keeps
 * the edits made to the others. Setters for fields of one frequency do nothing unless that
 * frequency is current, then refresh the rule text; setInterval writes to all four. initialize
 * must run first, because the rule fields stay null until loadRule fills them.
 */
package cn.cynevik.calendar.android.schedule.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import org.dmfs.rfc5545.recur.RecurrenceRule;

import java.util.List;
import java.util.TimeZone;

import rrule.DailyRule;
import rrule.Frequency;
import rrule.MonthlyRule;
import rrule.RRule;
import rrule.RuleDate;
import rrule.WeeklyRule;
import rrule.YearlyRule;

public final class RRuleViewModel extends ViewModel {

    /**
     * Set by the first initialize call, so later calls keep the existing rules instead of parsing
     * again.
     */
    private boolean initialized;
    /**
     * After loadRule this refers to one of the four fields below, and setFrequency only reassigns
     * it to one of them, so the instanceof chains pick a matching field.
     */
    private RRule currentRule;
    private DailyRule dailyRule;
    private WeeklyRule weeklyRule;
    private MonthlyRule monthlyRule;
    private YearlyRule yearlyRule;
    private final MutableLiveData<String> typeLabel = new MutableLiveData<>();
    private final MutableLiveData<String> summary = new MutableLiveData<>();
    private final MutableLiveData<String> ruleText = new MutableLiveData<>();

    /**
     * Both label lists are indexed in Daily, Weekly, Monthly, Yearly order; the long forms feed
     * getUnitLabel and the short forms feed typeLabel.
     */
    private final List<String> unitLabels = CollectionsKt.listOf("天", "周", "个月", "年");
    private final List<String> unitLabelsShort = CollectionsKt.listOf("日", "周", "月", "年");

    /**
     * The concrete type of the parsed rule picks the branch: the parsed object becomes that
     * frequency's field, and the other three get default rules (daily without a start time) as
     * starting points for a later switch.
     */
    private void loadRule(long startTime, TimeZone timezone, String rruleString) {
        currentRule = RRule.Companion.parse(startTime, timezone, rruleString);
        // Kotlin default-argument constructors: the mask leaves the omitted parameters at their defaults
        if (currentRule instanceof DailyRule) {
            dailyRule = (DailyRule) currentRule;
            weeklyRule = new WeeklyRule(startTime, timezone, null, 4, null);
            monthlyRule = new MonthlyRule(startTime, timezone, null, 4, null);
            yearlyRule = new YearlyRule(startTime, timezone, null, 4, null);
        } else if (currentRule instanceof WeeklyRule) {
            weeklyRule = (WeeklyRule) currentRule;
            dailyRule = new DailyRule(null, 1, null);
            monthlyRule = new MonthlyRule(startTime, timezone, null, 4, null);
            yearlyRule = new YearlyRule(startTime, timezone, null, 4, null);
        } else if (currentRule instanceof MonthlyRule) {
            monthlyRule = (MonthlyRule) currentRule;
            dailyRule = new DailyRule(null, 1, null);
            weeklyRule = new WeeklyRule(startTime, timezone, null, 4, null);
            yearlyRule = new YearlyRule(startTime, timezone, null, 4, null);
        } else if (currentRule instanceof YearlyRule) {
            yearlyRule = (YearlyRule) currentRule;
            dailyRule = new DailyRule(null, 1, null);
            weeklyRule = new WeeklyRule(startTime, timezone, null, 4, null);
            monthlyRule = new MonthlyRule(startTime, timezone, null, 4, null);
        }
        // Publishing right after loading gives observers their first values.
        updateTypeLabel();
        updateRuleText();
    }

    /**
     * Sets the summary along with the label, so a frequency switch refreshes both together.
     */
    private void updateTypeLabel() {
        if (currentRule instanceof DailyRule) {
            typeLabel.setValue(unitLabelsShort.get(0));
            summary.setValue(dailyRule.getSummary());
        } else if (currentRule instanceof WeeklyRule) {
            typeLabel.setValue(unitLabelsShort.get(1));
            summary.setValue(weeklyRule.getSummary());
        } else if (currentRule instanceof MonthlyRule) {
            typeLabel.setValue(unitLabelsShort.get(2));
            summary.setValue(monthlyRule.getSummary());
        } else if (currentRule instanceof YearlyRule) {
            typeLabel.setValue(unitLabelsShort.get(3));
            summary.setValue(yearlyRule.getSummary());
        }
    }

    /**
     * Used when only the interval changes and the type label stays the same.
     */
    private void updateSummary() {
        if (currentRule instanceof DailyRule) {
            summary.setValue(dailyRule.getSummary());
        } else if (currentRule instanceof WeeklyRule) {
            summary.setValue(weeklyRule.getSummary());
        } else if (currentRule instanceof MonthlyRule) {
            summary.setValue(monthlyRule.getSummary());
        } else if (currentRule instanceof YearlyRule) {
            summary.setValue(yearlyRule.getSummary());
        }
    }

    /**
     * Reads currentRule, which the guarded setters have just confirmed is the field they changed.
     */
    private void updateRuleText() {
        ruleText.setValue(currentRule.getRuleText());
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Reads yearlyRule whatever the current frequency is, as do the other field getters below.
     */
    public boolean isYearlyEnabled() {
        return yearlyRule.isYearlyEnabled();
    }

    public RuleDate getYearlyDate() {
        return yearlyRule.getYearlyDate();
    }

    /**
     * Only the first call loads; later calls are ignored even with different arguments.
     */
    public void initialize(long startTime, TimeZone timezone, String rruleString) {
        if (initialized) return;
        initialized = true;
        loadRule(startTime, timezone, rruleString);
    }

    public void setYearlyDate(@NonNull RuleDate value) {
        if (!(currentRule instanceof YearlyRule)) return;
        yearlyRule.setYearlyDate(value);
        updateRuleText();
    }

    /**
     * Each rule keeps its own settings, so going weekly, then monthly, then weekly again brings
     * back the same weekday choice. A null value throws NullPointerException at the enum switch.
     */
    public void setFrequency(Frequency value) {
        switch (value) {
            case DAILY:
                currentRule = dailyRule;
                break;
            case WEEKLY:
                currentRule = weeklyRule;
                break;
            case MONTHLY:
                currentRule = monthlyRule;
                break;
            case YEARLY:
                currentRule = yearlyRule;
                break;
        }
        updateTypeLabel();
        updateRuleText();
    }

    /**
     * Writing the interval to every rule carries it across frequency changes: setInterval(2) while
     * daily leaves the weekly rule at interval 2 too.
     */
    public void setInterval(int value) {
        dailyRule.setInterval(value);
        weeklyRule.setInterval(value);
        monthlyRule.setInterval(value);
        yearlyRule.setInterval(value);
        updateSummary();
        updateRuleText();
    }

    public void setMonthlyDays(@NonNull List<Integer> value) {
        if (!(currentRule instanceof MonthlyRule)) return;
        monthlyRule.setMonthlyDays(value);
        updateRuleText();
    }

    /**
     * Before any setInterval call, the parsed rule may have an interval that differs from the
     * defaults in the other three.
     */
    public int getInterval() {
        return currentRule.getInterval();
    }

    public LiveData<String> getSummary() {
        return summary;
    }

    /**
     * Also throws if called before initialize, because instanceof is false for a null currentRule.
     */
    public String getUnitLabel() {
        if (currentRule instanceof DailyRule) return unitLabels.get(0);
        if (currentRule instanceof WeeklyRule) return unitLabels.get(1);
        if (currentRule instanceof MonthlyRule) return unitLabels.get(2);
        if (currentRule instanceof YearlyRule) return unitLabels.get(3);
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Reads monthlyRule even when another frequency is selected.
     */
    public List<Integer> getMonthlyDays() {
        return monthlyRule.getMonthlyDays();
    }

    public MonthlyRule.MonthlyMode getMonthlyMode() {
        return monthlyRule.getMonthlyMode();
    }

    public RuleDate getMonthlyDate() {
        return monthlyRule.getMonthlyDate();
    }

    /**
     * Serialises only the selected rule; edits held in the other three are not included.
     */
    public String getRuleString() {
        return currentRule.getRule().toString();
    }

    public LiveData<String> getRuleText() {
        return ruleText;
    }

    public void setWeekDays(@NonNull List<? extends RecurrenceRule.WeekdayNum> value) {
        if (!(currentRule instanceof WeeklyRule)) return;
        weeklyRule.setWeekDays(value);
        updateRuleText();
    }

    public List<RecurrenceRule.WeekdayNum> getWeekDays() {
        return weeklyRule.getWeekDays();
    }

    public void setYearlyMonths(@NonNull List<Integer> value) {
        if (!(currentRule instanceof YearlyRule)) return;
        yearlyRule.setYearlyMonths(value);
        updateRuleText();
    }

    public List<Integer> getYearlyMonths() {
        return yearlyRule.getYearlyMonths();
    }

    public void setYearlyEnabled(boolean enabled) {
        if (!(currentRule instanceof YearlyRule)) return;
        yearlyRule.setYearlyEnabled(enabled);
        updateRuleText();
    }

    public LiveData<String> getTypeLabel() {
        return typeLabel;
    }

    public void setMonthlyMode(MonthlyRule.MonthlyMode value) {
        if (!(currentRule instanceof MonthlyRule)) return;
        monthlyRule.setMonthlyMode(value);
        updateRuleText();
    }

    /**
     * Returns the list itself, in frequency order.
     */
    public List<String> getUnitLabelsShort() {
        return unitLabelsShort;
    }

    public void setMonthlyDate(@NonNull RuleDate value) {
        if (!(currentRule instanceof MonthlyRule)) return;
        monthlyRule.setMonthlyDate(value);
        updateRuleText();
    }

    /**
     * Uses the same type-to-enum mapping as setFrequency in reverse, and throws the same way as
     * getUnitLabel when no branch matches.
     */
    public Frequency getFrequency() {
        if (currentRule instanceof DailyRule) return Frequency.DAILY;
        if (currentRule instanceof WeeklyRule) return Frequency.WEEKLY;
        if (currentRule instanceof MonthlyRule) return Frequency.MONTHLY;
        if (currentRule instanceof YearlyRule) return Frequency.YEARLY;
        throw new NoWhenBranchMatchedException();
    }
}
