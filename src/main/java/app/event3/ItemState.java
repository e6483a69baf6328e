/*
 * Holds a fixed integer code with enabled and hidden flags. No setters exist, so the flags are set
 * only through the constructors, and any flag a constructor leaves out stays false.
 */
package app.event3;

public class ItemState {
    private final int code;
    private boolean enabled;
    private boolean hidden;

    public ItemState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public ItemState(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    public ItemState(int code, boolean enabled, boolean hidden) {
        this.enabled = enabled;
        this.code = code;
        this.hidden = hidden;
    }
}
