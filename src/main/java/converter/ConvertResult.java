/*
 * Bundles a converted text with the format it is in and the images it refers to, as the converters
 * hand them back; all three are set once in the constructor.
 */
package converter;

import java.util.List;

import media.IconSet;

/**
 * Text in a stored format, with the images it refers to.
 */
public class ConvertResult<I extends IconSet, A extends IconSet, V extends IconSet> {
    private final ConverterListener.ConverterCallback format;
    private final String content;
    /**
     * The caller's list itself, not a copy.
     */
    private final List<I> images;

    public ConvertResult(ConverterListener.ConverterCallback format, String content, List<I> images) {
        this.format = format;
        this.content = content;
        this.images = images;
    }

    public ConverterListener.ConverterCallback getFormat() {
        return format;
    }

    public String getContent() {
        return content;
    }

    public List<I> getImages() {
        return images;
    }
}
