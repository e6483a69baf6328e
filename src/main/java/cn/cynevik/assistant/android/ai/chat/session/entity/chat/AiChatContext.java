/*
 * Gson data holder for a chat context, mapping a type string and a list of AiChatTranscript turns
 * to the keys "type" and "transcript". Both fields stay null after the no-argument constructor
 * until they are set.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AI对话上下文数据类
 */
public class AiChatContext {
    
    @SerializedName(value = "type")
    private String type;//对话类型
    @SerializedName(value = "transcript")
    private List<AiChatTranscript> transcript;//对话记录列表
    
    /**
     * 获取对话记录列表
     * 
     * @return 对话记录列表
     */
    public List<AiChatTranscript> getTranscript() {
        return this.transcript;
    }
    
    /**
     * 获取对话类型
     * 
     * @return 对话类型
     */
    public String getType() {
        return this.type;
    }
    
    public AiChatContext() {
    }
    
    /**
     * Keeps the caller's list object itself, so later changes made through that list show up here.
     */
    public AiChatContext(String type, List<AiChatTranscript> transcript) {
        this.type = type;
        this.transcript = transcript;
    }
    
    /**
     * 设置对话记录列表
     * 
     * @param transcript 对话记录列表
     */
    public void setTranscript(List<AiChatTranscript> transcript) {
        this.transcript = transcript;
    }
    
    /**
     * 设置对话类型
     * 
     * @param type 对话类型
     */
    public void setType(String type) {
        this.type = type;
    }
    
}
