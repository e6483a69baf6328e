/*
 * Gson-mapped reply record pairing an id with a list of AiChatTranscript turns under the keys "id"
 * and "transcript". AiChatSaveRequest nests it under "reply". Both fields stay null until the
 * two-argument constructor or the setters fill them.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.save;

import cn.cynevik.assistant.android.ai.chat.session.entity.chat.AiChatTranscript;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * AI对话回复数据类
 */
public class AiChatReply {
    
    @SerializedName(value = "id")
    private String id;//回复ID
    @SerializedName(value = "transcript")
    private List<AiChatTranscript> transcript;//对话记录列表
    
    /**
     * 获取回复ID
     * 
     * @return 回复ID
     */
    public String getId() {
        return this.id;
    }
    
    /**
     * 获取对话记录列表
     * 
     * @return 对话记录列表
     */
    public List<AiChatTranscript> getTranscript() {
        return this.transcript;
    }
    
    public AiChatReply() {
    }
    
    /**
     * Keeps the caller's list object, so changes made to it afterwards are visible through
     * getTranscript.
     */
    public AiChatReply(String id, List<AiChatTranscript> transcript) {
        this.id = id;
        this.transcript = transcript;
    }
    
    /**
     * 设置回复ID
     * 
     * @param id 回复ID
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * 设置对话记录列表
     * 
     * @param transcript 对话记录列表
     */
    public void setTranscript(List<AiChatTranscript> transcript) {
        this.transcript = transcript;
    }
    
}
