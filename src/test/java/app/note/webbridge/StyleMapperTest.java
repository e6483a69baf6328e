/*
 * Loads StyleMapper with JSON arrays of toolbar entries, each with a style name, active and
 * disabled flags and an optional _value, and checks the DisplayFlags it produces.
 */
package app.note.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.mindmap.style.DisplayFlags;

/** The web editor's toolbar state lights bold, keeps the colour value and reads indent from disabled. */
public class StyleMapperTest {

    @Test
    public void editorToolbarStateSetsFlags() {
        StyleMapper mapper = new StyleMapper();
        mapper.load("[{\"style\":\"bold\",\"active\":true},{\"style\":\"color\",\"active\":true,\"_value\":\"#ff0000\"},"
                + "{\"style\":\"indent\",\"active\":true,\"disabled\":true}]");
        DisplayFlags flags = mapper.getStyles();
        assertTrue(flags.isVisible());
        assertFalse(flags.isSelected());
        assertEquals("#ff0000", flags.getPrefix());
        assertTrue(flags.isWrapped());

        // flags still refers to the object fetched before this reload, so the test expects load to
        // reset that same object when the array is empty.
        mapper.load("[]");
        assertFalse(flags.isVisible());
    }

    @Test
    public void dashListKeepsItsFlagWithoutBackground() {
        StyleMapper mapper = new StyleMapper();
        mapper.load("[{\"style\":\"dash-list\",\"active\":true}]");
        assertTrue(mapper.getStyles().isChecked());
        assertFalse(mapper.getStyles().isOutlined());
    }
}
