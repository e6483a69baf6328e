package error;

/**
 * Rejects a bind or sync while the calendar's subscription is being cancelled.
 */
public final class VoiceResponse extends Exception {

    public VoiceResponse() {
    }
}
