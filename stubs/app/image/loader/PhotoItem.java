// Part of the stand-in for the big-image preview library (see ImagePreview): one image of a list.
package app.image.loader;

/**
 * One image to preview: the source it was shown from and the url the preview loads.
 */
public class PhotoItem {
    private String source;
    private String url;

    public void setSource(String source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
