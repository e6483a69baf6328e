/*
 * Gson-mapped body that wraps an AiChatReply together with a numeric user id under "user_id" and
 * "reply". It also names an error code of 0 for none and 403 for illegal text.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.save;

import com.google.gson.annotations.SerializedName;

/**
 * AI对话保存请求数据类
 */
public class AiChatSaveRequest {
    
    /**
     * 无错误
     */
    public static final int ERROR_CODE_NONE = 0;
    
    /**
     * 非法文本错误
     */
    public static final int ERROR_CODE_ILLEGAL_TEXT = 403;
    
    /**
     * A primitive long, so an unset id is 0 rather than null and Gson writes it as 0.
     */
    @SerializedName(value = "user_id")
    private long userId;//用户ID
    @SerializedName(value = "reply")
    private AiChatReply reply;//回复内容
    
    /**
     * 获取回复内容
     * 
     * @return 回复内容
     */
    public AiChatReply getReply() {
        return this.reply;
    }
    
    /**
     * 获取用户ID
     * 
     * @return 用户ID
     */
    public long getUserId() {
        return this.userId;
    }
    
    public AiChatSaveRequest() {
    }
    
    public AiChatSaveRequest(long userId, AiChatReply reply) {
        this.userId = userId;
        this.reply = reply;
    }
    
    /**
     * 设置回复内容
     * 
     * @param reply 回复内容
     */
    public void setReply(AiChatReply reply) {
        this.reply = reply;
    }
    
    /**
     * 设置用户ID
     * 
     * @param userId 用户ID
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
}
