package render;

import media.IconSet;

/**
 * Supplies the media that rendered text shows: the attachment for a stored path and the width
 * images are drawn at.
 */
public interface RenderContext<I extends IconSet, A extends IconSet, V extends IconSet> {
    I getAttachment(String path);

    /** Largest width in pixels of an inline image; 0 draws images at their own size. */
    int getImageSpanConfig();
}
