/*
 * Draws a non-negative whole number as a row of digit images, one drawable per decimal digit,
 * taken from one of six image sets chosen by a style index. setNumber stores the value and style,
 * picks the digit size and requests layout and a redraw. onMeasure then sizes the view to exactly
 * fit the digits, and onDraw places the images left to right. The size depends on the detail flag
 * and on how many digits there are, and it is only worked out again inside setNumber.
 */
package cn.cynevik.calendar.android.reminder.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class ReminderDaysNumView extends View {

    /**
     * Digit sizes in dp for detail mode, for numbers of up to three digits, and for longer
     * numbers; the constructor assigns them and updateDigitSize turns them into px.
     */
    final private int detailWidth // 38
            , detailHeight // 68
            , normalWidth // 40
            , normalHeight // 66
            , smallWidth // 27
            , smallHeight // 44
            ;

    /**
     * Current digit size and gap in px, used by both onMeasure and onDraw so that the measured
     * width matches the drawing.
     */
    private int digitWidth, digitHeight, digitSpacing;
    /**
     * Kept from 0 to 99999 by setNumber, so it has one to five digits.
     */
    private int number = 0;
    /**
     * Any value other than 1 to 5 draws with the style 0 images.
     */
    private int styleIndex;
    /**
     * Read only by updateDigitSize, so a change matters from the next setNumber on.
     */
    private boolean fromDetail;


    public ReminderDaysNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalWidth = 40;
        normalHeight = 66;
        smallWidth = 27;
        smallHeight = 44;
        detailWidth = 38;
        detailHeight = 68;
        initSizes();
    }

    /**
     * Detail mode uses one fixed size with no gap. Otherwise a number with four or more digits
     * uses the smaller size so the row stays narrow.
     */
    private void updateDigitSize(int number) {
        if (fromDetail) {
            digitWidth = AppUtils.dpToPx(detailWidth);
            digitHeight = AppUtils.dpToPx(detailHeight);
            digitSpacing = 0;
        } else {
            digitSpacing = AppUtils.dpToPx(2.0f);
            // For example 365 has three digits and gets the 40 by 66 dp size, while 1024 has four
            // and gets 27 by 44 dp.
            if (String.valueOf(number).length() < 4) {
                digitWidth = AppUtils.dpToPx(normalWidth);
                digitHeight = AppUtils.dpToPx(normalHeight);
            } else {
                digitWidth = AppUtils.dpToPx(smallWidth);
                digitHeight = AppUtils.dpToPx(smallHeight);
            }
        }
    }

    /**
     * Maps styleIndex to an image set; each getter returns the image for one digit.
     */
    private Drawable getDigitDrawable(int digit) {
        switch (styleIndex) {
            case 0:
                return getWhiteBlueDigit(digit);
            case 1:
                return getWhiteOrangeDigit(digit);
            case 2:
                return getBlueWhiteDigit(digit);
            case 3:
                return getOrangeWhiteDigit(digit);
            case 4:
                return getWhiteLightDigit(digit);
            case 5:
                return getBlackLightDigit(digit);
            default:
                return getWhiteBlueDigit(digit);
        }
    }

    /**
     * Gives the normal non-detail size so the view can be measured before any setNumber call.
     */
    private void initSizes() {
        digitWidth = AppUtils.dpToPx(40.0f);
        digitHeight = AppUtils.dpToPx(66.0f);
        digitSpacing = AppUtils.dpToPx(2.0f);
    }

    /**
     * Negative values are drawn by their magnitude, so -12 shows as 12.
     */
    public void setNumber(int number, int styleIndex) {
        if (number < 0)
            number = Math.abs(number);

        // Caps the value at five digits: 123456 is drawn as 99999.
        if (number > 99999)
            number = 99999;

        this.number = number;
        this.styleIndex = styleIndex;

        // The digit count may have changed the size, and the width depends on it, so layout is
        // requested as well as a redraw.
        updateDigitSize(number);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        // Uses the decimal text of number to get its digits in order, most significant first.
        char[] chars = String.valueOf(number).toCharArray();

        int count = 1, i;
        for (char ch : chars) {
            // Each character is a single digit 0 to 9, because number is never negative.
            i = Integer.valueOf(String.valueOf(ch));
            Drawable d = getDigitDrawable(i);
            // A digit's left edge is its zero-based index times width plus gap; for example, the
            // third digit of 365 starts at 2 × (digitWidth + digitSpacing).
            int xpos = (count - 1) * (digitWidth + digitSpacing);
            d.setBounds(xpos, 0, xpos + digitWidth, digitHeight);
            d.draw(canvas);

            count++;
        }

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int len = String.valueOf(number).length();
        int width = digitWidth * len + digitSpacing * (len - 1);
        // Both sizes are forced EXACTLY, so parent constraints and layout params do not change the
        // view's size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(digitHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Images for style 2; any value outside 1 to 9 falls back to the 0 image, as in the other
     * getters.
     */
    private Drawable getBlueWhiteDigit(int n) {
        int resId = R.drawable.dsm_blue_white_0;
        switch (n) {
            case 1:
                resId = R.drawable.dsm_blue_white_1;
                break;
            case 2:
                resId = R.drawable.dsm_blue_white_2;
                break;
            case 3:
                resId = R.drawable.dsm_blue_white_3;
                break;
            case 4:
                resId = R.drawable.dsm_blue_white_4;
                break;
            case 5:
                resId = R.drawable.dsm_blue_white_5;
                break;
            case 6:
                resId = R.drawable.dsm_blue_white_6;
                break;
            case 7:
                resId = R.drawable.dsm_blue_white_7;
                break;
            case 8:
                resId = R.drawable.dsm_blue_white_8;
                break;
            case 9:
                resId = R.drawable.dsm_blue_white_9;
                break;
            default:
                break;
        }
        // A drawable is loaded from resources for every digit on every draw, and its bounds are
        // set in onDraw just before drawing.
        return getResources().getDrawable(resId);
    }

    /**
     * Images for style 5.
     */
    private Drawable getBlackLightDigit(int n) {
        int resId = R.drawable.ic_detail_dsm_num_black_l_0;
        switch (n) {
            case 1:
                resId = R.drawable.ic_detail_dsm_num_black_l_1;
                break;
            case 2:
                resId = R.drawable.ic_detail_dsm_num_black_l_2;
                break;
            case 3:
                resId = R.drawable.ic_detail_dsm_num_black_l_3;
                break;
            case 4:
                resId = R.drawable.ic_detail_dsm_num_black_l_4;
                break;
            case 5:
                resId = R.drawable.ic_detail_dsm_num_black_l_5;
                break;
            case 6:
                resId = R.drawable.ic_detail_dsm_num_black_l_6;
                break;
            case 7:
                resId = R.drawable.ic_detail_dsm_num_black_l_7;
                break;
            case 8:
                resId = R.drawable.ic_detail_dsm_num_black_l_8;
                break;
            case 9:
                resId = R.drawable.ic_detail_dsm_num_black_l_9;
                break;
            default:
                break;
        }
        return getResources().getDrawable(resId);
    }


    /**
     * Images for style 4.
     */
    private Drawable getWhiteLightDigit(int n) {
        int resId = R.drawable.ic_detail_dsm_num_white_l_0;
        switch (n) {
            case 1:
                resId = R.drawable.ic_detail_dsm_num_white_l_1;
                break;
            case 2:
                resId = R.drawable.ic_detail_dsm_num_white_l_2;
                break;
            case 3:
                resId = R.drawable.ic_detail_dsm_num_white_l_3;
                break;
            case 4:
                resId = R.drawable.ic_detail_dsm_num_white_l_4;
                break;
            case 5:
                resId = R.drawable.ic_detail_dsm_num_white_l_5;
                break;
            case 6:
                resId = R.drawable.ic_detail_dsm_num_white_l_6;
                break;
            case 7:
                resId = R.drawable.ic_detail_dsm_num_white_l_7;
                break;
            case 8:
                resId = R.drawable.ic_detail_dsm_num_white_l_8;
                break;
            case 9:
                resId = R.drawable.ic_detail_dsm_num_white_l_9;
                break;
            default:
                break;
        }
        return getResources().getDrawable(resId);
    }

    /**
     * Images for style 3.
     */
    private Drawable getOrangeWhiteDigit(int n) {
        int resId = R.drawable.dsm_orange_white_0;
        switch (n) {
            case 1:
                resId = R.drawable.dsm_orange_white_1;
                break;
            case 2:
                resId = R.drawable.dsm_orange_white_2;
                break;
            case 3:
                resId = R.drawable.dsm_orange_white_3;
                break;
            case 4:
                resId = R.drawable.dsm_orange_white_4;
                break;
            case 5:
                resId = R.drawable.dsm_orange_white_5;
                break;
            case 6:
                resId = R.drawable.dsm_orange_white_6;
                break;
            case 7:
                resId = R.drawable.dsm_orange_white_7;
                break;
            case 8:
                resId = R.drawable.dsm_orange_white_8;
                break;
            case 9:
                resId = R.drawable.dsm_orange_white_9;
                break;
            default:
                break;
        }
        return getResources().getDrawable(resId);
    }

    /**
     * Images for style 0, and for any style index outside 0 to 5.
     */
    private Drawable getWhiteBlueDigit(int n) {
        int resId = R.drawable.dsm_white_blue_0;
        switch (n) {
            case 1:
                resId = R.drawable.dsm_white_blue_1;
                break;
            case 2:
                resId = R.drawable.dsm_white_blue_2;
                break;
            case 3:
                resId = R.drawable.dsm_white_blue_3;
                break;
            case 4:
                resId = R.drawable.dsm_white_blue_4;
                break;
            case 5:
                resId = R.drawable.dsm_white_blue_5;
                break;
            case 6:
                resId = R.drawable.dsm_white_blue_6;
                break;
            case 7:
                resId = R.drawable.dsm_white_blue_7;
                break;
            case 8:
                resId = R.drawable.dsm_white_blue_8;
                break;
            case 9:
                resId = R.drawable.dsm_white_blue_9;
                break;
            default:
                break;
        }
        return getResources().getDrawable(resId);
    }

    /**
     * Images for style 1.
     */
    private Drawable getWhiteOrangeDigit(int n) {
        int resId = R.drawable.dsm_white_orange_0;
        switch (n) {
            case 1:
                resId = R.drawable.dsm_white_orange_1;
                break;
            case 2:
                resId = R.drawable.dsm_white_orange_2;
                break;
            case 3:
                resId = R.drawable.dsm_white_orange_3;
                break;
            case 4:
                resId = R.drawable.dsm_white_orange_4;
                break;
            case 5:
                resId = R.drawable.dsm_white_orange_5;
                break;
            case 6:
                resId = R.drawable.dsm_white_orange_6;
                break;
            case 7:
                resId = R.drawable.dsm_white_orange_7;
                break;
            case 8:
                resId = R.drawable.dsm_white_orange_8;
                break;
            case 9:
                resId = R.drawable.dsm_white_orange_9;
                break;
            default:
                break;
        }
        return getResources().getDrawable(resId);
    }

    /**
     * Does not resize or redraw; call it before setNumber for it to take effect.
     */
    public void setFromDetail(boolean fromDetail) {
        this.fromDetail = fromDetail;
    }
}
