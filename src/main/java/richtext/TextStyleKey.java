package richtext;

import android.text.style.AbsoluteSizeSpan;

import editor.spans.BlockQuoteSpan;
import editor.spans.BoldSpan;
import editor.spans.BoldSpan2;
import editor.spans.BorderedBackgroundSpan;
import editor.spans.BulletSpan;
import editor.spans.CheckListSpan;
import editor.spans.ColorSpan;
import editor.spans.HeadingSpan;
import editor.spans.HorizontalRuleSpan;
import editor.spans.IndentSpan;
import editor.spans.InlineCodeSpan;
import editor.spans.OrderedListSpan;
import editor.spans.SquareBulletSpan;
import editor.spans.StrikeThroughSpan;
import editor.spans.UnderlineSpan2;
import util.DeltaFormats;

/**
 * The formats that the note editor's toolbars apply, each with the span that stands for it (the
 * spans the note delta is read into). Character formats cover the selected text; paragraph formats
 * cover each paragraph that the selection touches. Values are Boolean for on and off, and Integer
 * for a heading level, a font size, a colour, or an indent change in pixels.
 */
public enum TextStyleKey {
    BOLD(BoldSpan.class, false),
    ITALIC(BoldSpan2.class, false),
    UNDERLINE(UnderlineSpan2.class, false),
    STRIKETHROUGH(StrikeThroughSpan.class, false),
    CODE(InlineCodeSpan.class, false),
    COLOR(ColorSpan.class, false),
    FONT_SIZE(AbsoluteSizeSpan.class, false),
    HEADING(HeadingSpan.class, true),
    QUOTE(BlockQuoteSpan.class, true),
    CODE_BLOCK(BorderedBackgroundSpan.class, true),
    SEPARATOR(HorizontalRuleSpan.class, true),
    INDENT(IndentSpan.class, true),
    BULLET(BulletSpan.class, true),
    NUMBER(OrderedListSpan.class, true),
    DASH(SquareBulletSpan.class, true),
    TASK(CheckListSpan.class, true);

    private final Class<?> spanClass;
    private final boolean paragraph;

    TextStyleKey(Class<?> spanClass, boolean paragraph) {
        this.spanClass = spanClass;
        this.paragraph = paragraph;
    }

    public Class<?> getSpanClass() {
        return spanClass;
    }

    public boolean isParagraph() {
        return paragraph;
    }

    /** Quote and code block grow with text typed at their edges, as the delta parser sets them. */
    public boolean isInclusive() {
        return this == QUOTE || this == CODE_BLOCK;
    }

    /** The span for value, or null when value turns the format off (false, or a level of 0). */
    public Object createSpan(Object value) {
        if (Boolean.FALSE.equals(value) || value == null) {
            return null;
        }
        int number = value instanceof Integer ? (Integer) value : 0;
        int listIndent = DeltaFormats.getIndentWidth();
        switch (this) {
            case BOLD: return new BoldSpan();
            case ITALIC: return new BoldSpan2();
            case UNDERLINE: return new UnderlineSpan2();
            case STRIKETHROUGH: return new StrikeThroughSpan();
            case CODE: return new InlineCodeSpan();
            case COLOR: return new ColorSpan(number);
            case FONT_SIZE: return number > 0 ? new AbsoluteSizeSpan(number) : null;
            case HEADING: return number > 0 ? new HeadingSpan(number) : null;
            case QUOTE: return new BlockQuoteSpan();
            case CODE_BLOCK: return new BorderedBackgroundSpan();
            case SEPARATOR: return new HorizontalRuleSpan();
            case INDENT: return number > 0 ? new IndentSpan(number, false, false, false) : null;
            case BULLET: return new BulletSpan(listIndent, false, false, false);
            case NUMBER: return new OrderedListSpan(1, listIndent, false, false, false);
            case DASH: return new SquareBulletSpan(listIndent, false, false, false);
            default: return new CheckListSpan(listIndent, false, false, false, false);
        }
    }
}
