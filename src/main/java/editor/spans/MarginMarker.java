package editor.spans;

/**
 * Paragraph spans that draw a marker (bullet, number, dash or check box) in their leading margin.
 */
public interface MarginMarker {
}
