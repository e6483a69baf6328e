/*
 * Base for image spans that draw IconSet.imageAt(index) aligned to the text baseline, using the
 * application context from AppContextHolder, and keep the set and index for subclasses.
 */
package editor.spans;

import android.text.style.ImageSpan;

import richtext.AppContextHolder;
import media.IconSet;

public abstract class AbstractImageSpan extends ImageSpan {
    final int index;
    private final boolean clickable;
    protected final IconSet image;

    public AbstractImageSpan(IconSet image, boolean canPlay, int index) {
        super(AppContextHolder.getContext(), image.imageAt(index), ImageSpan.ALIGN_BASELINE);
        this.image = image;
        this.clickable = canPlay;
        this.index = index;
    }

    public IconSet getImage() {
        return image;
    }
}
