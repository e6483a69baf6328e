package app.webview;

/**
 * WebView配置
 */
public abstract class WebViewSettings {

    /**
     * 设置是否支持JavaScript
     */
    public abstract void setJavaScriptEnabled(boolean enable);

    /**
     * 设置是否支持DomStore
     */
    public abstract void setDomStorageEnabled(boolean enable);

    /**
     * 设置是否支持file://协议
     */
    public abstract void setAllowFileAccess(boolean enable);

    /**
     * 设置是否自动加载图片
     */
    public abstract void setLoadImages(boolean enable);

    /**
     * 设置是否加载网络图片
     */
    public abstract void setBlockNetworkImage(boolean enable);

    /**
     * 设置是否支持缩放
     */
    public abstract void setSupportZoom(boolean enable);

    /**
     * 设置文字大小
     */
    public abstract void setTextZoom(int level);

    /**
     * 是否使用宽视口
     */
    public abstract void setUseWideViewPort(boolean enable);
}
