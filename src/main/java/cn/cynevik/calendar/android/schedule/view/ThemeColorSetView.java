/*
 * A ConstraintLayout of eight color swatches and one stroke view that marks the selection. A click
 * or setSelectedColorType maps a swatch to a color type from 0 to 7 and stores it. The stroke is
 * then re-centred on that swatch through a ConstraintSet and optionally tinted, and the listener
 * gets the ThemeColors color. Views are bound in onFinishInflate, so a selection must not be set
 * before inflation finishes.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cynevik.android.R;

import app.schedule.model.ThemeColors;
import app.analytics.SoundPlayer;
import app.transition.TransitionHelper;

public class ThemeColorSetView extends ConstraintLayout {

    @BindView(R.ResourceIds.color_selected_stroke)
    View selectedStrokeView;
    @BindView(R.ResourceIds.color8)
    View color8;
    /**
     * Types 0 to 6 index this array in order; type 7 uses color8.
     */
    @BindViews({R.ResourceIds.color1, R.ResourceIds.color2, R.ResourceIds.color3, R.ResourceIds.color4, R.ResourceIds.color5, R.ResourceIds.color6, R.ResourceIds.color7})
    View[] colorViews;

    /**
     * Defaults to 7, the color8 swatch.
     */
    private int selectedColorType = 7;
    private OnColorSelectedListener selectListener;
    private final ConstraintSet constraintSet = new ConstraintSet();

    @BindView(R.ResourceIds.color8_rect)
    View color8_rect;

    public ThemeColorSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeColorSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The sound plays for every click, even for an id not matched below. Each swatch's rect id
     * selects its bound color view, and the stroke centres on that view.
     */
    @OnClick
    public void onColorClick(View view) {
        SoundPlayer.getInstance().playColorSelect();
        switch (view.getId()) {
            case R.id.color1_rect:
                select(colorViews[0], 0);
                break;
            case R.id.color2_rect:
                select(colorViews[1], 1);
                break;
            case R.id.color3_rect:
                select(colorViews[2], 2);
                break;
            case R.id.color4_rect:
                select(colorViews[3], 3);
                break;
            case R.id.color5_rect:
                select(colorViews[4], 4);
                break;
            case R.id.color6_rect:
                select(colorViews[5], 5);
                break;
            case R.id.color7_rect:
                select(colorViews[6], 6);
                break;
            case R.id.color8_rect:
                select(color8, 7);
                break;
            default:
                break;
        }
    }

    private void select(View view, int colorType) {
        // The type is stored before applySelection so the optional tint reads the new color; the
        // listener then gets the view, its theme color and the type.
        selectedColorType = colorType;
        applySelection(view);
        if (selectListener != null) {
            selectListener.onColorSelected(view, ThemeColors.getThemeColor(colorType), colorType);
        }
    }

    /**
     * Called at the end of XML inflation to allow an opportunity to bind to final children and finish setup.
     * At this point, all {@link #getChildCount() children} have been created to match their XML declarations.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens here, once the children exist; color8_rect gets its click listener here,
        // and only if it was found.
        ButterKnife.bind(this);
        if (color8_rect != null) {
            color8_rect.setOnClickListener(this::onColorClick);
        }
    }

    private void applySelection(View view) {
        TransitionHelper.beginTransition(this);
        // Starts from the current constraints so only the stroke's horizontal centring changes,
        // then applies them back; the transition begins before that change.
        constraintSet.clone(this);
        constraintSet.centerHorizontally(R.id.color_selected_stroke, view.getId());
        constraintSet.applyTo(this);
        if (selectedStrokeTinted) {
            selectedStrokeView.setBackgroundTintList(ColorStateList.valueOf(getSelectedColor()));
        }
    }

    public void setSelectedColorType(int colorType) {
        // Out-of-range types fall back to 7, so 9 selects color8. Because select is reused, the
        // listener is also notified for changes made in code.
        if (colorType < 0 || colorType >= 8) {
            colorType = 7;
        }
        selectedColorType = colorType;
        if (selectedColorType >= 7) {
            select(color8, selectedColorType);
        } else {
            select(colorViews[selectedColorType], selectedColorType);
        }
    }

    public int getSelectedColor() {
        return ThemeColors.getThemeColor(selectedColorType);
    }

    public int getSelectedColorType() {
        return selectedColorType;
    }

    public void setCallback(OnColorSelectedListener callback) {
        selectListener = callback;
    }

    /**
     * Whether tint the selectedStrokeView with selected color.
     */
    private boolean selectedStrokeTinted = false;

    /**
     * Affects only later selections; the stroke's current tint is left as is.
     */
    public void setSelectedStrokeTint(boolean tint) {
        selectedStrokeTinted = tint;
    }

    /**
     * Receives the swatch view, its ThemeColors color and its type from 0 to 7.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(View view, int color, int colorType);
    }
}
