// Plain stand-in for the QQ open SDK's error report (no registry serves it).
package qq;

public class QqUiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public QqUiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
