/*
 * Interprets an int state: 1 is opened, 2 is closed and -1 is cancelled. Any other value, such as
 * 0, makes all three checks false.
 */
package app.state;

public final class StatusCode {
    private final int state;

    public StatusCode(int state) {
        this.state = state;
    }

    public final boolean isOpened() {
        return this.state == 1;
    }

    public final boolean isClosed() {
        return this.state == 2;
    }

    public final boolean isCancelled() {
        return this.state == -1;
    }
}
