/*
 * Subclasses BlockQuoteSpan without adding any behavior, so the span is available under this
 * package.
 */
package app.compat;

import editor.spans.BlockQuoteSpan;

public class CompatBase extends BlockQuoteSpan {
}
