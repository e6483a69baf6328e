/*
 * Holds a single int compile-time constant, which javac inlines into each class that reads it.
 */
package com.wm.rteditor;

public final class CropImageIds {

    public static final int rte_crop_image = 2131623944;
}
