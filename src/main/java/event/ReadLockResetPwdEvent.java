package event;

/**
 * Posted once a new read-lock password is set, so the find-password screens close.
 */
public final class ReadLockResetPwdEvent {
}
