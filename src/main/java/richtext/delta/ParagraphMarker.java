/*
 * Pairs a paragraph span with its BlockKind and derives an indent level from them: indent kinds
 * scale the span's pixel value by screen density, lists and quotes count as one level, and other
 * kinds count as zero.
 */
package richtext.delta;

import android.text.style.ParagraphStyle;

import editor.spans.IndentSpan;

import util.DeltaFormats;

public class ParagraphMarker implements ParagraphStyle {
	private final ParagraphStyle span;
	private final BlockKind kind;
	
	public ParagraphMarker(BlockKind kind, ParagraphStyle span) {
		this.kind = kind;
		this.span = span;
	}
	
	public int getIndent() {
		if (kind.isIndent()) {
			float density = DeltaFormats.getDensity();
			int x = ((IndentSpan) span).getValue();
			// Rounded to the nearest whole number, so a value of 48 at density 2.0 gives 24.
			int indent = Math.round(x / density);
			return indent;
		} else if (kind.isList() || kind.isQuote()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	public BlockKind getKind() {
		return kind;
	}
	
	@Override
	public String toString() {
		return kind.name() + " - " + span.getClass().getSimpleName();
	}
}
