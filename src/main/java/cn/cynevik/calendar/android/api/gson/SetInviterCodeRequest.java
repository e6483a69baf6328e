/*
 * Request body whose two public fields Gson writes under the keys user_id and inviter_code.
 */
package cn.cynevik.calendar.android.api.gson;

import com.google.gson.annotations.SerializedName;

public class SetInviterCodeRequest {

    public SetInviterCodeRequest(long userId, String inviterCode) {
        this.userId = userId;
        this.inviterCode = inviterCode;
    }

    @SerializedName("user_id")
    public long userId;

    @SerializedName("inviter_code")
    public String inviterCode;
}
