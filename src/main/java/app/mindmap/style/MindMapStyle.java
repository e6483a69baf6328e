/*
 * Parses a JSON style description into an immutable bundle of text color, background color, line
 * style, border mode and a show-border flag. The static parse method forwards to the parser object
 * in Companion. That parser reads each raw field, converts the three color strings to integers,
 * and passes each integer through the matching enum's lookup object. Every lookup returns a
 * fallback constant for unknown codes, so an unrecognized number never makes the result null; only
 * malformed JSON or a non-numeric color string does.
 */
package app.mindmap.style;

import org.json.JSONObject;

public final class MindMapStyle {

    public static MindMapStyle parse(String pFlopVar) {
        return Companion.parse(pFlopVar);
    }

    public enum TextColor {

        COLOR_NONE(0),
        COLOR_1(1),
        COLOR_2(2),
        COLOR_3(3),
        COLOR_4(4),
        COLOR_5(5),
        COLOR_6(6),
        COLOR_7(7),
        COLOR_8(8),
        COLOR_9(9),
        COLOR_10(10);

        /**
         * Codes are what the JSON holds and what fromCode matches. COLOR_NONE uses 0, which is
         * also what an empty or missing text_color turns into.
         */
        public final int getCode() {
            return this.value;
        }

        TextColor(int value) {
            this.value = value;
        }

        private final int value;

        public static final TextColor.TextColorLookup Companion = new TextColor.TextColorLookup();

        public static final class TextColorLookup {

            public final TextColor fromCode(int type) {
                // Unlike the branch color lookup in BranchStyle, unknown codes fall back to
                // COLOR_NONE instead of null, so 11 or -5 both give COLOR_NONE.
                if (type == TextColor.COLOR_NONE.getCode()) return TextColor.COLOR_NONE;
                else if (type == TextColor.COLOR_1.getCode()) return TextColor.COLOR_1;
                else if (type == TextColor.COLOR_2.getCode()) return TextColor.COLOR_2;
                else if (type == TextColor.COLOR_3.getCode()) return TextColor.COLOR_3;
                else if (type == TextColor.COLOR_4.getCode()) return TextColor.COLOR_4;
                else if (type == TextColor.COLOR_5.getCode()) return TextColor.COLOR_5;
                else if (type == TextColor.COLOR_6.getCode()) return TextColor.COLOR_6;
                else if (type == TextColor.COLOR_7.getCode()) return TextColor.COLOR_7;
                else if (type == TextColor.COLOR_8.getCode()) return TextColor.COLOR_8;
                else if (type == TextColor.COLOR_9.getCode()) return TextColor.COLOR_9;
                else if (type == TextColor.COLOR_10.getCode()) return TextColor.COLOR_10;
                else return TextColor.COLOR_NONE;
            }

            private TextColorLookup() {
            }
        }
    }

    public enum BackgroundColor {

        COLOR_NONE(0),
        COLOR_1(1),
        COLOR_2(2),
        COLOR_3(3),
        COLOR_4(4),
        COLOR_5(5),
        COLOR_6(6),
        COLOR_7(7),
        COLOR_8(8),
        COLOR_9(9),
        COLOR_10(10),
        COLOR_11(11),
        COLOR_12(12),
        COLOR_13(13),
        COLOR_14(14),
        /**
         * COLOR_15 has code 1000 rather than 15, so the codes are not contiguous and ordinal
         * cannot stand in for the code.
         */
        COLOR_15(1000);

        public final int getCode() {
            return this.value;
        }

        BackgroundColor(int value) {
            this.value = value;
        }

        private final int value;

        public static final BackgroundColor.BackgroundColorLookup Companion
                = new BackgroundColor.BackgroundColorLookup();

        public static final class BackgroundColorLookup {

            public final BackgroundColor fromCode(int type) {
                // Matching is by exact code: 14 gives COLOR_14 and 1000 gives COLOR_15, while
                // anything from 15 through 999 falls back to COLOR_NONE, the same as 0.
                if (type == BackgroundColor.COLOR_NONE.getCode()) return COLOR_NONE;
                else if (type == BackgroundColor.COLOR_1.getCode()) return COLOR_1;
                else if (type == BackgroundColor.COLOR_2.getCode()) return COLOR_2;
                else if (type == BackgroundColor.COLOR_3.getCode()) return COLOR_3;
                else if (type == BackgroundColor.COLOR_4.getCode()) return COLOR_4;
                else if (type == BackgroundColor.COLOR_5.getCode()) return COLOR_5;
                else if (type == BackgroundColor.COLOR_6.getCode()) return COLOR_6;
                else if (type == BackgroundColor.COLOR_7.getCode()) return COLOR_7;
                else if (type == BackgroundColor.COLOR_8.getCode()) return COLOR_8;
                else if (type == BackgroundColor.COLOR_9.getCode()) return COLOR_9;
                else if (type == BackgroundColor.COLOR_10.getCode()) return COLOR_10;
                else if (type == BackgroundColor.COLOR_11.getCode()) return COLOR_11;
                else if (type == BackgroundColor.COLOR_12.getCode()) return COLOR_12;
                else if (type == BackgroundColor.COLOR_13.getCode()) return COLOR_13;
                else if (type == BackgroundColor.COLOR_14.getCode()) return COLOR_14;
                else if (type == BackgroundColor.COLOR_15.getCode()) return COLOR_15;
                else return COLOR_NONE;
            }

            private BackgroundColorLookup() {
            }
        }
    }

    public enum BorderMode {

        RECTANGLE(0),
        LINE(1);

        private final int value;

        BorderMode(int value) {
            this.value = value;
        }

        public final int getCode() {
            return this.value;
        }

        public static final BorderMode.BorderModeLookup Companion = new BorderMode.BorderModeLookup();

        public static final class BorderModeLookup {

            public final BorderMode fromCode(int type) {
                // Only 1 selects LINE; 0, a missing border_mode and every other value give
                // RECTANGLE.
                if (type == BorderMode.RECTANGLE.getCode()) return RECTANGLE;
                else if (type == BorderMode.LINE.getCode()) return LINE;
                else return RECTANGLE;
            }

            private BorderModeLookup() {
            }
        }
    }

    public enum LineStyle {

        STYLE_NONE(0),
        STYLE_1(1),
        STYLE_2(2),
        STYLE_3(3),
        STYLE_4(4),
        STYLE_5(5),
        STYLE_6(6),
        STYLE_7(7),
        STYLE_8(8),
        STYLE_9(9),
        STYLE_10(10),
        STYLE_11(11),
        STYLE_12(12);

        public final int getCode() {
            return this.value;
        }

        LineStyle(int value) {
            this.value = value;
        }

        private final int value;

        public static final LineStyleLookup Companion = new LineStyleLookup();

        public static final class LineStyleLookup {

            /**
             * Follows the same fallback rule as the color lookups: codes 0 to 12 map to their
             * constants, and anything else, such as 13 or -1, gives STYLE_NONE.
             */
            public final LineStyle fromCode(int type) {
                LineStyle result;
                if (type == LineStyle.STYLE_NONE.getCode()) {
                    result = LineStyle.STYLE_NONE;
                } else if (type == LineStyle.STYLE_1.getCode()) {
                    result = LineStyle.STYLE_1;
                } else if (type == LineStyle.STYLE_2.getCode()) {
                    result = LineStyle.STYLE_2;
                } else if (type == LineStyle.STYLE_3.getCode()) {
                    result = LineStyle.STYLE_3;
                } else if (type == LineStyle.STYLE_4.getCode()) {
                    result = LineStyle.STYLE_4;
                } else if (type == LineStyle.STYLE_5.getCode()) {
                    result = LineStyle.STYLE_5;
                } else if (type == LineStyle.STYLE_6.getCode()) {
                    result = LineStyle.STYLE_6;
                } else if (type == LineStyle.STYLE_7.getCode()) {
                    result = LineStyle.STYLE_7;
                } else if (type == LineStyle.STYLE_8.getCode()) {
                    result = LineStyle.STYLE_8;
                } else if (type == LineStyle.STYLE_9.getCode()) {
                    result = LineStyle.STYLE_9;
                } else if (type == LineStyle.STYLE_10.getCode()) {
                    result = LineStyle.STYLE_10;
                } else if (type == LineStyle.STYLE_11.getCode()) {
                    result = LineStyle.STYLE_11;
                } else {
                    // The last code is handled by a ternary that also holds the fallback, so a new
                    // constant has to be added as another else-if before this branch.
                    result = type == LineStyle.STYLE_12.getCode()
                            ? LineStyle.STYLE_12
                            : LineStyle.STYLE_NONE;
                }
                return result;
            }

            private LineStyleLookup() {
            }
        }
    }

    private TextColor textColor;

    public final TextColor getTextColor() {
        return this.textColor;
    }

    private BackgroundColor bgColor;

    public final BackgroundColor getBgColor() {
        return this.bgColor;
    }

    /**
     * Holds the LineStyle parsed from the branch_color key.
     */
    private LineStyle branchColor;

    public final LineStyle getBranchColor() {
        return this.branchColor;
    }

    private BorderMode borderMode;

    public final BorderMode getBorderMode() {
        return this.borderMode;
    }

    private boolean showBorder;

    public final boolean isShowBorder() {
        return this.showBorder;
    }

    /**
     * Stores the values as given without checks. The parser always passes non-null constants
     * because every lookup has a fallback, but direct callers may pass null.
     */
    public MindMapStyle(TextColor textColor,
                        BackgroundColor bgColor,
                        LineStyle branchColor,
                        BorderMode borderMode, boolean showBorder) {
        super();
        this.textColor = textColor;
        this.bgColor = bgColor;
        this.branchColor = branchColor;
        this.borderMode = borderMode;
        this.showBorder = showBorder;
    }

    @Override
    public String toString() {
        // Prints enum constant names rather than codes, for example textColor=COLOR_3.
        return "MindMapStyle(textColor=" + this.textColor + ", bgColor=" + this.bgColor
                + ", branchColor=" + this.branchColor + ", borderMode=" + this.borderMode
                + ", showBorder=" + this.showBorder + ")";
    }

    public static final MindMapStyle.MindMapStyleParser Companion = new MindMapStyle
            .MindMapStyleParser();

    public static final class MindMapStyleParser {

        // Empty color strings count as code 0; any parse failure yields null.
        public final MindMapStyle parse(String jsonString) {
            MindMapStyle result;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString yields an empty string for a missing key, which is why each color
                // string is length-checked before parsing.
                String tColor = jsonObject.optString("text_color");
                String bgColor = jsonObject.optString("bg_color");
                String bColor = jsonObject.optString("branch_color");
                // border_mode and show_border are read as integers that default to 0 when absent,
                // so leaving out both gives RECTANGLE with no border.
                int borderMode = jsonObject.optInt("border_mode");
                int showBorderInt = jsonObject.optInt("show_border");
                MindMapStyle.TextColor.TextColorLookup textColorLookup = MindMapStyle
                        .TextColor
                        .Companion;

                // colorEmpty is reused for all three color strings, so each assignment must come
                // right before its own parse.
                boolean colorEmpty = tColor.length() == 0;

                int textCode = 0;
                // Integer.parseInt throws on text such as "red", "3.5" or " 3", and the catch
                // below turns that into a null style for the whole object.
                if (!colorEmpty) textCode = Integer.parseInt(tColor);
                TextColor textColor = textColorLookup.fromCode(textCode);
                MindMapStyle.BackgroundColor.BackgroundColorLookup bgColorLookup = MindMapStyle
                        .BackgroundColor
                        .Companion;

                colorEmpty = bgColor.length() == 0;

                int bgCode = 0;
                if (!colorEmpty) bgCode = Integer.parseInt(bgColor);
                BackgroundColor backGroundColor = bgColorLookup.fromCode(bgCode);
                MindMapStyle.LineStyle.LineStyleLookup lineStyleLookup = MindMapStyle
                        .LineStyle
                        .Companion;

                colorEmpty = bColor.length() == 0;

                int branchCode = 0;
                if (!colorEmpty) branchCode = Integer.parseInt(bColor);
                LineStyle branchStyle = lineStyleLookup.fromCode(branchCode);
                MindMapStyle.BorderMode.BorderModeLookup borderModeLookup = MindMapStyle
                        .BorderMode
                        .Companion;

                BorderMode borderModeEnum = borderModeLookup.fromCode(borderMode);
                // Only exactly 1 turns the border on; values such as 2 or -1 leave it off.
                boolean showBorder = showBorderInt == 1;
                result = new MindMapStyle(textColor, backGroundColor, branchStyle, borderModeEnum,
                        showBorder);
            } catch (Exception e) {
                result = null;
            }

            return result;
        }

        private MindMapStyleParser() {
        }
    }
}
