package app.view.util;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class TextViewExtKt {
    public static final void hide(View view) {
        // GONE also gives up the view's layout space.
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static final void invisible(View view) {
        // INVISIBLE hides the view but keeps its layout space.
        if (view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static final void setStartDrawableRes(TextView textView, int res) {
        // Mask 1 leaves the bounds argument out, so the drawable takes its intrinsic size.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, ResourceExtKt.getDrawable$default(res, null, 1, null), null, null, null);
    }

    public static final void setEndDrawable(TextView textView, Drawable drawable) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, drawable, null);
    }

    public static final void setEndDrawableRes(TextView textView, int res) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, ResourceExtKt.getDrawable$default(res, null, 1, null), null);
    }

    public static final void setTopDrawableRes(TextView textView, int res) {
        setTopDrawable(textView, ResourceExtKt.getDrawable$default(res, null, 1, null));
    }

    public static final void setTopDrawable(TextView textView, Drawable drawable) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, drawable, null, null);
    }

    public static final void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matching ignores case by lower-casing both key and text with the default locale. Indices
     * found in the lower-cased copy are applied to text, so they line up only while lower-casing
     * keeps the length. A blank key returns text unchanged.
     */
    public static final CharSequence highlightKeyword(String text, String key, int color) {
        if (StringsKt.isBlank(key)) {
            return text;
        }
        Locale locale = Locale.getDefault();
        String lowerCase = key.toLowerCase(locale);
        Locale locale2 = Locale.getDefault();
        String lowerCase2 = text.toLowerCase(locale2);
        // the keyword is matched literally, not as a regular expression
        Matcher matcher = Pattern.compile(".*?" + Pattern.quote(lowerCase) + ".*?").matcher(lowerCase2);
        if (!matcher.lookingAt()) {
            return text;
        }
        matcher.reset(lowerCase2);
        SpannableStringBuilder spb = new SpannableStringBuilder();
        int endIndex = 0;
        // With the reluctant pattern, each match runs from the end of the previous one through the
        // next occurrence, so every character is emitted once. For text "abXab" and key "ab", the
        // first match is "ab" at 0..2, all colored. The second is "Xab" at 2..5: plain "X", then
        // colored "ab".
        while (matcher.find()) {
            String group = matcher.group();
            matcher.start();
            int indexOfDst = StringsKt.indexOf(group, lowerCase, 0, false);
            int end = matcher.end();
            String substring = text.substring(endIndex, end);
            if (indexOfDst == 0) {
                String substring2 = substring.substring(0, key.length());
                SpannableString spannableString = new SpannableString(substring2);
                // Text inserted at either edge of the span is not colored.
                spannableString.setSpan(new ForegroundColorSpan(color), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spb.append(spannableString);
                String substring3 = substring.substring(indexOfDst + key.length());
                spb.append(substring3);
            } else {
                if (indexOfDst == group.length() - 1) {
                    String substring4 = substring.substring(0, indexOfDst);
                    spb.append(substring4);
                    String substring5 = substring.substring(indexOfDst, indexOfDst + key.length());
                    SpannableString spannableString2 = new SpannableString(substring5);
                    spannableString2.setSpan(new ForegroundColorSpan(color), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.append(spannableString2);
                } else {
                    String substring6 = substring.substring(0, indexOfDst);
                    spb.append(substring6);
                    String substring7 = substring.substring(indexOfDst, indexOfDst + key.length());
                    SpannableString spannableString3 = new SpannableString(substring7);
                    spannableString3.setSpan(new ForegroundColorSpan(color), 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spb.append(spannableString3);
                    String substring8 = substring.substring(indexOfDst + key.length());
                    spb.append(substring8);
                }
            }
            endIndex = end;
        }
        // Appends whatever follows the last occurrence of the key.
        int indexLast = StringsKt.lastIndexOf(lowerCase2, lowerCase, StringsKt.getLastIndex(lowerCase2), false);
        if (indexLast < lowerCase2.length()) {
            String substring9 = text.substring(StringsKt.lastIndexOf(lowerCase2, lowerCase, StringsKt.getLastIndex(lowerCase2), false) + key.length());
            spb.append(substring9);
        }
        return spb;
    }

    /**
     * Each call adds one more listener, never removed here. watcher receives the full text after
     * every change.
     */
    public static final void bindTextWatcher(TextView textView, final Function1<? super String, Unit> watcher) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                watcher.invoke(String.valueOf(editable));
            }
        });
    }
}
