package cn.cynevik.calendar.android.api.gson;

import ui.ColumnName;

/**
 * Fields are public and mutable; the constructor only sets their first values.
 */
public class SetInviterCodeRequest {

    public SetInviterCodeRequest(long userId, String inviterCode) {
        this.userId = userId;
        this.inviterCode = inviterCode;
    }

    @ColumnName("user_id")
    public long userId;

    @ColumnName("inviter_code")
    public String inviterCode;
}
