package app.widget2;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image thumbnail that remembers the address of the image it shows, so a tap can open that
 * image.
 */
public class UrlAutoCompleteView extends AppCompatImageView {

    private String url;

    public UrlAutoCompleteView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
