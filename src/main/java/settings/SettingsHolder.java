package settings;

/**
 * A settings object that is stored as one preference value: the JSON that its toString gives and
 * that its companion's create reads back.
 */
public interface SettingsHolder {
}
