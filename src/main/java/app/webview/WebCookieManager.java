package app.webview;

/**
 * WebView CookieManager
 */
public abstract class WebCookieManager {

    /**
     * 设置AcceptCookie
     *
     * @param accept Accept
     */
    public abstract void setAcceptCookie(boolean accept);

    /**
     * 设置Cookie
     *
     * @param url    url
     * @param cookie cookie
     */
    public abstract void setCookie(String url, String cookie);

    /**
     * Clears every stored cookie, not only those of one url.
     */
    public abstract void removeAllCookies();

    /**
     * Writes the cookies held in memory to storage.
     */
    public abstract void flush();
}
