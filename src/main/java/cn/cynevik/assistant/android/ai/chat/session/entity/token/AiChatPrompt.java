/*
 * Gson-mapped prompt with the same four fields and keys as AiChatRequest: "id", "context", "model"
 * and "spaceId". AiChatTokenRequest nests it under "prompt".
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.token;

import cn.cynevik.assistant.android.ai.chat.session.entity.chat.AiChatContext;

import com.google.gson.annotations.SerializedName;

/**
 * AI对话提示数据类
 */
public class AiChatPrompt {
    
    @SerializedName(value = "id")
    private String id;//请求ID
    /**
     * Has no default value, unlike AiChatRequest, so context is null after the no-argument
     * constructor until setContext or the four-argument constructor supplies one.
     */
    @SerializedName(value = "context")
    private AiChatContext context;//对话上下文
    @SerializedName(value = "model")
    private String model;//模型
    @SerializedName(value = "spaceId")
    private String spaceId;//空间ID
    
    /**
     * 获取对话上下文
     * 
     * @return 对话上下文
     */
    public AiChatContext getContext() {
        return this.context;
    }
    
    /**
     * 获取请求ID
     * 
     * @return 请求ID
     */
    public String getId() {
        return this.id;
    }
    
    /**
     * 获取模型
     * 
     * @return 模型
     */
    public String getModel() {
        return this.model;
    }
    
    /**
     * 获取空间ID
     * 
     * @return 空间ID
     */
    public String getSpaceId() {
        return this.spaceId;
    }
    
    public AiChatPrompt() {
    }
    
    /**
     * Argument order is id, context, model, spaceId. The three Strings share a type, so swapped
     * arguments compile without any error.
     */
    public AiChatPrompt(String id, AiChatContext context, String model, String spaceId) {
        this.id = id;
        this.context = context;
        this.model = model;
        this.spaceId = spaceId;
    }
    
    /**
     * 设置对话上下文
     * 
     * @param context 对话上下文
     */
    public void setContext(AiChatContext context) {
        this.context = context;
    }
    
    /**
     * 设置请求ID
     * 
     * @param id 请求ID
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * 设置模型
     * 
     * @param model 模型
     */
    public void setModel(String model) {
        this.model = model;
    }
    
    /**
     * 设置空间ID
     * 
     * @param spaceId 空间ID
     */
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
    
}
