package app.model3;

/**
 * Posted once a contact request has been sent, so the add-contact screens close.
 */
public final class MsgAddContactFinishEvent {
}
