/*
 * Turns a JSON string into an immutable pair of a selection flag and a branch color, with the
 * static parse method forwarding to the parser object held in Companion. After reading the raw
 * fields, parseJson hands the color number to the nested enum's own lookup object, which maps
 * codes 1 to 12 onto constants. A failed parse gives null rather than throwing, so callers must
 * check the result before using it.
 */
package app.mindmap.style;

import org.json.JSONObject;

public final class BranchStyle {

    public static BranchStyle parse(String pFlopVar) {
        return Companion.parseJson(pFlopVar);
    }

    public enum BranchColor {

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
        COLOR_12(12);

        /**
         * The code is the value stored in JSON under "color" and is what fromCode compares
         * against, so changing a code changes which stored value selects that constant.
         */
        public final int getCode() {return this.code;}

        BranchColor(int code) {
            this.code = code;
        }

        private final int code;


        public static final BranchColor.BranchColorLookup Companion = new BranchColor
                .BranchColorLookup();

        public static final class BranchColorLookup {

            // Unknown codes yield null.
            public final BranchColor fromCode(int type) {
                // Matching is by code, not ordinal: 1 gives COLOR_1, while 0, 13 or the -1 default
                // from parseJson all fall through to the final branch.
                if (type == COLOR_1.getCode()) return COLOR_1;
                else if (type == COLOR_2.getCode()) return COLOR_2;
                else if (type == COLOR_3.getCode()) return COLOR_3;
                else if (type == COLOR_4.getCode()) return COLOR_4;
                else if (type == COLOR_5.getCode()) return COLOR_5;
                else if (type == COLOR_6.getCode()) return COLOR_6;
                else if (type == COLOR_7.getCode()) return COLOR_7;
                else if (type == COLOR_8.getCode()) return COLOR_8;
                else if (type == COLOR_9.getCode()) return COLOR_9;
                else if (type == COLOR_10.getCode()) return COLOR_10;
                else if (type == COLOR_11.getCode()) return COLOR_11;
                else if (type == COLOR_12.getCode()) return COLOR_12;
                else return null;
            }

            private BranchColorLookup() {
            }
        }
    }

    private BranchColor color;

    public final BranchColor getColor() {
        return this.color;
    }

    private boolean selected;

    public final boolean isSelected() {
        return this.selected;
    }

    public BranchStyle(boolean selected, BranchColor color) {
        super();
        this.selected = selected;
        this.color = color;
    }

    public static final BranchStyle.BranchStyleParser Companion = new BranchStyle
            .BranchStyleParser();

    public static final class BranchStyleParser {
        public final BranchStyle parseJson(String jsonString) {
            BranchStyle result;
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Only a select of exactly 1 means selected; a missing key defaults to 0, and
                // values such as 2 or -1 also read as not selected. A missing color defaults to
                // -1, which fromCode turns into a null color, so a non-null result can still carry
                // a null color.
                int select = jsonObject.optInt("select", 0);
                int branchColor = jsonObject.optInt("color", -1);
                boolean branchSelected = select == 1;
                BranchColor color = BranchColor.Companion.fromCode(branchColor);
                result = new BranchStyle(branchSelected, color);
            } catch (Exception e) {
                result = null;
            }
            return result;
        }
        private BranchStyleParser() {
        }
    }
}
