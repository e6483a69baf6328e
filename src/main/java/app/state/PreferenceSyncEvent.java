package app.state;

/**
 * Posted once a preference sync finishes: whether it brought new data, and which synced settings
 * changed. Subscribers read each flag under the name of the setting they show.
 */
public final class PreferenceSyncEvent {
    private final boolean hasNewData;
    private final boolean personalSignChanged;
    private final boolean homeCardChanged;
    private final boolean festivalChanged;
    private final boolean homeShortcutChanged;
    private final boolean quickEntryChanged;
    private final boolean homeTabChanged;

    public PreferenceSyncEvent(boolean hasNewData, boolean personalSignChanged, boolean homeCardChanged,
                               boolean festivalChanged, boolean homeShortcutChanged, boolean quickEntryChanged,
                               boolean homeTabChanged) {
        this.hasNewData = hasNewData;
        this.personalSignChanged = personalSignChanged;
        this.homeCardChanged = homeCardChanged;
        this.festivalChanged = festivalChanged;
        this.homeShortcutChanged = homeShortcutChanged;
        this.quickEntryChanged = quickEntryChanged;
        this.homeTabChanged = homeTabChanged;
    }

    /**
     * True when the sync pulled new data.
     */
    public boolean isSuccess() {
        return hasNewData;
    }

    /**
     * The schedule festival setting changed, so schedule lists reload.
     */
    public boolean isNeedRefresh() {
        return festivalChanged;
    }

    public boolean isScheduleSettingChanged() {
        return festivalChanged;
    }

    public boolean isHomeCardChanged() {
        return homeCardChanged;
    }

    public boolean isHomeCardSetChanged() {
        return homeCardChanged;
    }

    public boolean isHomeCardSettingChanged() {
        return homeCardChanged;
    }

    /**
     * The home card set holds the quick entry card, so its change decides whether it shows.
     */
    public boolean isEntryChanged() {
        return homeCardChanged;
    }

    public boolean isShortcutChanged() {
        return homeShortcutChanged;
    }

    public boolean isQuickEntrySettingChanged() {
        return quickEntryChanged;
    }

    public boolean isSettingsChanged() {
        return quickEntryChanged;
    }
}
