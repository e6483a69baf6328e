package nav.tab;

/**
 * Asks the main screen to start the QR code scanner (camera permission first).
 */
public final class StartQRCodeScannerEvent {
}
