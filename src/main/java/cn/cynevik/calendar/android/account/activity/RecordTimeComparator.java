/*
 * Comparator function that orders point records by creation time, newest first;
 * PointDetailActivity sorts its record list with the shared INSTANCE.
 */
package cn.cynevik.calendar.android.account.activity;

import cn.cynevik.calendar.android.api.gson.PointDetail;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class RecordTimeComparator extends Lambda<Integer> implements Function2<PointDetail.Record, PointDetail.Record, Integer> {

    public static final RecordTimeComparator INSTANCE = new RecordTimeComparator();

    RecordTimeComparator() {
        super(2);
    }

    @Override
    public final Integer invoke(PointDetail.Record r1, PointDetail.Record r2) {
        // Negating the comparison reverses ascending order. Example: createdOn 200 against 100
        // compares as 1, negated to -1, so the later record comes first.
        return -Intrinsics.compare(r1.getCreatedOn(), r2.getCreatedOn());
    }
}
