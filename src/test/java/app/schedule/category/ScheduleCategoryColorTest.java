package app.schedule.category;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

/** A category's colour is stored as opaque "#RRGGBB" and read back as the same colour. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCategoryColorTest {

    @Test
    public void storesTheColourWithoutAlphaAndReadsItBack() {
        ScheduleCategoryEntity category = ScheduleCategoryKt.createCategory(7L, "工作", 0x803366CC);
        assertEquals("#3366CC", category.getCategoryColor());
        assertEquals(0xFF3366CC, ScheduleCategoryKt.toColorInt(category));
        assertEquals(7L, category.getUserId());
    }
}
