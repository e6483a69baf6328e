/*
 * Holds a flat table of named int constants that other code reads by name, with no methods or
 * state of its own. Every value shares the upper half 0x7f01. Names run in alphabetical order and
 * values rise strictly down the list, so no two names share a value. Each field is a static final
 * int with a constant initializer, so Java copies the number into every class that reads it. A
 * changed value takes effect there only after those readers are recompiled.
 */
package app.image.loader;

public final class AnimResources {
    public static final int abc_fade_in = 0x7f010002;
    public static final int abc_fade_out = 0x7f010003;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010004;
    public static final int abc_popup_enter = 0x7f010005;
    public static final int abc_popup_exit = 0x7f010006;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010007;
    public static final int abc_slide_in_bottom = 0x7f010008;
    public static final int abc_slide_in_top = 0x7f010009;
    public static final int abc_slide_out_bottom = 0x7f01000a;
    public static final int abc_slide_out_top = 0x7f01000b;
    public static final int abc_tooltip_enter = 0x7f01000c;
    public static final int abc_tooltip_exit = 0x7f01000d;
    public static final int big_image_view_activity_transition_fade_in = 0x7f01002c;
    public static final int big_image_view_activity_transition_fade_out = 0x7f01002d;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01002e;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01002f;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010030;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010031;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010032;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010033;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010034;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010035;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010036;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010037;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010038;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010039;
    /**
     * Values skip numbers between neighbours: fade_in at 0x7f01003f and fade_in_150 at 0x7f010041
     * leave 0x7f010040 unused. A free value therefore cannot be inferred from position. Sorted
     * names and rising values stay aligned only if a new entry fits numerically between its
     * alphabetical neighbours.
     */
    public static final int fade_in = 0x7f01003f;
    public static final int fade_in_150 = 0x7f010041;
    public static final int fade_out = 0x7f010042;
    public static final int fade_out_150 = 0x7f010044;
    public static final int fragment_fast_out_extra_slow_in = 0x7f010047;
}
