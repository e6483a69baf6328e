/*
 * Holds five show/hide switches for home screen cards, with getters and setters. The masked
 * constructor replaces chosen arguments with per-field defaults, and the no-argument constructor
 * uses it to build the default setting. equals and hashCode cover all five fields, so an
 * instance's hash changes after any setter call.
 */
package app.model8;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HomeCardSetting {

    private boolean showCalendarCard;

    private boolean showQuickEntry;

    private boolean showRecentArrangement;

    private boolean showReminder;

    private boolean showTodayArrangement;

    public final boolean getShowCalendarCard() {
        return this.showCalendarCard;
    }

    public final boolean getShowRecentArrangement() {
        return this.showRecentArrangement;
    }

    public final boolean getShowReminder() {
        return this.showReminder;
    }

    public final boolean getShowTodayArrangement() {
        return this.showTodayArrangement;
    }

    public final void setShowCalendarCard(boolean showCalendarCard) {
        this.showCalendarCard = showCalendarCard;
    }

    public final void setShowQuickEntry(boolean showQuickEntry) {
        this.showQuickEntry = showQuickEntry;
    }

    public final void setShowRecentArrangement(boolean showRecentArrangement) {
        this.showRecentArrangement = showRecentArrangement;
    }

    public final void setShowReminder(boolean showReminder) {
        this.showReminder = showReminder;
    }

    public final void setShowTodayArrangement(boolean showTodayArrangement) {
        this.showTodayArrangement = showTodayArrangement;
    }

    public HomeCardSetting(boolean showCalendarCard, boolean showQuickEntry, boolean showTodayArrangement, boolean showRecentArrangement, boolean showReminder) {
        this.showCalendarCard = showCalendarCard;
        this.showQuickEntry = showQuickEntry;
        this.showTodayArrangement = showTodayArrangement;
        this.showRecentArrangement = showRecentArrangement;
        this.showReminder = showReminder;
    }

    // Each set bit of the mask replaces the matching argument with its default value.
    public HomeCardSetting(boolean showCalendarCard, boolean showQuickEntry, boolean showTodayArrangement, boolean showRecentArrangement, boolean showReminder, int mask, DefaultConstructorMarker marker) {
        // Bits and their defaults: 1 is calendar card true, 2 is quick entry false, 4 is today
        // arrangement true, 8 is recent arrangement false, and 16 is reminder false. For example,
        // mask 5 (1 plus 4) turns the calendar card and today arrangement on and keeps the other
        // three arguments as passed.
        this((mask & 1) != 0 ? true : showCalendarCard, (mask & 2) != 0 ? false : showQuickEntry, (mask & 4) != 0 ? true : showTodayArrangement, (mask & 8) != 0 ? false : showRecentArrangement, (mask & 16) != 0 ? false : showReminder);
    }

    public HomeCardSetting() {
        // Mask 31 is 1+2+4+8+16, so every argument is replaced. The result shows the calendar card
        // and today arrangement and hides quick entry, recent arrangement and reminder; the false
        // arguments passed here are never read.
        this(false, false, false, false, false, 31, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HomeCardSetting)) {
            return false;
        }
        HomeCardSetting homeCardSetting = (HomeCardSetting) other;
        // Returns false as soon as one of the first three fields differs; the last two are
        // compared only when those match.
        if (this.showCalendarCard != homeCardSetting.showCalendarCard || this.showQuickEntry != homeCardSetting.showQuickEntry || this.showTodayArrangement != homeCardSetting.showTodayArrangement) {
            return false;
        }
        return this.showRecentArrangement == homeCardSetting.showRecentArrangement && this.showReminder == homeCardSetting.showReminder;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with multiplier 31, so settings that are equal
        // always give equal hashes.
        return (((((((Boolean.hashCode(this.showCalendarCard) * 31) + Boolean.hashCode(this.showQuickEntry)) * 31) + Boolean.hashCode(this.showTodayArrangement)) * 31) + Boolean.hashCode(this.showRecentArrangement)) * 31) + Boolean.hashCode(this.showReminder);
    }

    @Override
    public String toString() {
        return "HomeCardSetting(showCalendarCard=" + this.showCalendarCard + ", showQuickEntry=" + this.showQuickEntry + ", showTodayArrangement=" + this.showTodayArrangement + ", showRecentArrangement=" + this.showRecentArrangement + ", showReminder=" + this.showReminder + ")";
    }
}
