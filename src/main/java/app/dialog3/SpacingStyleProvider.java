package app.dialog3;

import android.content.Context;

import mn.b_2;
import mn.c_2;
import mn.d_2;

public class SpacingStyleProvider extends d_2 {

    private final int period;
    private final int width;
    private final float spacing;

    public SpacingStyleProvider(Context context, int period, int width, float dashGap) {
        super(context);
        this.width = width;
        this.period = period;
        this.spacing = dashGap;
    }

    /**
     * Position is zero-based: with period 3, positions 2, 5 and 8 take the first branch. Period
     * must be nonzero, or the modulo throws ArithmeticException.
     */
    @Override
    public b_2 j(int position) {
        if ((position + 1) % period == 0) { // last item in each period skips the extra side line
            return new c_2()
                    .b(true, width, spacing, 0, 0).a();
        } else {
            return new c_2()
                    .c(true, width, spacing, 0, 0)
                    .b(true, width, spacing, 0, 0).a();
        }
    }
}
