package app.state;

/**
 * Non-final, so subclasses may override the getter. The value stays immutable.
 */
public class BaseFlag {
    private final boolean value;

    public BaseFlag(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return this.value;
    }

    /**
     * The same value as getValue, read under the name its subscribers use.
     */
    public boolean isSuccess() {
        return this.value;
    }

    /**
     * The same value as getValue, read under the name its subscribers use.
     */
    public boolean isSuccessful() {
        return this.value;
    }
}
