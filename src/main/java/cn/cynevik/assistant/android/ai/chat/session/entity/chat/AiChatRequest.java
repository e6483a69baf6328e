/*
 * Gson-mapped request body for a chat call. It holds a request id, model, space id and a nested
 * AiChatContext under the keys "id", "model", "spaceId" and "context". It has the same fields and
 * keys as AiChatPrompt, but here the context starts non-null.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.chat;

import com.google.gson.annotations.SerializedName;

/**
 * AI对话请求数据类
 */
public class AiChatRequest {
    
    /**
     * Starts as an empty context so getContext is not null after the no-argument constructor. The
     * four-argument constructor and setContext can replace it with any value, including null.
     */
    @SerializedName(value = "context")
    private AiChatContext context = new AiChatContext();//对话上下文
    @SerializedName(value = "id")
    private String id;//请求ID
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
    
    public AiChatRequest() {
    }
    
    /**
     * Argument order is id, context, model, spaceId. Three of them are Strings, so swapping them
     * still compiles and silently sends the wrong values.
     */
    public AiChatRequest(String id, AiChatContext context, String model, String spaceId) {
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
