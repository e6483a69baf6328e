/*
 * Immutable value pairing a display title and a string key with an integer id, all fixed at
 * construction.
 */
package app.model6;

public class StyleOption {
    private final String title;
    private final String key;
    private final int id;

    public StyleOption(String title, String key, int id) {
        this.title = title;
        this.key = key;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
