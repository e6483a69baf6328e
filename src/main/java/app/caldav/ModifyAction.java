/*
 * Integer codes written to the ModifyAction columns and passed to the listModified queries;
 * getValue gives each constant's stored number.
 */
package app.caldav;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ModifyAction {
    NONE(0), // 无修改
    DELETE(1), // 删除
    ADD(2), // 添加
    UPDATE(3); // 更新

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final int value;

    private ModifyAction(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
