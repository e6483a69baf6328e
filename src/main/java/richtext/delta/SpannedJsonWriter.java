/*
 * Converts a Spanned text into a JSON array of ops, one op per text segment, and collects the
 * images it finds. convert resets the shared fields, then writeSegments splits the text with
 * SpanRangeCollector and merges segments covered by one long paragraph span. For each segment it
 * writes the text plus a paragraph object and a character object, and each recognised span type
 * adds an entry under its own key. The serialized array and the collected images form the
 * ConvertResult.
 */
package richtext.delta;

import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

import editor.spans.BlockQuoteSpan;
import editor.spans.BoldSpan;
import editor.spans.BorderedBackgroundSpan;
import editor.spans.BulletSpan;
import editor.spans.CheckListSpan;
import editor.spans.ClickableImageSpan;
import editor.spans.ColorSpan;
import editor.spans.HeadingSpan;
import editor.spans.HorizontalRuleSpan;
import editor.spans.IndentSpan;
import editor.spans.InlineCodeSpan;
import editor.spans.BoldSpan2;
import editor.spans.LinkSpan;
import editor.spans.OrderedListSpan;
import editor.spans.SquareBulletSpan;
import editor.spans.StrikeThroughSpan;
import editor.spans.UnderlineSpan2;

import util.DeltaFormats;
import richtext.SpanRangeCollector;
import richtext.TextRange;

import converter.ConvertResult;
import converter.ConverterListener;

import media.Attachment;
import model.AttachmentInfo;
import model.Attributes;
import media.IconSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpannedJsonWriter {
	/**
	 * Per-call state: convert sets all four fields before any helper runs, and the helpers read
	 * them instead of receiving them as arguments.
	 */
	private Spanned text;
	private ConverterListener callback;
	private JSONArray ops;
	private List<Attachment> images;
	
	public ConvertResult<Attachment, Attributes, AttachmentInfo> convert(final Spanned text, final ConverterListener.ConverterCallback callback) {
		this.text = text;
		this.callback = callback;
		this.ops = new JSONArray();
		this.images = new ArrayList<Attachment>();
		
		// A JSONException stops the walk and is printed, and the result still carries the ops and
		// images gathered up to that point.
		try {
			writeSegments();
		} catch (JSONException e) { e.printStackTrace(); }
		
		return new ConvertResult<Attachment, Attributes, AttachmentInfo>(callback, ops.toString(), images);
	}
	
	/**
	 * Appends the span's range to the array under field, creating the array on first use, so
	 * several spans of one kind in a segment share one array.
	 */
	private void putSpanRange(TextRange range, JSONObject outerObj, CharacterStyle span,
			String field) throws JSONException {
		JSONArray jsonArray = outerObj.optJSONArray(field);
		if (jsonArray == null)
			jsonArray = new JSONArray();
		jsonArray.put(buildRangeJson(text, range, span));
		outerObj.put(field, jsonArray);
	}
	
	/**
	 * Gives offsets relative to the segment start, clamped to the segment: s comes from the span
	 * start, e from the span end. For segment 10..30 and span 5..18, s is max(0, -5) = 0 and e is
	 * min(20, 8) = 8; for span 12..40, s is 2 and e is 20.
	 */
	private JSONObject buildRangeJson(Spanned text, TextRange seg, CharacterStyle span) throws JSONException {
		int textStart = Math.max(0, text.getSpanStart(span) - seg.getStart());
		int textLength = Math.min(seg.getEnd() - seg.getStart(),
			    text.getSpanEnd(span) - seg.getStart());
		JSONObject obj = new JSONObject();
		obj.put("s", textStart);
		obj.put("e", textLength);
		return obj;
	}
	
	// A segment whose single paragraph span reaches beyond it is joined with the
	// following segments up to the first one ending at or after the span's end.
	private ArrayList<TextRange> filterSegments(ArrayList<TextRange> segsIn) {
		ArrayList<TextRange> segsOut = new ArrayList<TextRange>();
		boolean skip = false;
		int segStart = 0, segEnd = 0;
		int size = segsIn.size();
		TextRange seg;
		for (int i = 0; i < size; ++i) {
			seg = segsIn.get(i);
			if (skip) {
				// While merging, inner segments are absorbed without their own spans being looked
				// at. With segments 0..5, 5..10 and 10..15 and a span over 0..12, segment 5..10 is
				// absorbed and 10..15 closes the merge as 0..15.
				if (seg.getEnd() >= segEnd) {
					segsOut.add(new TextRange(segStart, seg.getEnd(), false, false));
					skip = false;
				}
				continue;
			}
			ParagraphStyle[] paraSpans = text.getSpans(seg.getStart(), seg.getEnd(), ParagraphStyle.class);
			// Segments with no paragraph span, or with more than one, are kept unchanged.
			if (paraSpans.length != 1) {
				segsOut.add(seg);
				continue;
			}
			for (ParagraphStyle span : paraSpans) {
				int spanStart = text.getSpanStart(span);
				segEnd = text.getSpanEnd(span);
				// The span reaches past the end of this segment, so a merge starts here and waits
				// for a segment reaching segEnd.
				if (segEnd > seg.getEnd()) {
					segStart = seg.getStart();
					skip = true;
				} else {
					segsOut.add(seg);
				}
				break;
			}
		}
		return segsOut;
	}
	
	private void writeSegments() throws JSONException {
		SpanRangeCollector spanRangeCollector = new SpanRangeCollector(text);
		ArrayList<TextRange> segsIn = spanRangeCollector.getRanges();
		// Merging happens before the op loop, so a run of segments covered by one paragraph span
		// is written as a single op.
		ArrayList<TextRange> segsOut = filterSegments(segsIn);
		
		int size = segsOut.size();
		TextRange seg;
		for (int i = 0; i < size; ++i) {
			seg = segsOut.get(i);
			JSONObject op = new JSONObject();
			
			// Create paragraph and character style JSON objects.
			JSONObject paraObj = new JSONObject();
			JSONObject charObj = new JSONObject();
			
			// Insert text into the op.
			op.put("text", text.subSequence(seg.getStart(), seg.getEnd()));
			
			// Create an attributions map using text styles present in the segment.
			ParagraphStyle[] paraSpans =
					text.getSpans(seg.getStart(), seg.getEnd(), ParagraphStyle.class);
			// Every paragraph span touching the segment writes into the same object; when two of
			// them set the same key, the later one in getSpans order wins.
			for (ParagraphStyle span : paraSpans) {
				writeParagraphStyle(seg, paraObj, span);
			}
			
			// Character spans go through a sorted set so their range entries appear in start
			// order.
			Set<CharacterStyle> charSpans = sortedCharacterSpans(text, seg.getStart(), seg.getEnd());
			for (CharacterStyle span : charSpans) {
				writeCharacterStyle(seg, charObj, span);
			}
			
			op.put("paragraph", paraObj);
			op.put("character", charObj);
			
			// Ops are appended in segment order, so the array follows the text from start to end.
			ops.put(op);
		}
	}
	
	private Set<CharacterStyle> sortedCharacterSpans(Spanned text, int start, int end) {
		Set<CharacterStyle> styles;
		Comparator<CharacterStyle> spanComp = (CharacterStyle s1, CharacterStyle s2) -> compareSpans(text, s1, s2);
		
		// The comparator returns zero for spans of one class with equal start and end, so only one
		// of such duplicates is kept.
		styles = new TreeSet<CharacterStyle>(spanComp);
		
		CharacterStyle[] characterSpans =
				text.getSpans(start, end, CharacterStyle.class);
		styles.addAll(Arrays.asList(characterSpans));
		
		return styles;
	}
	
	/**
	 * Example: for spans 0..10 and 0..4 the starts tie and 4 - 10 = -6, so the 0..10 span sorts
	 * first.
	 */
	private static int compareSpans(Spanned text, CharacterStyle s1, CharacterStyle s2) {
		// Compare two spans using (a) the starting index; and (b) the ending index
		// (in descending order); and (c) the name of the span class.

		if (text.getSpanStart(s1) != text.getSpanStart(s2))
			return text.getSpanStart(s1) - text.getSpanStart(s2);

		// A sorted set won't add new elements with the same value as an existing
		// element. Spans ending later come first.
		if (text.getSpanEnd(s1) != text.getSpanEnd(s2))
			return text.getSpanEnd(s2) - text.getSpanEnd(s1);

		// Spans of different classes with identical ranges are both kept, ordered by class name.
		return s1.getClass().getName().compareTo(s2.getClass().getName());
	}
	
	/**
	 * Spans whose type matches none of the branches are skipped, and only the first matching
	 * branch runs for a span.
	 */
	private void writeCharacterStyle(TextRange seg, JSONObject charObj, CharacterStyle span) throws JSONException {
		if (span instanceof BoldSpan) {
			putSpanRange(seg, charObj, span, "bold");
		} else if (span instanceof BoldSpan2) {
			putSpanRange(seg, charObj, span, "italic");
		} else if (span instanceof UnderlineSpan2) {
			putSpanRange(seg, charObj, span, "underline");
		} else if (span instanceof StrikeThroughSpan) {
			putSpanRange(seg, charObj, span, "strike");
		} else if (span instanceof InlineCodeSpan) {
			putSpanRange(seg, charObj, span, "code");
		} else if (span instanceof LinkSpan) {
			// Links, images and colours use the same range entry as the plain styles, plus one
			// extra value: url, path or color.
			JSONArray linkArray = charObj.optJSONArray("link");
			if (linkArray == null)
				linkArray = new JSONArray();
			JSONObject linkObj = buildRangeJson(text, seg, span);
			linkObj.put("url", ((LinkSpan) span).getValue());
			linkArray.put(linkObj);
			charObj.put("link", linkArray);
		} else if (span instanceof ClickableImageSpan) {
			IconSet icon = ((ClickableImageSpan) span).getImage();
			String url = icon.getPath();
			((List) images).add(icon);
			JSONArray imageArray = charObj.optJSONArray("image");
			if (imageArray == null)
				imageArray = new JSONArray();
			JSONObject imageObj = buildRangeJson(text, seg, span);
			imageObj.put("path", url);
			imageArray.put(imageObj);
			charObj.put("image", imageArray);
		} else if (span instanceof ColorSpan) {
			JSONArray colorArray = charObj.optJSONArray("foreground");
			if (colorArray == null)
				colorArray = new JSONArray();
			JSONObject colorObj = buildRangeJson(text, seg, span);
			colorObj.put("color", ((ColorSpan) span).getValue());
			colorArray.put(colorObj);
			charObj.put("foreground", colorArray);
		}
	}
	
	
	/**
	 * The indent check sits outside the else-if chain, so an indent span can still match one of
	 * the block types below, and keys written by later spans in the same segment overwrite earlier
	 * ones.
	 */
	private void writeParagraphStyle(TextRange seg, JSONObject paraObj, ParagraphStyle span) throws JSONException {
		if (span instanceof IndentSpan) {
			int indentPx = ((IndentSpan) span).getValue();
			int indentPt = DeltaFormats.pxToPt(indentPx);
			paraObj.put("indent", indentPt);
		}
		if (span instanceof HeadingSpan) {
			Object level = ((HeadingSpan) span).getValue();
			paraObj.put("header", level);
		} else if (span instanceof BulletSpan) {
			paraObj.put("list", "bullet");
		} else if (span instanceof OrderedListSpan) {
			paraObj.put("list", "number");
		} else if (span instanceof SquareBulletSpan) {
			paraObj.put("list", "dash");
		} else if (span instanceof CheckListSpan) {
			boolean checked = ((CheckListSpan) span).getValue();
			paraObj.put("list", checked ? "checked" : "unchecked");
		} else if (span instanceof BlockQuoteSpan) {
			paraObj.put("quote", true);
		} else if (span instanceof BorderedBackgroundSpan) {
			paraObj.put("code-block", true);
		} else if (span instanceof HorizontalRuleSpan) {
			paraObj.put("separator", true);
		}
	}
}
