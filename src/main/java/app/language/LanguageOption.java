/*
 * Pairs a language name from the app_languages string array with its position, so a stored index
 * can be turned back into a displayable option.
 */
package app.language;

import android.content.Context;

import cn.cynevik.android.R;

public class LanguageOption {

	private final String name;
	private final int index;

	public LanguageOption(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public static LanguageOption forIndex(Context context, int index) {
		String[] values = context.getResources().getStringArray(R.array.app_languages);
		// An index of -1 or of values.length falls back to the first entry with index 0, so the
		// array needs at least one entry.
		if (index < 0 || index >= values.length) {
			return new LanguageOption(values[0], 0);
		}
		return new LanguageOption(values[index], index);
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}
}
