/*
 * Declares a read-only list row with position, visibility, selection and several text fields.
 */
package app.note.model;

public interface ListEntry {

    int getPosition();

    boolean isVisible();

    String getTitle();

    String getContent();

    String getLabel();

    boolean isSelected();

    String getSubtitle();

}
