/*
 * Checks LanguageOption.forIndex against the app_languages string array. An index inside the array
 * gives that entry's name. An index one past the end, or a negative index, gives the first entry
 * with index 0.
 */
package app.language;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings page names the saved language; an index the list lacks falls back to the first entry. */
@RunWith(RobolectricTestRunner.class)
public class LanguageOptionTest {

    @Test
    public void savedIndexNamesItsLanguageAndUnknownIndexesFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getResources().getStringArray(cn.cynevik.android.R.array.app_languages);
        assertEquals(names[2], LanguageOption.forIndex(context, 2).getName());
        // names.length is the first index past the end, for example 5 for an array of five
        // entries.
        LanguageOption tooLarge = LanguageOption.forIndex(context, names.length);
        assertEquals(names[0], tooLarge.getName());
        assertEquals(0, tooLarge.getIndex());
        assertEquals(0, LanguageOption.forIndex(context, -1).getIndex());
    }
}
