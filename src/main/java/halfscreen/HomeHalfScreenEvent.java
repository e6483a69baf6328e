package halfscreen;

/**
 * Event with no payload that home pages subscribe to when the home screen goes half screen.
 */
public final class HomeHalfScreenEvent {
}
