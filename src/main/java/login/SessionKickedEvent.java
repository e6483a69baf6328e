package login;

/**
 * Posted when the message socket learns that this session was signed out from another device.
 */
public class SessionKickedEvent {
}
