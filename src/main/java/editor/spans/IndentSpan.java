/*
 * Leading-margin span for a fixed indent whose margin drops to zero when enabled is set.
 */
package editor.spans;

import android.text.style.LeadingMarginSpan;

public class IndentSpan extends LeadingMarginSpan.Standard implements ValueProvider<Integer>, Copyable<Integer> {
    private final int indent;
    private final boolean enabled;

    public IndentSpan(int indent, boolean contactPrivate, boolean weight, boolean smiles) {
        super(indent);
        this.indent = indent;
        // enabled is true only when contactPrivate and smiles are true and weight is false;
        // getLeadingMargin then returns 0.
        this.enabled = contactPrivate && smiles && !weight;
    }

    /**
     * Used by copy to carry over the flag that was already computed.
     */
    private IndentSpan(int indent, boolean enabled) {
        super(indent);
        this.indent = indent;
        this.enabled = enabled;
    }

    @Override
    public IndentSpan copy() { return new IndentSpan(indent, enabled); }

    /**
     * Reports the configured indent even when the margin is zero.
     */
    @Override
    public Integer getValue() { return indent; }

    @Override
    public int getLeadingMargin(boolean b) { return enabled ? 0 : indent; }
}
