/*
 * Holds one boolean fixed at construction, with no getter.
 */
package app.state;

public final class ReadFlag {
    private final boolean value;

    public ReadFlag(boolean value) {
        this.value = value;
    }
}
