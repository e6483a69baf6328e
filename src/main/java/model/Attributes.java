package model;

import media.IconSet;

/**
 * Second media kind of a rendered note, beside images (the first). Notes hold none of it yet.
 */
public interface Attributes extends IconSet {
}
