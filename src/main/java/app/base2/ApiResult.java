package app.base2;

/**
 * Common part of every server reply: status (1 means success), errcode and errmsg. Replies that
 * carry data extend it with their own "data" field.
 */
public class ApiResult {

    private int status;

    private int errcode;

    private String errmsg;

    public ApiResult() {
    }

    public ApiResult(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Only status 1 counts as success.
     */
    public boolean isOk() {
        return status == 1;
    }
}
