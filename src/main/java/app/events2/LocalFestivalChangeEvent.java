package app.events2;

/**
 * Posted after local festivals were written for new years, so schedule lists reload.
 */
public final class LocalFestivalChangeEvent {
}
