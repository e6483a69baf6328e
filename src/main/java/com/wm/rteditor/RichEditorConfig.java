package com.wm.rteditor;

/**
 * Switches of the rich-text editor.
 */
public final class RichEditorConfig {
    /** Shades span starts and ends so paragraph spans can be seen while debugging. */
    public static final boolean DEBUG = false;

    private RichEditorConfig() {
    }
}
