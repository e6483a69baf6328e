package app.goal;

/**
 * Event posted on the app's event bus when a goal template is added to or removed from the
 * favourites; the template lists reload their favourite marks.
 */
public final class TemplateFavEvent {
}
