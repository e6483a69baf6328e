/*
 * Builds schedule category entities and keeps their bookkeeping fields current. createCategory
 * stamps a new entity with one current time and stores its color through setColorFromInt as a
 * "#RRGGBB" string, which toColorInt parses back into an Android color int. The mark methods set
 * the modified flag to 1 and refresh different timestamps for creation, update or soft deletion.
 */
package app.schedule.category;

import android.graphics.Color;

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class ScheduleCategoryKt {
    public static final ScheduleCategoryEntity createCategory(long calendarId, String name, int colorInt) {
        Intrinsics.checkNotNullParameter(name, "name");
        long currentTimeMillis = System.currentTimeMillis();
        // One captured time is passed three times, so those three fields start exactly equal.
        ScheduleCategoryEntity entity = new ScheduleCategoryEntity(null, 0L, calendarId, name, 0, "", 0L, 1, currentTimeMillis, currentTimeMillis, currentTimeMillis, 0, 0L, false);
        setColorFromInt(entity, colorInt);
        return entity;
    }

    public static final int toColorInt(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "<this>");
        // Color.parseColor throws IllegalArgumentException on an unrecognized string, and a
        // "#RRGGBB" value parses with full alpha.
        return Color.parseColor(scheduleCategoryEntity.getCategoryColor());
    }

    public static final void markCreated(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "<this>");
        long currentTimeMillis = System.currentTimeMillis();
        scheduleCategoryEntity.setModified(1);
        scheduleCategoryEntity.setCreatedOn(currentTimeMillis);
        scheduleCategoryEntity.setModifiedOn(currentTimeMillis);
        scheduleCategoryEntity.setUpdatedOn(currentTimeMillis);
    }

    /**
     * Only flags the entity and stamps modified and deleted times, leaving updatedOn untouched.
     */
    public static final void markDeleted(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "<this>");
        long currentTimeMillis = System.currentTimeMillis();
        scheduleCategoryEntity.setModified(1);
        scheduleCategoryEntity.setModifiedOn(currentTimeMillis);
        scheduleCategoryEntity.setDeleted(1);
        scheduleCategoryEntity.setDeletedOn(currentTimeMillis);
    }

    public static final void markUpdated(ScheduleCategoryEntity scheduleCategoryEntity) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "<this>");
        long currentTimeMillis = System.currentTimeMillis();
        scheduleCategoryEntity.setModified(1);
        scheduleCategoryEntity.setModifiedOn(currentTimeMillis);
        scheduleCategoryEntity.setUpdatedOn(currentTimeMillis);
    }

    /**
     * Example: 0x80FF0000 is masked to 0xFF0000 and stored as "#FF0000", so toColorInt later
     * returns 0xFFFF0000 and the original alpha is lost.
     */
    public static final void setColorFromInt(ScheduleCategoryEntity scheduleCategoryEntity, int colorInt) {
        Intrinsics.checkNotNullParameter(scheduleCategoryEntity, "<this>");
        // Keep only the RGB part of the color, formatted as "#RRGGBB"
        String format = String.format("#%06X", Arrays.copyOf(new Object[]{Long.valueOf(0xffffffL & colorInt)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        // Locale.US makes the case mapping independent of the device locale.
        Locale US = Locale.US;
        Intrinsics.checkNotNullExpressionValue(US, "US");
        String upperCase = format.toUpperCase(US);
        Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
        scheduleCategoryEntity.setCategoryColor(upperCase);
    }
}
