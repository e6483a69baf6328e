/*
 * Supplies a title and a subtitle string on request.
 */
package app.calendar2;

public interface InfoListener {
    String getTitle();

    String getSubtitle();
}
