package model;

import media.IconSet;

/**
 * Third media kind of a rendered note, beside images (the first). Notes hold none of it yet.
 */
public interface AttachmentInfo extends IconSet {
}
