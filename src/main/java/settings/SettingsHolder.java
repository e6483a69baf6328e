package settings;

/**
 * A group of settings kept as one JSON value (bound accounts and the like); it writes itself out
 * through toString.
 */
public interface SettingsHolder {
}
