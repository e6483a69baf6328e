/*
 * Base for sync response bodies that carry a status, an error code and a message. Subclasses
 * define emptiness and conversion to an entity of type T.
 */
package cn.cynevik.assistant.android.sync.gson;

public abstract class BaseResponseBody<T> {
    private final int status;
    private final int errcode;
    private final String errmsg;

    public BaseResponseBody(int status, int errcode, String errmsg) {
        this.status = status;
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    /**
     * Defaults to the success state: status 1, error code 0, empty message.
     */
    public BaseResponseBody() {
        this(1, 0, "");
    }

    public final int getErrcode() {
        return this.errcode;
    }

    public final String getErrmsg() {
        return this.errmsg;
    }

    public final int getStatus() {
        return this.status;
    }

    public abstract boolean isEmpty();

    public final boolean isOk() {
        // Only status 1 counts as success.
        return this.status == 1;
    }

    public abstract T toEntity();
}
