/*
 * Item decoration that puts a bottom line under every item and a right line beside all but the
 * last item of each run of period items, both lines built from the same width and spacing values.
 */
package app.dialog3;

import android.content.Context;

import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

public class SpacingStyleProvider extends Y_DividerItemDecoration {

    private final int period;
    private final int width;
    private final float spacing;

    public SpacingStyleProvider(Context context, int period, int width, float dashGap) {
        super(context);
        this.width = width;
        this.period = period;
        this.spacing = dashGap;
    }

    @Override
    public Y_Divider getDivider(int position) {
        // With period 3, positions 2, 5 and 8 give (position + 1) % 3 == 0 and get only the bottom
        // line; a period of zero throws ArithmeticException.
        if ((position + 1) % period == 0) { // last item in each period skips the extra side line
            return new Y_DividerBuilder()
                    .setBottomSideLine(true, width, spacing, 0, 0).create();
        } else {
            return new Y_DividerBuilder()
                    .setRightSideLine(true, width, spacing, 0, 0)
                    .setBottomSideLine(true, width, spacing, 0, 0).create();
        }
    }
}
