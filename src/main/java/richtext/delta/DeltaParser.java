/*
 * Turns a JSON delta (an array of operations, each with text and optional paragraph and character
 * attribute objects) into styled Android text wrapped in a RenderedText. build stores the source
 * content and render context in fields and creates a fresh output builder. parseDelta then appends
 * each operation's text and hands its start offset to applyParagraphStyles and
 * applyCharacterStyles, which attach spans through setSpanClamped. After parsing, applyTabSpans
 * marks tab characters across the whole output. Each build call overwrites the fields, so an
 * instance keeps only the state of its latest call.
 */
package richtext.delta;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import editor.spans.TabSpan;
import editor.spans.CheckListSpan;
import editor.spans.UnderlineSpan2;
import editor.spans.BoldSpan;
import editor.spans.BulletSpan;
import editor.spans.BorderedBackgroundSpan;
import editor.spans.InlineCodeSpan;
import editor.spans.SquareBulletSpan;
import editor.spans.ColorSpan;
import editor.spans.HeadingSpan;
import editor.spans.ClickableImageSpan;
import editor.spans.IndentSpan;
import editor.spans.BoldSpan2;
import editor.spans.LinkSpan;
import editor.spans.OrderedListSpan;
import editor.spans.BlockQuoteSpan;
import editor.spans.HorizontalRuleSpan;
import editor.spans.StrikeThroughSpan;

import util.DeltaFormats;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import converter.ConvertResult;
import convert.RenderedText;
import render.RenderContext;
import media.Attachment;
import model.AttachmentInfo;
import model.Attributes;

public class DeltaParser {
    /**
     * Matches one tab character; it is compiled once per parser instance and reused by every
     * build.
     */
    private final Pattern tabPattern = Pattern.compile("\\t");

    private String source;
    private SpannableStringBuilder output;
    private RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> context;

    /**
     * Runs after parsing so that tabs from all operations are covered. Each match is one character
     * long, so end()-1 to end spans only the tab; for "a\tb" the span covers 1..2. Output is null
     * only before the first build.
     */
    private void applyTabSpans() {
        if (this.output != null) {
            String rendered = this.output.toString();
            Matcher matcher = tabPattern.matcher(rendered);
            while (matcher.find()) {
                this.output.setSpan(new TabSpan(), matcher.end() - 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    /**
     * Each attribute key holds an array of {s, e} ranges relative to the operation's own text, and
     * adding start makes them absolute. For an operation appended at offset 10, bold {s:2, e:5}
     * becomes 12..15. isNull is also true for absent keys, so missing attributes are skipped. A
     * row missing s, e or a required field throws JSONException, which stops the whole parse in
     * build.
     */
    private void applyCharacterStyles(JSONObject character, int start) throws JSONException {
        if (!character.isNull("bold")) {
            JSONArray bold = character.optJSONArray("bold");
            for (int i = 0; i < bold.length(); i++) {
                JSONObject row = bold.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                setSpanClamped(output, new BoldSpan(), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("italic")) {
            JSONArray italic = character.optJSONArray("italic");
            for (int i = 0; i < italic.length(); i++) {
                JSONObject row = italic.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                setSpanClamped(output, new BoldSpan2(), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("underline")) {
            JSONArray underline = character.optJSONArray("underline");
            for (int i = 0; i < underline.length(); i++) {
                JSONObject row = underline.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                setSpanClamped(output, new UnderlineSpan2(), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("strike")) {
            JSONArray strike = character.optJSONArray("strike");
            for (int i = 0; i < strike.length(); i++) {
                JSONObject row = strike.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                setSpanClamped(output, new StrikeThroughSpan(), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("code")) {
            JSONArray code = character.optJSONArray("code");
            for (int i = 0; i < code.length(); i++) {
                JSONObject row = code.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                setSpanClamped(output, new InlineCodeSpan(), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("link")) {
            JSONArray link = character.optJSONArray("link");
            for (int i = 0; i < link.length(); i++) {
                JSONObject row = link.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                // The url field is required: getString throws when it is absent.
                String url = row.getString("url");
                setSpanClamped(output, new LinkSpan(url), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("image")) {
            JSONArray images = character.optJSONArray("image");
            for (int i = 0; i < images.length(); i++) {
                JSONObject row = images.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                String path = row.getString("path");
                // The image path is resolved through the render context, so build must have stored
                // the context before parsing reaches this point.
                Attachment attachmentModel = context.getAttachment(path);
                ClickableImageSpan imageSpan = new ClickableImageSpan(attachmentModel, true, context.getImageSpanConfig());
                setSpanClamped(output, imageSpan, start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!character.isNull("foreground")) {
            JSONArray colors = character.optJSONArray("foreground");
            for (int i = 0; i < colors.length(); i++) {
                JSONObject row = colors.getJSONObject(i);
                int s = row.getInt("s");
                int e = row.getInt("e");
                // The color is read as a plain int and handed to ColorSpan unchanged.
                int color = row.getInt("color");
                setSpanClamped(output, new ColorSpan(color), start + s, start + e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * If the source is null or empty, output stays empty. Operations are appended in array order.
     * Each start is the output length before that append, so offsets accumulate across operations.
     */
    private void parseDelta(String delta) throws JSONException {
        if (TextUtils.isEmpty(delta)) return;

        JSONArray ops = new JSONArray(delta);
        int n = ops.length();

        for (int i = 0; i < n; i++) {
            JSONObject op = ops.getJSONObject(i);
            // optString yields an empty string when text is missing, so such an operation adds no
            // characters but is still styled over a zero-length range.
            String text = op.optString("text");

            JSONObject paragraph = op.optJSONObject("paragraph");
            JSONObject character = op.optJSONObject("character");

            // Insert plain text
            int start = output.length();
            // The text must be appended before styling because setSpanClamped clips ranges to the
            // current length.
            output.append(text);
            // Apply paragraph styles
            if (paragraph != null) {
                applyParagraphStyles(paragraph, start, text);
            }

            // Apply character styles
            if (character != null) {
                applyCharacterStyles(character, start);
            }
        }
    }

    /**
     * Indent is applied and then falls through to the other checks. Header, list, quote,
     * code-block and separator are tested in that order, and the first one present returns. For
     * example, a paragraph with both header and list gets only a HeadingSpan. The empty-text flag
     * is passed to the indent and list spans.
     */
    private void applyParagraphStyles(JSONObject paragraph, int start, String text) throws JSONException {
        // Indent
        if (!paragraph.isNull("indent")) {
            int level = paragraph.getInt("indent");
            // The width scales with the level: level 2 gives twice DeltaFormats.getIndentWidth().
            int w = DeltaFormats.getIndentWidth() * level;
            setSpanClamped(output, new IndentSpan(w, text.isEmpty(), false, false), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // Header
        if (!paragraph.isNull("header")) {
            int level = paragraph.getInt("header");
            setSpanClamped(output, new HeadingSpan(level), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }

        // List (bullet/number/dash/checked/unchecked)
        if (!paragraph.isNull("list")) {
            // An unrecognised list type adds no span, but the method still returns, so quote,
            // code-block and separator are not checked.
            String type = paragraph.getString("list");
            if (type.equals("bullet")) {
                int w = DeltaFormats.getIndentWidth();
                setSpanClamped(output, new BulletSpan(w, text.isEmpty(), false, false), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("number")) {
                int w = DeltaFormats.getIndentWidth();
                setSpanClamped(output, new OrderedListSpan(1, w, text.isEmpty(), false, false), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("dash")) {
                int w = DeltaFormats.getIndentWidth();
                setSpanClamped(output, new SquareBulletSpan(w, text.isEmpty(), false, false), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("checked")) {
                int w = DeltaFormats.getIndentWidth();
                setSpanClamped(output, new CheckListSpan(w, text.isEmpty(), false, false, true), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (type.equals("unchecked")) {
                int w = DeltaFormats.getIndentWidth();
                setSpanClamped(output, new CheckListSpan(w, text.isEmpty(), false, false, false), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }

        // Quote
        if (!paragraph.isNull("quote")) {
            // A trailing newline is left out of the range. For "hi\n" appended at 4, the span
            // covers 4..6, ending before the paragraph break. Because the span is inclusive at
            // both ends, text inserted at either edge extends the quote.
            int trim = text.endsWith("\n") ? 1 : 0;
            setSpanClamped(output, new BlockQuoteSpan(), start, start + text.length() - trim, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return;
        }

        // Code block
        if (!paragraph.isNull("code-block")) {
            // This uses the same newline trimming as quotes, so the inclusive code-block
            // background stops before the line break.
            int trim = text.endsWith("\n") ? 1 : 0;
            setSpanClamped(output, new BorderedBackgroundSpan(), start, start + text.length() - trim, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return;
        }

        // Horizontal rule
        if (!paragraph.isNull("separator")) {
            setSpanClamped(output, new HorizontalRuleSpan(), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
    }

    /**
     * Clamps the start to at least 0 and the end to at most the current length. It does not
     * reorder the bounds, so a start beyond the clamped end still reaches setSpan.
     * SpannableStringBuilder.setSpan rejects such a range with an exception, which build catches.
     */
    private void setSpanClamped(SpannableStringBuilder b, Object span, int s, int e, int flags) {
        int len = b.length();
        b.setSpan(span, Math.max(0, s), Math.min(len, e), flags);
    }


    /**
     * Every exception from parsing is caught and printed. A malformed delta therefore still
     * returns the text and spans added before the failure, with tab spans applied on top.
     */
    public RenderedText build(ConvertResult<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> result, RenderContext<? extends Attachment, ? extends Attributes, ? extends AttachmentInfo> ctx) {

        // store the source and context
        this.source = result.getContent();
        this.context = ctx;

        // set up the output builder
        this.output = new SpannableStringBuilder();


        try {
            parseDelta(this.source);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply the tab spans
        applyTabSpans();

        // The builder itself is wrapped, and the next build call replaces the output field with a
        // new builder.
        return new RenderedText(this.output);
    }

}
