/*
 * Gson-mapped body that wraps an AiChatPrompt with a user id under "user_id" and "prompt". It
 * names four integer codes: 0, 403, 405 and 500. The first two match the codes in
 * AiChatSaveRequest.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.token;

import com.google.gson.annotations.SerializedName;

/**
 * AI对话令牌请求数据类
 */
public class AiChatTokenRequest {
    
    /**
     * 无错误
     */
    public static final int ERROR_CODE_NONE = 0;
    
    /**
     * 非法文本错误
     */
    public static final int ERROR_CODE_ILLEGAL_TEXT = 403;
    
    /**
     * 额度不足错误
     */
    public static final int ERROR_CODE_OUT_OF_QUOTA = 405;
    
    /**
     * 服务不可用错误
     */
    public static final int ERROR_CODE_SERVICE_UNAVAILABLE = 500;
    
    /**
     * Primitive long, so an id that was never set is 0 and is serialized as 0.
     */
    @SerializedName(value = "user_id")
    private long userId;//用户ID
    @SerializedName(value = "prompt")
    private AiChatPrompt prompt;//提示内容
    
    /**
     * 获取提示内容
     * 
     * @return 提示内容
     */
    public AiChatPrompt getPrompt() {
        return this.prompt;
    }
    
    /**
     * 获取用户ID
     * 
     * @return 用户ID
     */
    public long getUserId() {
        return this.userId;
    }
    
    public AiChatTokenRequest() {
    }
    
    public AiChatTokenRequest(long userId, AiChatPrompt prompt) {
        this.userId = userId;
        this.prompt = prompt;
    }
    
    /**
     * 设置提示内容
     * 
     * @param prompt 提示内容
     */
    public void setPrompt(AiChatPrompt prompt) {
        this.prompt = prompt;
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
