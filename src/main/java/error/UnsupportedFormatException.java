package error;

/**
 * The subscribed file is not a calendar format that can be read.
 */
public final class UnsupportedFormatException extends Exception {

    public UnsupportedFormatException() {
    }
}
