package app.contacts;

/**
 * Answer of an asynchronous message or contact request: onResult with the reply, or onError with
 * the failure that kept it from arriving.
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onError(Throwable t);
}
