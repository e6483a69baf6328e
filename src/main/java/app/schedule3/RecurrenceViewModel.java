/*
 * Backs a repeat-rule editor. It parses an RRULE string once into a Recurrence and keeps one rule
 * object for each of the four frequencies, daily, weekly, monthly and yearly. currentRule points
 * at the active one, so switching frequency and back keeps each kind's own settings. Kind-specific
 * setters change their rule only while that kind is active, then republish rruleText from
 * currentRule.describe(). setInterval is the one setting written to all four rules. unitText,
 * summaryText and rruleText are LiveData for the UI, and getRuleString returns the string form of
 * the active rule's getRule(). setup must run before any other member; otherwise the checks for
 * unset rules throw.
 */
package app.schedule3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.TimeZone;

import recurrence.DailyRule;
import recurrence.Frequency;
import recurrence.MonthlyRule;
import recurrence.MonthlyRule.MonthlyMode;
import recurrence.Recurrence;
import recurrence.RuleEnd;
import recurrence.WeeklyRule;
import recurrence.YearlyRule;

import org.dmfs.rfc5545.recur.RecurrenceRule;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

public final class RecurrenceViewModel extends ViewModel {
    /**
     * Set by the first setup call; blocks later setups and is exposed through isInitialized.
     */
    private boolean initialized;

    /**
     * One rule per frequency, all assigned together by initRule; the parsed rule is stored in its
     * own slot and the other three are built fresh.
     */
    private DailyRule dailyRule;
    private WeeklyRule weeklyRule;
    private MonthlyRule monthlyRule;
    private YearlyRule yearlyRule;

    /**
     * The active rule; it is the same object as one of the four per-frequency fields, so edits
     * made through that field show up here.
     */
    private Recurrence currentRule;

    /**
     * Unit label from unitNames for the active frequency, set by updateUnitAndSummary.
     */
    private final MutableLiveData<String> unitText = new MutableLiveData<>();
    /**
     * Label taken from the active rule: dayLabel, intervalLabel, monthUnit or yearUnit depending
     * on its kind.
     */
    private final MutableLiveData<String> summaryText = new MutableLiveData<>();
    /**
     * Holds currentRule.describe(), refreshed after every change made through this model.
     */
    private final MutableLiveData<String> rruleText = new MutableLiveData<>();

    /**
     * Indexed 0 daily, 1 weekly, 2 monthly, 3 yearly; read only by getUnitName.
     */
    private final List<String> summaryUnits = CollectionsKt.listOf(new String[]{"天", "周", "个月", "年"});
    /**
     * Same index order as summaryUnits; feeds unitText and is returned by getUnitNames.
     */
    private final List<String> unitNames = CollectionsKt.listOf(new String[]{"日", "周", "月", "年"});

    /**
     * Only the first call parses the rule; later calls return at once, so edits made since the
     * first setup are kept.
     */
    public final void setup(long startTime, TimeZone timeZone, String rruleString) {
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        Intrinsics.checkNotNullParameter(rruleString, "rruleString");
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        initRule(startTime, timeZone, rruleString);

    }


    /**
     * Maps the class of the active rule to its Frequency. It throws if setup has not run, or
     * NoWhenBranchMatchedException if the rule is none of the four kinds.
     */
    public final Frequency getFrequency() {
        Frequency freq;
        Recurrence rule = this.currentRule;
        // throwUninitializedPropertyAccessException always throws, so the null assignment after it
        // is never reached; the same guard appears before each use of a rule field.
        if (rule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            rule = null;
        }
        if (rule instanceof DailyRule) {
            freq = Frequency.DAILY;
        } else if (rule instanceof WeeklyRule) {
            freq = Frequency.WEEKLY;
        } else if (rule instanceof MonthlyRule) {
            freq = Frequency.MONTHLY;
        } else {
            if (!(rule instanceof YearlyRule)) {
                throw new NoWhenBranchMatchedException();
            }
            freq = Frequency.YEARLY;
        }
        return freq;
    }

    /**
     * Reads the active rule's interval; after any setInterval call all four rules hold the same
     * value.
     */
    public final int getInterval() {
        Recurrence rule = this.currentRule;
        if (rule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            rule = null;
        }
        return rule.getInterval();
    }

    /**
     * Sets both the unit label and the summary for the active kind; used when the kind itself
     * changes. A rule of another kind changes neither value.
     */
    private final void updateUnitAndSummary() {
        Recurrence rule = this.currentRule;
        if (rule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            rule = null;
        }
        if (rule instanceof DailyRule) {
            // Index 0 of unitNames belongs to the daily rule; the weekly, monthly and yearly
            // branches use 1, 2 and 3.
            this.unitText.setValue(this.unitNames.get(0));
            MutableLiveData<String> mutableLiveData = this.summaryText;
            DailyRule dailyRule = this.dailyRule;
            if (dailyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDailyRRule");
                dailyRule = null;
            }
            mutableLiveData.setValue(dailyRule.dayLabel());
            return;
        }
        if (rule instanceof WeeklyRule) {
            this.unitText.setValue(this.unitNames.get(1));
            MutableLiveData<String> mutableLiveData2 = this.summaryText;
            WeeklyRule weeklyRule = this.weeklyRule;
            if (weeklyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
                weeklyRule = null;
            }
            mutableLiveData2.setValue(weeklyRule.intervalLabel());
            return;
        }
        if (rule instanceof MonthlyRule) {
            this.unitText.setValue(this.unitNames.get(2));
            MutableLiveData<String> mutableLiveData3 = this.summaryText;
            MonthlyRule monthlyRule = this.monthlyRule;
            if (monthlyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
                monthlyRule = null;
            }
            mutableLiveData3.setValue(monthlyRule.monthUnit());
            return;
        }
        if (rule instanceof YearlyRule) {
            this.unitText.setValue(this.unitNames.get(3));
            MutableLiveData<String> mutableLiveData4 = this.summaryText;
            YearlyRule yearlyRule = this.yearlyRule;
            if (yearlyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
                yearlyRule = null;
            }
            mutableLiveData4.setValue(yearlyRule.yearUnit());
        }
    }

    /**
     * Refreshes only summaryText, leaving unitText alone, because an interval change keeps the
     * same frequency and so the same unit.
     */
    private final void updateSummaryText() {
        Recurrence rule = this.currentRule;
        if (rule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            rule = null;
        }
        if (rule instanceof DailyRule) {
            MutableLiveData<String> mutableLiveData = this.summaryText;
            DailyRule dailyRule = this.dailyRule;
            if (dailyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDailyRRule");
                dailyRule = null;
            }
            mutableLiveData.setValue(dailyRule.dayLabel());
            return;
        }
        if (rule instanceof WeeklyRule) {
            MutableLiveData<String> mutableLiveData2 = this.summaryText;
            WeeklyRule weeklyRule = this.weeklyRule;
            if (weeklyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
                weeklyRule = null;
            }
            mutableLiveData2.setValue(weeklyRule.intervalLabel());
            return;
        }
        if (rule instanceof MonthlyRule) {
            MutableLiveData<String> mutableLiveData3 = this.summaryText;
            MonthlyRule monthlyRule = this.monthlyRule;
            if (monthlyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
                monthlyRule = null;
            }
            mutableLiveData3.setValue(monthlyRule.monthUnit());
            return;
        }
        if (rule instanceof YearlyRule) {
            MutableLiveData<String> mutableLiveData4 = this.summaryText;
            YearlyRule yearlyRule = this.yearlyRule;
            if (yearlyRule == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
                yearlyRule = null;
            }
            mutableLiveData4.setValue(yearlyRule.yearUnit());
        }
    }

    /**
     * Writes the interval to all four rules so it carries over when frequency changes:
     * setInterval(2) then setFrequency(WEEKLY) finds the weekly rule already at 2. No range check
     * is done here; the value goes straight to each rule.
     */
    public final void setInterval(int interval) {
        Recurrence dailyRule = this.dailyRule;
        if (dailyRule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDailyRRule");
            dailyRule = null;
        }
        dailyRule.setInterval(interval);
        Recurrence weeklyRule = this.weeklyRule;
        if (weeklyRule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
            weeklyRule = null;
        }
        weeklyRule.setInterval(interval);
        Recurrence monthlyRule = this.monthlyRule;
        if (monthlyRule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
            monthlyRule = null;
        }
        monthlyRule.setInterval(interval);
        Recurrence yearlyRule = this.yearlyRule;
        if (yearlyRule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
            yearlyRule = null;
        }
        yearlyRule.setInterval(interval);
        updateSummaryText();
        updateRRuleText();
    }

    /**
     * Switches currentRule to the stored rule of the chosen kind. Only the interval is shared, so
     * the new kind's days, months and mode are whatever it last held. It then republishes the
     * unit, summary and rule text.
     */
    public final void setFrequency(Frequency value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = null;
        switch (value) {
            case DAILY:
                Recurrence recurrence2 = this.dailyRule;
                if (recurrence2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mDailyRRule");
                } else {
                    recurrence = recurrence2;
                }
                break;
            case WEEKLY:
                Recurrence recurrence3 = this.weeklyRule;
                if (recurrence3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
                } else {
                    recurrence = recurrence3;
                }
                break;
            case MONTHLY:
                Recurrence recurrence4 = this.monthlyRule;
                if (recurrence4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
                } else {
                    recurrence = recurrence4;
                }
                break;
            case YEARLY:
                Recurrence recurrence5 = this.yearlyRule;
                if (recurrence5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
                } else {
                    recurrence = recurrence5;
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Reached only with a non-null rule, because every null branch above throws.
        this.currentRule = recurrence;
        updateUnitAndSummary();
        updateRRuleText();
    }

    /**
     * Reads the monthly rule even when another kind is active.
     */
    public final List<Integer> getMonthlyDays() {
        MonthlyRule recurrence = this.monthlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
            recurrence = null;
        }
        return recurrence.getDays();
    }

    /**
     * Silently ignored unless the active rule is monthly. The same guard is used by every
     * kind-specific setter below, so values set for an inactive kind are dropped, not stored.
     */
    public final void setMonthlyDays(List<Integer> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        MonthlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof MonthlyRule)) {
            return;
        }
        MonthlyRule recurrence3 = this.monthlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setDays(value);
        updateRRuleText();
    }

    /**
     * Returns the monthly rule's mode whichever kind is active.
     */
    public final MonthlyMode getMonthlyMode() {
        MonthlyRule recurrence = this.monthlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
            recurrence = null;
        }
        return recurrence.getMode();
    }

    /**
     * Changes the monthly mode only while the monthly rule is active, then republishes the rule
     * text.
     */
    public final void setMonthlyMode(MonthlyMode value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        MonthlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof MonthlyRule)) {
            return;
        }
        MonthlyRule recurrence3 = this.monthlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setMode(value);
        updateRRuleText();
    }

    /**
     * Returns the monthly rule's getWeekdayPos value.
     */
    public final RuleEnd getMonthlyUntil() {
        MonthlyRule recurrence = this.monthlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
            recurrence = null;
        }
        return recurrence.getWeekdayPos();
    }

    /**
     * Stores the value through setWeekdayPos, only while the monthly rule is active.
     */
    public final void setMonthlyUntil(RuleEnd value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        MonthlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof MonthlyRule)) {
            return;
        }
        MonthlyRule recurrence3 = this.monthlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mMonthlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setWeekdayPos(value);
        updateRRuleText();
    }

    /**
     * Returns the weekly rule's weekdays (RFC 5545 WeekdayNum values) whichever kind is active.
     */
    public final List<RecurrenceRule.WeekdayNum> getWeeklyDays() {
        WeeklyRule recurrence = this.weeklyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
            recurrence = null;
        }
        return recurrence.getDays();
    }

    /**
     * Replaces the weekly days only while the weekly rule is active, then republishes the rule
     * text.
     */
    public final void setWeeklyDays(List<? extends RecurrenceRule.WeekdayNum> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        WeeklyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof WeeklyRule)) {
            return;
        }
        WeeklyRule recurrence3 = this.weeklyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWeeklyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setDays(value);
        updateRRuleText();
    }

    /**
     * Returns the yearly rule's month list whichever kind is active.
     */
    public final List<Integer> getYearlyMonths() {
        YearlyRule recurrence = this.yearlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
            recurrence = null;
        }
        return recurrence.getMonths();
    }

    /**
     * Replaces the yearly months only while the yearly rule is active.
     */
    public final void setYearlyMonths(List<Integer> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        YearlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof YearlyRule)) {
            return;
        }
        YearlyRule recurrence3 = this.yearlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setMonths(value);
        updateRRuleText();
    }

    /**
     * Reports the yearly rule's useWeekday flag.
     */
    public final boolean isYearlyOption() {
        YearlyRule recurrence = this.yearlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
            recurrence = null;
        }
        return recurrence.isUseWeekday();
    }

    /**
     * Sets the yearly rule's useWeekday flag only while the yearly rule is active, then
     * republishes the rule text.
     */
    public final void setYearlyOption(boolean useWeekday) {
        Recurrence recurrence = this.currentRule;
        YearlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof YearlyRule)) {
            return;
        }
        YearlyRule recurrence3 = this.yearlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setUseWeekday(useWeekday);
        updateRRuleText();
    }

    /**
     * Returns the yearly rule's getWeekdayPos value.
     */
    public final RuleEnd getYearlyUntil() {
        YearlyRule recurrence = this.yearlyRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
            recurrence = null;
        }
        return recurrence.getWeekdayPos();
    }

    /**
     * Stores the value through setWeekdayPos on the yearly rule, only while it is active.
     */
    public final void setYearlyUntil(RuleEnd value) {
        Intrinsics.checkNotNullParameter(value, "value");
        Recurrence recurrence = this.currentRule;
        YearlyRule recurrence2 = null;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        if (!(recurrence instanceof YearlyRule)) {
            return;
        }
        YearlyRule recurrence3 = this.yearlyRule;
        if (recurrence3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mYearlyRRule");
        } else {
            recurrence2 = recurrence3;
        }
        recurrence2.setWeekdayPos(value);
        updateRRuleText();
    }

    /**
     * Exposed read-only; written by updateUnitAndSummary.
     */
    public final LiveData<String> getUnitText() {
        return this.unitText;
    }

    public final LiveData<String> getSummaryText() {
        return this.summaryText;
    }

    /**
     * Returns the list itself, in daily-to-yearly order, so a picker can use the same indexes as
     * unitText.
     */
    public final List<String> getUnitNames() {
        return this.unitNames;
    }

    /**
     * Picks the entry from summaryUnits, not unitNames, for the active kind, by the same 0 to 3
     * indexes. Throws NoWhenBranchMatchedException for any other kind.
     */
    public final String getUnitName() {
        Recurrence rule = this.currentRule;
        if (rule == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            rule = null;
        }
        if (rule instanceof DailyRule) {
            return this.summaryUnits.get(0);
        }
        if (rule instanceof WeeklyRule) {
            return this.summaryUnits.get(1);
        }
        if (rule instanceof MonthlyRule) {
            return this.summaryUnits.get(2);
        }
        if (rule instanceof YearlyRule) {
            return this.summaryUnits.get(3);
        }
        throw new NoWhenBranchMatchedException();
    }

    public final LiveData<String> getRRuleText() {
        return this.rruleText;
    }

    /**
     * Called after every change so rruleText always reflects the active rule, including after a
     * frequency switch.
     */
    private final void updateRRuleText() {
        MutableLiveData<String> mutableLiveData = this.rruleText;
        Recurrence recurrence = this.currentRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        mutableLiveData.setValue(recurrence.describe());
    }

    /**
     * Serializes only the active rule; settings held by the other three rules are not included.
     */
    public final String getRuleString() {
        Recurrence recurrence = this.currentRule;
        if (recurrence == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            recurrence = null;
        }
        String recurrence2 = recurrence.getRule().toString();
        Intrinsics.checkNotNullExpressionValue(recurrence2, "toString(...)");
        return recurrence2;
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Lets Recurrence.FACTORY parse the string and stores the result as currentRule. A null result
     * throws at once. If the result is, for example, a WeeklyRule, it fills the weekly slot, the
     * monthly and yearly rules are built from the same start time and zone, and the daily rule is
     * built without them. Finally it publishes the unit, summary and rule text for the parsed
     * rule.
     */
    private final void initRule(long startTime, TimeZone timeZone, String rruleString) {
        Recurrence parse = Recurrence.FACTORY.create(startTime, timeZone, rruleString);
        this.currentRule = parse;
        Recurrence recurrence = null;
        if (parse == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            parse = null;
        }
        if (parse instanceof DailyRule) {
            Recurrence recurrence2 = this.currentRule;
            if (recurrence2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
            } else {
                recurrence = recurrence2;
            }
            // The parsed object itself goes into its slot, so later edits through dailyRule also
            // change currentRule.
            this.dailyRule = (DailyRule) recurrence;
            this.weeklyRule = new WeeklyRule(startTime, timeZone, null, 4, null);
            this.monthlyRule = new MonthlyRule(startTime, timeZone, null, 4, null);
            this.yearlyRule = new YearlyRule(startTime, timeZone, null, 4, null);
        } else if (parse instanceof WeeklyRule) {
            Recurrence recurrence3 = this.currentRule;
            if (recurrence3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
                recurrence3 = null;
            }
            this.weeklyRule = (WeeklyRule) recurrence3;
            this.dailyRule = new DailyRule(null, 1, null);
            this.monthlyRule = new MonthlyRule(startTime, timeZone, null, 4, null);
            this.yearlyRule = new YearlyRule(startTime, timeZone, null, 4, null);
        } else if (parse instanceof MonthlyRule) {
            Recurrence recurrence4 = this.currentRule;
            if (recurrence4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
                recurrence4 = null;
            }
            this.monthlyRule = (MonthlyRule) recurrence4;
            this.dailyRule = new DailyRule(null, 1, null);
            this.weeklyRule = new WeeklyRule(startTime, timeZone, null, 4, null);
            this.yearlyRule = new YearlyRule(startTime, timeZone, null, 4, null);
        } else if (parse instanceof YearlyRule) {
            Recurrence recurrence5 = this.currentRule;
            if (recurrence5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mCurrentRRule");
                recurrence5 = null;
            }
            this.yearlyRule = (YearlyRule) recurrence5;
            this.dailyRule = new DailyRule(null, 1, null);
            this.weeklyRule = new WeeklyRule(startTime, timeZone, null, 4, null);
            this.monthlyRule = new MonthlyRule(startTime, timeZone, null, 4, null);
        }
        updateUnitAndSummary();
        updateRRuleText();
    }
}
