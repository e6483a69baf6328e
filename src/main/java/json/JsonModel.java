package json;

/**
 * A model that is written and read as JSON through the app's Gson (its toString gives the JSON).
 */
public interface JsonModel {
}
