// Plain stand-in for the QQ open SDK's login listener (no registry serves it).
package qq;

public interface QqUiListener {
    void onComplete(Object response);

    void onError(QqUiError error);

    void onCancel();
}
