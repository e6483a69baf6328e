/*
 * Checked exception that carries only a message, used for mind map format errors.
 */
package app.mindmap.style;

public class MindMapFormatException extends Exception {

    public MindMapFormatException(String pMessage) {
        super(pMessage);
    }
}
