/*
 * Wires a ThemeColorSetView to its layout through ButterKnife. The constructor looks up the stroke
 * view, the eighth color views and seven swatches, and assigns them into the target's fields. It
 * also gives each of seven rect views a click listener that passes the clicked view to
 * target.onColorClick. unbind reverses all of this by nulling the target's fields and detaching
 * every listener, and it may run only once per binding.
 */
package cn.cynevik.calendar.android.schedule.view;

import android.view.View;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ThemeColorSetView_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind, where null marks a binding that is already
     * released and makes a second unbind fail.
     */
    private ThemeColorSetView target;

    /**
     * These rect references are kept here only so unbind can later remove the listeners attached
     * in the constructor, because the target receives no field for them.
     */
    private View color1Rect;
    private View color2Rect;
    private View color3Rect;
    private View color4Rect;
    private View color5Rect;
    private View color6Rect;
    private View color7Rect;

    public ThemeColorSetView_ViewBinding(final ThemeColorSetView target, View source) {
        this.target = target;

        // findRequiredView throws, with the quoted description in its message, when source lacks
        // the id. A layout missing this view therefore fails at bind time rather than later.
        target.selectedStrokeView = Utils.findRequiredView(source, R.ResourceIds.color_selected_stroke, "field 'selectedStrokeView'");
        // Unlike the required lookups, plain findViewById leaves color8 and color8_rect null when
        // the layout lacks the id, so target code must tolerate null for these two.
        target.color8 = source.findViewById(R.ResourceIds.color8);
        target.color8_rect = source.findViewById(R.ResourceIds.color8_rect);
        color1Rect = Utils.findRequiredView(source, R.ResourceIds.color1_rect, "method 'onColorClick'");
        // Each listener captures target, which is why unbind must detach it. The same handler
        // serves all seven rects, so onColorClick must tell them apart by the view passed in.
        color1Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color2Rect = Utils.findRequiredView(source, R.ResourceIds.color2_rect, "method 'onColorClick'");
        color2Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color3Rect = Utils.findRequiredView(source, R.ResourceIds.color3_rect, "method 'onColorClick'");
        color3Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color4Rect = Utils.findRequiredView(source, R.ResourceIds.color4_rect, "method 'onColorClick'");
        color4Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color5Rect = Utils.findRequiredView(source, R.ResourceIds.color5_rect, "method 'onColorClick'");
        color5Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color6Rect = Utils.findRequiredView(source, R.ResourceIds.color6_rect, "method 'onColorClick'");
        color6Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        color7Rect = Utils.findRequiredView(source, R.ResourceIds.color7_rect, "method 'onColorClick'");
        color7Rect.setOnClickListener(new DebouncedClickListener() { @Override public void onClicked(View p0) {target.onColorClick(p0);
        }
        });
        // The order color1 to color7 fixes each swatch's index in colorViews. Every element comes
        // from a required lookup, so none is null and all seven stay after filtering.
        target.colorViews = Utils.arrayFilteringNull(new View[]{Utils.findRequiredView(source, R.ResourceIds.color1, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color2, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color3, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color4, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color5, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color6, "field 'colorViews'")
                , Utils.findRequiredView(source, R.ResourceIds.color7, "field 'colorViews'")});
    }

    @Override public void unbind() {
        ThemeColorSetView target = this.target;
        // A second unbind throws IllegalStateException here instead of failing on the rect fields
        // already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the resets below, so the binding is already marked released even if a
        // later step throws.
        this.target = null;

        target.selectedStrokeView = null;
        target.color8 = null;
        target.color8_rect = null;
        target.colorViews = null;

        // Detaching each listener drops its captured reference to target, so the views stop
        // keeping the released view reachable through their click handlers.
        color1Rect.setOnClickListener(null);
        color1Rect = null;
        color2Rect.setOnClickListener(null);
        color2Rect = null;
        color3Rect.setOnClickListener(null);
        color3Rect = null;
        color4Rect.setOnClickListener(null);
        color4Rect = null;
        color5Rect.setOnClickListener(null);
        color5Rect = null;
        color6Rect.setOnClickListener(null);
        color6Rect = null;
        color7Rect.setOnClickListener(null);
        color7Rect = null;
    }
}
