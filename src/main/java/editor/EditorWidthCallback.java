package editor;

/**
 * Told the width of the note editor's text area once it is laid out, so that pictures are drawn
 * no wider than the text.
 */
public interface EditorWidthCallback {
    void onWidthChanged(int width);
}
