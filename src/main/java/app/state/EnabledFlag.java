/*
 * Holds one boolean that is fixed at construction.
 */
package app.state;

public final class EnabledFlag {
    private final boolean value;

    public EnabledFlag(boolean value) {
        this.value = value;
    }
}
