/*
 * Builds the font keyboard for a note toolbar menu item and turns taps on its icons into coded
 * events. The factory holds one callback and gives it to every FontKeyboardItem it creates. Each
 * item inflates its layout in createView, binds seventeen icons and then attaches click handlers,
 * in that order. A heading or color tap stores the choice, moves the selected highlight within its
 * group and then sends a fixed CodedName to the callback. Left, right and enter taps only send
 * their event. The public setters change the highlight without sending any event, and they need
 * createView to have run first.
 */
package app.note.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.named.CodedName;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbar;
import cn.cynevik.assistant.android.notes.view.note.NoteToolbarCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Carries no selection state of its own; every creator it returns gets a fresh state but shares
 * the same callback instance.
 */
public final class FontKeyboardItemFactory implements NoteToolbar.KeyboardProvider {
    /**
     * Handed unchanged to each FontKeyboardItem, so all keyboards built by one factory report to
     * the same receiver.
     */
    private final NoteToolbarCallback keyEventListener;

    /**
     * Rejects a null callback at once, so later taps never reach a missing listener.
     */
    public FontKeyboardItemFactory(NoteToolbarCallback onKeyEventListener) {
        Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");
        this.keyEventListener = onKeyEventListener;
    }

    /**
     * The context is only null-checked and never used; every call builds a new FontKeyboardItem,
     * so two calls give two independent selection states that report to the same callback.
     */
    @Override
    public NoteToolbar.KeyboardViewCreator createKeyboardViewCreator(Context context, NoteToolbar.KeyboardMenuItem keyboardMenuItem) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
        return new FontKeyboardItem(keyboardMenuItem, this.keyEventListener);
    }

    /**
     * Owns one inflated keyboard view and two separate selection groups, headings and colors, with
     * at most one highlighted icon per group; navigation keys have no state.
     */
    public static final class FontKeyboardItem implements NoteToolbar.KeyboardViewCreator {

        /**
         * Event objects for the ten color swatches with codes 20 to 29; they are built once in the
         * constructor and the same instance goes out on every tap.
         */
        private final CodedName defaultColorItem;
        private final CodedName color1Item;
        private final CodedName color2Item;
        private final CodedName color3Item;
        private final CodedName color4Item;
        private final CodedName color5Item;
        private final CodedName color6Item;
        private final CodedName color7Item;
        private final CodedName color8Item;
        private final CodedName color9Item;

        /**
         * Every icon field stays null until bindViews runs inside createView; any method that
         * reads one before then throws UninitializedPropertyAccessException through the Kotlin
         * intrinsic checks.
         */
        private ImageView h1Icon;
        private ImageView h2Icon;
        private ImageView h3Icon;
        private ImageView textIcon;
        private ImageView defaultColorIcon;
        private ImageView color1Icon;
        private ImageView color2Icon;
        private ImageView color3Icon;
        private ImageView color4Icon;
        private ImageView color5Icon;
        private ImageView color6Icon;
        private ImageView color7Icon;
        private ImageView color8Icon;
        private ImageView color9Icon;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private ImageView enterIcon;
        /**
         * Passed back as the first argument of every onAction call, so the receiver can tell which
         * toolbar item the event came from.
         */
        private final NoteToolbar.KeyboardMenuItem keyboardMenuItem;
        private final NoteToolbarCallback keyEventListener;
        /**
         * Event objects for the heading and navigation keys, reused for every tap like the color
         * ones.
         */
        private final CodedName h1Item;
        private final CodedName h2Item;
        private final CodedName h3Item;
        private final CodedName textItem;
        private final CodedName leftItem;
        private final CodedName rightItem;
        private final CodedName enterItem;
        /**
         * Starts null, which updateHeadingSelection treats like NONE and deselects all four
         * heading icons.
         */
        private HeadingOption selectedHeading;
        /**
         * Starts null; ColorOption has no clearing constant, so null is the only value that
         * deselects every swatch.
         */
        private ColorOption selectedColor;

        /**
         * H1, H2, H3 and TEXT each match one icon; NONE has no icon and clears the group, the same
         * as null.
         */
        public enum HeadingOption {
            H1,
            H2,
            H3,
            TEXT,
            NONE
        }

        /**
         * DEFAULT and COLOR_1 to COLOR_9 match the ten swatch icons one to one through the switch
         * in updateColorSelection, not through their ordinals.
         */
        public enum ColorOption {
            DEFAULT,
            COLOR_1,
            COLOR_2,
            COLOR_3,
            COLOR_4,
            COLOR_5,
            COLOR_6,
            COLOR_7,
            COLOR_8,
            COLOR_9
        }

        /**
         * Builds all seventeen event objects once, so a listener that compares events by identity
         * sees the same object on each tap of the same key. Codes run as text 1, H1 to H3 as 2 to
         * 4, default color 20, colors 21 to 29, left 30, right 31 and enter 32.
         */
        public FontKeyboardItem(NoteToolbar.KeyboardMenuItem keyboardMenuItem, NoteToolbarCallback onKeyEventListener) {
            Intrinsics.checkNotNullParameter(keyboardMenuItem, "keyboardMenuItem");
            Intrinsics.checkNotNullParameter(onKeyEventListener, "onKeyEventListener");
            this.keyboardMenuItem = keyboardMenuItem;
            this.keyEventListener = onKeyEventListener;
            this.h1Item = new CodedName(2, "H1", null, 4, null);
            this.h2Item = new CodedName(3, "H2", null, 4, null);
            this.h3Item = new CodedName(4, "H3", null, 4, null);
            // Text takes code 1, below the heading codes 2 to 4, although it comes fourth in the
            // icon order.
            this.textItem = new CodedName(1, "Text", null, 4, null);
            this.defaultColorItem = new CodedName(20, "默认颜色", null, 4, null);
            // Color n takes code 20 plus n; for example COLOR_5 sends code 25 and DEFAULT sends
            // 20.
            this.color1Item = new CodedName(21, "颜色1", null, 4, null);
            this.color2Item = new CodedName(22, "颜色2", null, 4, null);
            this.color3Item = new CodedName(23, "颜色3", null, 4, null);
            this.color4Item = new CodedName(24, "颜色4", null, 4, null);
            this.color5Item = new CodedName(25, "颜色5", null, 4, null);
            this.color6Item = new CodedName(26, "颜色6", null, 4, null);
            this.color7Item = new CodedName(27, "颜色7", null, 4, null);
            this.color8Item = new CodedName(28, "颜色8", null, 4, null);
            this.color9Item = new CodedName(29, "颜色9", null, 4, null);
            // The navigation keys take codes 30 to 32, after the color range.
            this.leftItem = new CodedName(30, "左", null, 4, null);
            this.rightItem = new CodedName(31, "右", null, 4, null);
            this.enterItem = new CodedName(32, "Enter", null, 4, null);
        }


        /**
         * Looks up the seventeen icons in the inflated layout by id and stores them in the fields.
         * A missing id makes the not-null check throw, and a view of another type fails the
         * ImageView cast, so the layout must contain all seventeen ids as ImageViews.
         */
        private void bindViews(View rootView) {
            View findViewById = rootView.findViewById(R.id.iv_h1);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.h1Icon = (ImageView) findViewById;
            View findViewById2 = rootView.findViewById(R.id.iv_h2);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.h2Icon = (ImageView) findViewById2;
            View findViewById3 = rootView.findViewById(R.id.iv_h3);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.h3Icon = (ImageView) findViewById3;
            View findViewById4 = rootView.findViewById(R.id.iv_text);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.textIcon = (ImageView) findViewById4;
            View findViewById5 = rootView.findViewById(R.id.iv_color_default);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.defaultColorIcon = (ImageView) findViewById5;
            View findViewById6 = rootView.findViewById(R.id.iv_color_1);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
            this.color1Icon = (ImageView) findViewById6;
            View findViewById7 = rootView.findViewById(R.id.iv_color_2);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
            this.color2Icon = (ImageView) findViewById7;
            View findViewById8 = rootView.findViewById(R.id.iv_color_3);
            Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
            this.color3Icon = (ImageView) findViewById8;
            View findViewById9 = rootView.findViewById(R.id.iv_color_4);
            Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
            this.color4Icon = (ImageView) findViewById9;
            View findViewById10 = rootView.findViewById(R.id.iv_color_5);
            Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
            this.color5Icon = (ImageView) findViewById10;
            View findViewById11 = rootView.findViewById(R.id.iv_color_6);
            Intrinsics.checkNotNullExpressionValue(findViewById11, "findViewById(...)");
            this.color6Icon = (ImageView) findViewById11;
            View findViewById12 = rootView.findViewById(R.id.iv_color_7);
            Intrinsics.checkNotNullExpressionValue(findViewById12, "findViewById(...)");
            this.color7Icon = (ImageView) findViewById12;
            View findViewById13 = rootView.findViewById(R.id.iv_color_8);
            Intrinsics.checkNotNullExpressionValue(findViewById13, "findViewById(...)");
            this.color8Icon = (ImageView) findViewById13;
            View findViewById14 = rootView.findViewById(R.id.iv_color_9);
            Intrinsics.checkNotNullExpressionValue(findViewById14, "findViewById(...)");
            this.color9Icon = (ImageView) findViewById14;
            View findViewById15 = rootView.findViewById(R.id.iv_left);
            Intrinsics.checkNotNullExpressionValue(findViewById15, "findViewById(...)");
            this.leftIcon = (ImageView) findViewById15;
            View findViewById16 = rootView.findViewById(R.id.iv_right);
            Intrinsics.checkNotNullExpressionValue(findViewById16, "findViewById(...)");
            this.rightIcon = (ImageView) findViewById16;
            View findViewById17 = rootView.findViewById(R.id.iv_enter);
            Intrinsics.checkNotNullExpressionValue(findViewById17, "findViewById(...)");
            this.enterIcon = (ImageView) findViewById17;
        }

        /**
         * Gathers the ten swatch icons in a fixed order, then sets each one's selected flag so
         * that only the icon matching selectedColor stays selected. For example, with COLOR_3 only
         * iconArr[3] is selected and the other nine are cleared. The match compares View objects,
         * which by default uses identity.
         */
        private void updateColorSelection() {
            // Size 10 must equal the number of swatches; the clearing loop below uses the same
            // bound.
            ImageView[] iconArr = new ImageView[10];
            ImageView imageView = this.defaultColorIcon;
            ImageView imageView2 = null;
            // Throws if createView has not bound the views yet, so this method must not run before
            // the keyboard view exists.
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColorDefault");
                imageView = null;
            }
            iconArr[0] = imageView;
            ImageView imageView3 = this.color1Icon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor1");
                imageView3 = null;
            }
            iconArr[1] = imageView3;
            ImageView imageView4 = this.color2Icon;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor2");
                imageView4 = null;
            }
            iconArr[2] = imageView4;
            ImageView imageView5 = this.color3Icon;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor3");
                imageView5 = null;
            }
            iconArr[3] = imageView5;
            ImageView imageView6 = this.color4Icon;
            if (imageView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor4");
                imageView6 = null;
            }
            iconArr[4] = imageView6;
            ImageView imageView7 = this.color5Icon;
            if (imageView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor5");
                imageView7 = null;
            }
            iconArr[5] = imageView7;
            ImageView imageView8 = this.color6Icon;
            if (imageView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor6");
                imageView8 = null;
            }
            iconArr[6] = imageView8;
            ImageView imageView9 = this.color7Icon;
            if (imageView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor7");
                imageView9 = null;
            }
            iconArr[7] = imageView9;
            ImageView imageView10 = this.color8Icon;
            if (imageView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor8");
                imageView10 = null;
            }
            iconArr[8] = imageView10;
            ImageView imageView11 = this.color9Icon;
            if (imageView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor9");
            } else {
                imageView2 = imageView11;
            }
            iconArr[9] = imageView2;
            ColorOption color = this.selectedColor;
            // Handled before the switch because switching on a null enum throws
            // NullPointerException; null clears every swatch.
            if (color == null) {
                for (int i = 0; i < 10; i++) {
                    iconArr[i].setSelected(false);
                }
                return;
            }
            // Each case repeats the same loop against a different target icon; adding a
            // ColorOption constant needs a new icon, array slot and case here.
            switch (color) {
                case DEFAULT:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.defaultColorIcon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColorDefault");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_1:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color1Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor1");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_2:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color2Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor2");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_3:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color3Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor3");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_4:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color4Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor4");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_5:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color5Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor5");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_6:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color6Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor6");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_7:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color7Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor7");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_8:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color8Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor8");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case COLOR_9:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.color9Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivColor9");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                // A constant with no case falls here and leaves every selected flag unchanged.
                default:
                    return;
            }
        }

        /**
         * Works like updateColorSelection over the four heading icons in the order H1, H2, H3,
         * Text. For example, H2 selects iconArr[1] and clears the other three.
         */
        private void updateHeadingSelection() {
            ImageView[] iconArr = new ImageView[4];
            ImageView imageView = this.h1Icon;
            ImageView imageView2 = null;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH1");
                imageView = null;
            }
            iconArr[0] = imageView;
            ImageView imageView3 = this.h2Icon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH2");
                imageView3 = null;
            }
            iconArr[1] = imageView3;
            ImageView imageView4 = this.h3Icon;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH3");
                imageView4 = null;
            }
            iconArr[2] = imageView4;
            // The last slot is filled through a separate variable, but the check still throws if
            // the text icon is not bound.
            ImageView imageView5 = this.textIcon;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivText");
            } else {
                imageView2 = imageView5;
            }
            iconArr[3] = imageView2;
            HeadingOption heading = this.selectedHeading;
            // Null is handled before the switch, as in the color method, and clears all four
            // icons.
            if (heading == null) {
                for (int i = 0; i < 4; i++) {
                    iconArr[i].setSelected(false);
                }
                return;
            }
            switch (heading) {
                case H1:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.h1Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivH1");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case H2:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.h2Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivH2");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case H3:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.h3Icon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivH3");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                case TEXT:
                    for (ImageView icon : iconArr) {
                        ImageView chosen = this.textIcon;
                        if (chosen == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ivText");
                            chosen = null;
                        }
                        icon.setSelected(Intrinsics.areEqual(icon, chosen));
                    }
                    return;
                // NONE has no icon to match, so it uses the same clearing loop as null.
                case NONE:
                    for (int i = 0; i < 4; i++) {
                        iconArr[i].setSelected(false);
                    }
                    return;
                default:
                    return;
            }
        }

        /**
         * Attaches one click handler to each of the seventeen icons. Each lambda captures this
         * item, so the handler reads and writes this item's selection state. It must run after
         * bindViews, since each field check throws on an unbound icon.
         */
        private void bindClickListeners() {
            ImageView imageView = this.h1Icon;
            ImageView enterView = null;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH1");
                imageView = null;
            }
            // The click View argument is passed on but not used by any handler.
            imageView.setOnClickListener(vv -> onH1Click(this, vv));
            ImageView imageView2 = this.h2Icon;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH2");
                imageView2 = null;
            }
            imageView2.setOnClickListener(vv -> onH2Click(this, vv));
            ImageView imageView3 = this.h3Icon;
            if (imageView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivH3");
                imageView3 = null;
            }
            imageView3.setOnClickListener(vv -> onH3Click(this, vv));
            ImageView imageView4 = this.textIcon;
            if (imageView4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivText");
                imageView4 = null;
            }
            imageView4.setOnClickListener(vv -> onTextClick(this, vv));
            ImageView imageView5 = this.defaultColorIcon;
            if (imageView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColorDefault");
                imageView5 = null;
            }
            imageView5.setOnClickListener(vv -> onDefaultColorClick(this, vv));
            ImageView imageView6 = this.color1Icon;
            if (imageView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor1");
                imageView6 = null;
            }
            imageView6.setOnClickListener(vv -> onColor1Click(this, vv));
            ImageView imageView7 = this.color2Icon;
            if (imageView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor2");
                imageView7 = null;
            }
            imageView7.setOnClickListener(vv -> onColor2Click(this, vv));
            ImageView imageView8 = this.color3Icon;
            if (imageView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor3");
                imageView8 = null;
            }
            imageView8.setOnClickListener(vv -> onColor3Click(this, vv));
            ImageView imageView9 = this.color4Icon;
            if (imageView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor4");
                imageView9 = null;
            }
            imageView9.setOnClickListener(vv -> onColor4Click(this, vv));
            ImageView imageView10 = this.color5Icon;
            if (imageView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor5");
                imageView10 = null;
            }
            imageView10.setOnClickListener(vv -> onColor5Click(this, vv));
            ImageView imageView11 = this.color6Icon;
            if (imageView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor6");
                imageView11 = null;
            }
            imageView11.setOnClickListener(vv -> onColor6Click(this, vv));
            ImageView imageView12 = this.color7Icon;
            if (imageView12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor7");
                imageView12 = null;
            }
            imageView12.setOnClickListener(vv -> onColor7Click(this, vv));
            ImageView imageView13 = this.color8Icon;
            if (imageView13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor8");
                imageView13 = null;
            }
            imageView13.setOnClickListener(vv -> onColor8Click(this, vv));
            ImageView imageView14 = this.color9Icon;
            if (imageView14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivColor9");
                imageView14 = null;
            }
            imageView14.setOnClickListener(vv -> onColor9Click(this, vv));
            // The three navigation keys send events only and change no highlight.
            ImageView imageView15 = this.leftIcon;
            if (imageView15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivLeft");
                imageView15 = null;
            }
            imageView15.setOnClickListener(vv -> onLeftClick(this, vv));
            ImageView imageView16 = this.rightIcon;
            if (imageView16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivRight");
                imageView16 = null;
            }
            imageView16.setOnClickListener(vv -> onRightClick(this, vv));
            ImageView imageView17 = this.enterIcon;
            if (imageView17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivEnter");
            } else {
                enterView = imageView17;
            }
            enterView.setOnClickListener(vv -> onEnterClick(this, vv));
        }

        /**
         * The order is fixed: store the choice, refresh the highlight, then notify. So the icon
         * already shows H1 when onAction runs, and a listener that calls setSelectedHeading from
         * onAction overrides this choice. Sends code 2.
         */
        private static final void onH1Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedHeading = HeadingOption.H1;
            keyboardItem.updateHeadingSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.h1Item);
        }

        /**
         * Same order as onH1Click; selects H2 and sends code 3.
         */
        private static final void onH2Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedHeading = HeadingOption.H2;
            keyboardItem.updateHeadingSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.h2Item);
        }

        /**
         * Same order as onH1Click; selects H3 and sends code 4.
         */
        private static final void onH3Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedHeading = HeadingOption.H3;
            keyboardItem.updateHeadingSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.h3Item);
        }

        /**
         * Same order as onH1Click; selects TEXT and sends code 1.
         */
        private static final void onTextClick(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedHeading = HeadingOption.TEXT;
            keyboardItem.updateHeadingSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.textItem);
        }

        /**
         * Stores DEFAULT, moves the color highlight to the default swatch, then sends code 20; the
         * heading group is not touched.
         */
        private static final void onDefaultColorClick(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.DEFAULT;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.defaultColorItem);
        }

        /**
         * Selects COLOR_1 and sends code 21, in the same order as the other color handlers.
         */
        private static final void onColor1Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_1;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color1Item);
        }

        /**
         * Selects COLOR_2 and sends code 22.
         */
        private static final void onColor2Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_2;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color2Item);
        }

        /**
         * Selects COLOR_3 and sends code 23.
         */
        private static final void onColor3Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_3;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color3Item);
        }

        /**
         * Selects COLOR_4 and sends code 24.
         */
        private static final void onColor4Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_4;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color4Item);
        }

        /**
         * Selects COLOR_5 and sends code 25.
         */
        private static final void onColor5Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_5;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color5Item);
        }

        /**
         * Selects COLOR_6 and sends code 26.
         */
        private static final void onColor6Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_6;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color6Item);
        }

        /**
         * Selects COLOR_7 and sends code 27.
         */
        private static final void onColor7Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_7;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color7Item);
        }

        /**
         * Selects COLOR_8 and sends code 28.
         */
        private static final void onColor8Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_8;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color8Item);
        }

        /**
         * Selects COLOR_9 and sends code 29.
         */
        private static final void onColor9Click(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.selectedColor = ColorOption.COLOR_9;
            keyboardItem.updateColorSelection();
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.color9Item);
        }

        /**
         * Sends code 30 only; neither selection group changes.
         */
        private static final void onLeftClick(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.leftItem);
        }

        /**
         * Sends code 31 only; neither selection group changes.
         */
        private static final void onRightClick(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.rightItem);
        }

        /**
         * Sends code 32 only; neither selection group changes.
         */
        private static final void onEnterClick(FontKeyboardItem keyboardItem, View vv) {
            Intrinsics.checkNotNullParameter(keyboardItem, "this$0");
            keyboardItem.keyEventListener.onAction(keyboardItem.keyboardMenuItem, keyboardItem.enterItem);
        }

        /**
         * Sets the color highlight from outside without calling the listener, so it sends no
         * event. Null clears every swatch. It throws if called before createView has bound the
         * icons.
         */
        public final void setSelectedColor(ColorOption color) {
            this.selectedColor = color;
            updateColorSelection();
        }

        /**
         * Sets the heading highlight from outside without sending an event. Null and NONE both
         * clear the group. Like the color setter, it needs createView to have run first.
         */
        public final void setSelectedHeading(HeadingOption heading) {
            this.selectedHeading = heading;
            updateHeadingSelection();
        }

        /**
         * The parent is used only to supply layout params, and the view is not attached to it; the
         * caller adds the returned view. noteToolbar is only null-checked. The stored selections
         * are not re-applied here, so a second call rebinds the fields to new icons with the
         * layout's own selected flags until a setter or tap runs.
         */
        @Override
        public View createView(ViewGroup parent, NoteToolbar noteToolbar) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(noteToolbar, "noteToolbar");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_outline_font_keyboard, parent, false);
            // Throws if inflation gave null, before bindViews would dereference it.
            Intrinsics.checkNotNull(view);
            // Binding must come before the listeners, since bindClickListeners reads the fields
            // that this fills.
            bindViews(view);
            bindClickListeners();
            return view;
        }
    }
}
