package json;

/**
 * A model stored as one JSON value (subscribed calendars and the like); it writes itself out
 * through toString.
 */
public interface JsonModel {
}
