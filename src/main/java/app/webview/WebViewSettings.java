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

    /**
     * 设置file://页面能否读取其他file://地址
     */
    public abstract void setAllowFileAccessFromFileURLs(boolean enable);

    /**
     * 设置file://页面能否读取任意来源
     */
    public abstract void setAllowUniversalAccessFromFileURLs(boolean enable);

    /**
     * 设置是否显示缩放按钮
     */
    public abstract void setDisplayZoomControls(boolean enable);

    /**
     * 设置混合内容模式
     */
    public abstract void setMixedContentMode(int mode);
}
