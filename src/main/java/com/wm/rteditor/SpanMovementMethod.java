/*
 * Turns touches on a TextView into clicks on spans, and otherwise falls back to ordinary arrow-key
 * cursor handling. On touch up, onTouchEvent first unlocks an RTEditText. For down and up events
 * it then looks for a ClickableSpan, a CheckListSpan and a ClickableImageSpan at the touched
 * offset, in that order, and consumes the event as soon as one is found. offsetForTouch supplies
 * the text offset, and getInstance hands out one shared instance.
 */
package com.wm.rteditor;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import editor.spans.CheckListSpan;
import editor.spans.ClickableImageSpan;

/**
 * MovementMethod which enables clicks on spannables
 */
public class SpanMovementMethod extends ArrowKeyMovementMethod {
	
	/**
	 * Created lazily by getInstance and shared by every caller.
	 */
	private static SpanMovementMethod instance;
	/**
	 * Scratch rectangle shared across all calls and threads; offsetForTouch locks on it while
	 * filling and testing it.
	 */
	private static Rect tempRect = new Rect();
	
	/**
	 * Maps a touch to the nearest character boundary on the touched line. Returns -1 when the
	 * touch falls outside that line's bounds, lands on an empty line, or lies past the last
	 * character.
	 */
	private int offsetForTouch(TextView widget, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves from view coordinates to layout coordinates: strip the padding, then add the
        // scroll so that scrolled text still lines up.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);

        synchronized (tempRect) {
            layout.getLineBounds(line, tempRect);
            if (!tempRect.contains(x, y)) {
                return -1;
            }
        }

        Spanned buffer = (Spanned) widget.getText();

        int lineStart = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        int lineLength = lineEnd - lineStart;

        if (lineLength == 0) {
        	return -1;
        }

        Spanned line_s = (Spanned)buffer.subSequence(lineStart, lineEnd);

        //apply offset for leading margin spans
        LeadingMarginSpan[] s = line_s.getSpans(0, lineLength, LeadingMarginSpan.class);
        // Sums the first-line margin of every LeadingMarginSpan on the line, so indented text is
        // measured from where its glyphs begin.
        int LeadingMargin = 0;

        if (s != null) {
            for (LeadingMarginSpan lms : s) {
                LeadingMargin += lms.getLeadingMargin(true);
            }
        }

        x -= LeadingMargin;
        float[] values = new float[lineLength];
        widget.getPaint().getTextWidths(line_s, 0, lineLength, values);

        // account for smaller spans (only Absolute for now)
        float originalSize = widget.getTextSize();
        AbsoluteSizeSpan[] spans = line_s.getSpans(0, lineLength, AbsoluteSizeSpan.class);
        if (spans != null) {
        	// Widths come from the widget's base paint, so they are rescaled here. Example: a span
        	// of size 14 on text of size 28 gives a multiplier of 0.5, which halves each covered
        	// width. The loop bounds are clamped because a span may start before the line or end
        	// after it.
        	for (AbsoluteSizeSpan span : spans) {
        		int spanStart = line_s.getSpanStart(span);
        		int spanEnd = line_s.getSpanEnd(span);
        		
        		// get multiplier to apply on the bounds of the span
        		float multiplier = 
        			(float)span.getSize() / (float)originalSize;
        		// span positions are relative to the line
        		for (int ii = Math.max(0, spanStart); 
        				ii < Math.min(lineLength, spanEnd);
        				++ii) {
        			
        			// get character bounds and apply the multiplier
        			values[ii] *= multiplier;
        		}
        	}
        }

        float curr_length = 0;

        for (int j = 0; j < lineLength; j++) {
        	// store the current length value because
        	// it gets altered in the next step
        	float prev_length = curr_length;
        	
        	// get length of current char, and add
        	// total length of the line so far
        	curr_length += values[j];

            // Once the running width reaches x, returns the nearer edge of character j. With
            // widths 10 and 10 and x=14, j=1 has prev 10 and curr 20; since 4 < 6, the result is
            // lineStart+1. With x=17, 7 > 3 gives lineStart+2.
            if(curr_length >= x) {
                if(x - prev_length < curr_length-x) {
                    return lineStart+j;
                }

                return lineStart+j+1;
            }
        }

        return -1;
    }
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized MovementMethod getInstance() {
		if (instance == null) {
			instance = new SpanMovementMethod();
		}
		
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		
		// unlock editing on touch up
        if (action == MotionEvent.ACTION_UP) {
	        // Runs before any span check, so every touch up clears the lock, including ones a span
	        // below consumes.
	        if (widget instanceof RTEditText) {
	        	((RTEditText)widget).setLockNoEdit(false);
	        }
		}

		if (action == MotionEvent.ACTION_UP ||
				action == MotionEvent.ACTION_DOWN) {
            int off = offsetForTouch(widget, event);
            if (off != -1) {
            	ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
	
	            // Consumes the down event too, so the base class does not move the cursor or start
	            // a selection before the click fires on up. Only the first span at the offset is
	            // clicked.
	            if (links.length != 0) {
	                if (action == MotionEvent.ACTION_UP) {
	                	links[0].onClick(widget);
	                }
	                return true;
	            }
            }
            
            // check if we're on a checkbox
            CheckListSpan[] chk_spans = buffer.getSpans(off, off, CheckListSpan.class);
    		if (chk_spans.length != 0) {
    			if (action == MotionEvent.ACTION_UP) {
            		// On up, every check list span at the offset receives the event, not just the
            		// first.
            		for (CheckListSpan s: chk_spans) {
            			s.onTouch(widget, event);
            		}
    			}
            	return true;
            }
    		
    		// check if we're on a clickableImage
            off = ClickableImageSpan.offsetForTouch(widget, event);
    		ClickableImageSpan[] img_spans = buffer.getSpans(off, off, ClickableImageSpan.class);
    		System.out.println("abd: imageSpans length=" + img_spans.length);
    		if (img_spans.length != 0) {
    			// On down, the selection collapses to its end instead of letting the base class
    			// place the cursor; on up, each image span at the offset gets the touch.
    			if (action == MotionEvent.ACTION_UP) {
    				for (ClickableImageSpan s: img_spans) {
    					s.onTouch(widget, event);
    				}
    			} else {
    				// move the cursor to the end of the selection
    	    		Selection.setSelection(buffer, widget.getSelectionEnd());
    			}
    			return true;
    		}
        }

        // Reached for moves, cancels, and any down or up that hit none of the three span types.
        return super.onTouchEvent(widget, buffer, event);
	}
}
