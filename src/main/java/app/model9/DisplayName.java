/*
 * Immutable holder for one name string, exposed through a getter.
 */
package app.model9;

public final class DisplayName {
    private final String name;

    public DisplayName(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }
}
