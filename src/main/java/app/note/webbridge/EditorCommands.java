/*
 * Turns editor actions on the native side into script calls run in a web view. Each static method
 * checks its proxy and any argument for null, builds one javascript: string and hands it to
 * evaluateScript. No state is kept, so calls can come in any order. Enum arguments supply the
 * literal pasted into the script: BlockFormat and EditorMode give quoted strings, NodeColor gives
 * a number written inside quotes, and LayoutDirection and LineMode give bare numbers inside a
 * small object. The nested StyleCommands class groups node insertion and color, border and
 * root-style changes that go through the same bridge.
 */
package app.note.webbridge;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import cn.cynevik.assistant.android.notes.webkit.WebViewProxy;

import app.mindmap.style.BranchStyle;
import app.mindmap.style.MindMapStyle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public final class EditorCommands {

    /**
     * The only instance, since the constructor is private; every command is static, so callers can
     * also go through the class name directly.
     */
    public static final EditorCommands INSTANCE = new EditorCommands();

    private EditorCommands() {
    }

    /**
     * Takes no arguments besides the proxy and passes null as the second argument to
     * evaluateScript; the method itself reads no result.
     */
    public static void adaptScreen(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.mindMapAdaptScreen()", null);
    }

    /**
     * The arrow commands call a different script function from the mind-map calls, passing an
     * object whose type field names the direction.
     */
    public static void arrowLeft(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:note_editor_arrow_js({'type': 'left'})", null);
    }

    public static void arrowRight(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:note_editor_arrow_js({'type': 'right'})", null);
    }

    public static void changeType(WebViewProxy webViewProxy, BlockFormat type) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(type, "type");
        // The format value is quoted as one string, comma included, so HEADER_2 yields
        // changeType('now', 'header,2').
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeType('now', '" + type.getValue() + "')", null);
    }

    public static void focusEdit(WebViewProxy webViewProxy, String id) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(id, "id");
        // Escape the id so it cannot break out of the quoted script argument
        String escapedId = id.replace("\\", "\\\\").replace("'", "\\'");
        // For an id a'b the argument becomes 'a\'b'. Backslashes are doubled before quotes are
        // escaped; in the other order, the backslash added for a quote would itself be doubled and
        // end the string.
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.focusEdit('" + escapedId + "')", null);
    }

    public static void getParentList(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.getParentList()", null);
    }

    public static void indent(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.indent('now')", null);
    }

    public static void insertNodeToLast(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.insertNodeToLast()", null);
    }

    public static void mindMapToCenter(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.mindMapToCenter()", null);
    }

    public static void moveUpward(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.upward('now')", null);
    }

    public static void moveDownward(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.downward('now')", null);
    }

    public static void outdent(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.outdent('now')", null);
    }

    public static void reduceScale(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.reductionMindMapScale()", null);
    }

    public static void removeNode(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.removeNode('now')", null);
    }

    public static void selectTableStyle(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:note_select_style_js({'style': 'table'})", null);
    }

    public static void setNodeColor(WebViewProxy webViewProxy, NodeColor color) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(color, "color");
        // The integer is written inside quotes, so COLOR_3 yields changeColor('now', 'color',
        // '3'). StyleCommands.setTextColor sends to the same 'color' target.
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeColor('now', 'color', '" + color.getValue() + "')", null);
    }

    public static void softWrap(WebViewProxy webViewProxy) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.softWrap()", null);
    }

    public static void switchMode(WebViewProxy webViewProxy, EditorMode mode) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(mode, "mode");
        // MIND_MAP yields switchMode({'mode': 'mind-map'}), an object literal holding one quoted
        // string.
        webViewProxy.evaluateScript("javascript:mind_map_editor.switchMode({'mode': '" + mode.getValue() + "'})", null);
    }

    public static void toggleDirection(WebViewProxy webViewProxy, LayoutDirection direction) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(direction, "direction");
        // The number is left unquoted, so LEFT_AND_RIGHT yields toggleMindMapDirection({"value":
        // 4}); the escaped double quotes wrap only the key.
        webViewProxy.evaluateScript("javascript:mind_map_editor.toggleMindMapDirection({\"value\": " + direction.getValue() + "})", null);
    }

    public static void toggleLineMode(WebViewProxy webViewProxy, LineMode lineMode) {
        Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
        Intrinsics.checkNotNullParameter(lineMode, "lineMode");
        // Same shape as toggleDirection: CURVE yields {"value": 1} and LINE yields {"value": 0}.
        webViewProxy.evaluateScript("javascript:mind_map_editor.toggleMindMapLineMode({\"value\": " + lineMode.getValue() + "})", null);
    }

    /**
     * Stateless holder for node-insertion and styling commands. It follows the same
     * check-then-evaluate pattern and has a single instance behind a private constructor.
     */
    public static final class StyleCommands {
        public static final StyleCommands INSTANCE = new StyleCommands();

        private StyleCommands() {
        }

        public static void followBranchStyle(WebViewProxy webViewProxy) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            webViewProxy.evaluateScript("javascript:mind_map_editor.followBranchStyle()", null);
        }

        public static void insertChild(WebViewProxy webViewProxy) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            // insertSibling differs from this call only in its second argument, next instead of
            // child.
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.insertEmptyNode('now', 'child')", null);
        }

        public static void insertSibling(WebViewProxy webViewProxy) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.insertEmptyNode('now', 'next')", null);
        }

        public static void setBackgroundColor(WebViewProxy webViewProxy, MindMapStyle.BackgroundColor bgColor) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            Intrinsics.checkNotNullParameter(bgColor, "bgColor");
            // Background, branch and text color all call changeColor with 'now' and differ only in
            // the second argument naming the target: bg, branch-color or color.
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeColor('now', 'bg', '" + bgColor.getCode() + "')", null);
        }

        public static void setBorderMode(WebViewProxy webViewProxy, MindMapStyle.BorderMode borderMode) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            Intrinsics.checkNotNullParameter(borderMode, "borderMode");
            // The code is inserted without quotes, so its string form must already be a valid
            // script literal. setRootColor does the same, with no 'now' argument.
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeBorderMode('now', " + borderMode.getCode() + ")", null);
        }

        public static void setBranchColor(WebViewProxy webViewProxy, MindMapStyle.LineStyle branchStyle) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            Intrinsics.checkNotNullParameter(branchStyle, "branchStyle");
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeColor('now', 'branch-color', '" + branchStyle.getCode() + "')", null);
        }

        public static void setRootColor(WebViewProxy webViewProxy, BranchStyle.BranchColor color) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            Intrinsics.checkNotNullParameter(color, "color");
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeRootStyle(" + color.getCode() + ")", null);
        }

        public static void setShowBorder(WebViewProxy webViewProxy, boolean showBorder) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            // The boolean is sent as 1 or 0, so true yields changeShowBorder('now', 1).
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeShowBorder('now', " + (showBorder ? 1 : 0) + ")", null);
        }

        public static void setTextColor(WebViewProxy webViewProxy, MindMapStyle.TextColor textColor) {
            Intrinsics.checkNotNullParameter(webViewProxy, "webViewProxy");
            Intrinsics.checkNotNullParameter(textColor, "textColor");
            webViewProxy.evaluateScript("javascript:mind_map_editor.cbs.changeColor('now', 'color', '" + textColor.getCode() + "')", null);
        }
    }

    /**
     * Each constant carries the exact string the page gets for a block type. The two-part ones
     * join the kind with its level or list style using a comma.
     */
    public enum BlockFormat {
        HEADER_1("header,1"),
        HEADER_2("header,2"),
        HEADER_3("header,3"),
        BLOCK("block"),
        LIST_BULLET("list,bullet"),
        LIST_ORDERED("list,ordered"),
        LIST_DASH("list,dash"),
        LIST_UNCHECKED("list,unchecked"),
        BLOCKQUOTE("blockquote"),
        CODE_BLOCK("code-block"),
        FORMULA_BLOCK("formula-block");
        
        private static final EnumEntries<BlockFormat> ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String value;

        BlockFormat(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * switchMode sends the value, not the constant name, so MIND_MAP goes out as mind-map.
     */
    public enum EditorMode {
        OUTLINE("outline"),
        MIND_MAP("mind-map");
        
        private static final EnumEntries<EditorMode> ENTRIES = EnumEntriesKt.enumEntries(values());
        private final String value;

        EditorMode(String value) {
            this.value = value;
        }

        public final String getValue() {
            return this.value;
        }
    }

    /**
     * The value is the number toggleLineMode sends; fromValue maps a number back to its constant.
     */
    public enum LineMode {
        LINE(0),
        CURVE(1);

        private static final EnumEntries<LineMode> ENTRIES = EnumEntriesKt.enumEntries(values());
        public static final Companion Companion = new Companion(null);
        private final int value;

        /**
         * Static shortcut to the companion lookup, so Java callers can write LineMode.fromValue(1)
         * and get CURVE.
         */
        public static LineMode fromValue(int i) {
            return Companion.fromValue(i);
        }

        LineMode(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }

        public static final class Companion {
            private Companion() {
            }

            /**
             * The marker argument is ignored. It only gives this public constructor a signature
             * different from the private one it calls.
             */
            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Returns null when no mode has the given value
            public final LineMode fromValue(int value) {
                // Compares against the stored values rather than ordinals. An input such as 2 or
                // -1 matches neither branch and falls through to null.
                if (value == LINE.getValue()) {
                    return LINE;
                }
                if (value == CURVE.getValue()) {
                    return CURVE;
                }
                return null;
            }
        }
    }

    /**
     * The numbers do not follow declaration order, so an ordinal cannot stand in for a value:
     * LEFT_TO_RIGHT is ordinal 0 but value 1, and no constant has value 2.
     */
    public enum LayoutDirection {
        LEFT_TO_RIGHT(1),
        RIGHT_TO_LEFT(0),
        LEFT_AND_RIGHT(4),
        TOP_TO_BOTTOM(3);

        private static final EnumEntries<LayoutDirection> ENTRIES = EnumEntriesKt.enumEntries(values());
        public static final Companion Companion = new Companion(null);
        private final int value;

        public static LayoutDirection fromValue(int i) {
            return Companion.fromValue(i);
        }

        LayoutDirection(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            // Returns null when no direction has the given value
            public final LayoutDirection fromValue(int value) {
                // Checks one constant at a time against getValue. fromValue(0) returns
                // RIGHT_TO_LEFT, while fromValue(2) or fromValue(5) returns null, so callers must
                // handle a missing direction.
                if (value == LEFT_TO_RIGHT.getValue()) {
                    return LEFT_TO_RIGHT;
                }
                if (value == RIGHT_TO_LEFT.getValue()) {
                    return RIGHT_TO_LEFT;
                }
                if (value == LEFT_AND_RIGHT.getValue()) {
                    return LEFT_AND_RIGHT;
                }
                if (value == TOP_TO_BOTTOM.getValue()) {
                    return TOP_TO_BOTTOM;
                }
                return null;
            }
        }
    }

    /**
     * Ten palette slots numbered 1 to 10, each equal to its ordinal plus one.
     */
    public enum NodeColor {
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

        private static final EnumEntries<NodeColor> ENTRIES = EnumEntriesKt.enumEntries(values());
        private final int value;

        NodeColor(int i) {
            this.value = i;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
