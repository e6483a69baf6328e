/*
 * Gson-mapped single turn of a conversation, with a type plus a prompt or result text under the
 * keys "type", "prompt" and "result". The newInstance factory chooses the field from the type, so
 * a caller with one message string does not pick the field itself.
 */
package cn.cynevik.assistant.android.ai.chat.session.entity.chat;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * AI对话记录数据类
 */
public class AiChatTranscript {
    
    /**
     * AI类型
     */
    public static final String TYPE_ASSISTANT = "assistant";
    
    /**
     * 人类类型
     */
    public static final String TYPE_HUMAN = "human";
    
    @SerializedName(value = "type")
    private String type;//对话类型
    @SerializedName(value = "prompt")
    private String prompt;//提示文本
    @SerializedName(value = "result")
    private String result;//结果文本
    
    /**
     * 获取提示文本
     * 
     * @return 提示文本
     */
    public String getPrompt() {
        return this.prompt;
    }
    
    /**
     * 获取结果文本
     * 
     * @return 结果文本
     */
    public String getResult() {
        return this.result;
    }
    
    /**
     * 获取对话类型
     * 
     * @return 对话类型
     */
    public String getType() {
        return this.type;
    }
    
    public AiChatTranscript() {
    }
    
    /**
     * 创建新的AiChatTranscript实例的静态工厂方法
     * 
     * @param type 对话类型
     * @param message 消息内容
     * @return AiChatTranscript实例
     */
    public static AiChatTranscript newInstance(String type, String message) {
        // Starts from the no-argument constructor, then fills exactly one of prompt and result and
        // sets the other to null.
        AiChatTranscript transcript = new AiChatTranscript();
        transcript.setType(type);
        // 根据类型判断message是prompt还是result
        if (Objects.equals(type, TYPE_ASSISTANT)) {
            // Objects.equals accepts a null type. Only the exact string "assistant" routes the
            // text to result, e.g. newInstance("assistant", "Hi") gives prompt null and result
            // "Hi".
            transcript.setPrompt(null);
            transcript.setResult(message);
        } else {
            // Any other type, whether "human", null or an unknown string, stores the text as the
            // prompt, e.g. newInstance("human", "Hi") gives prompt "Hi" and result null.
            transcript.setPrompt(message);
            transcript.setResult(null);
        }
        return transcript;
    }
    
    /**
     * Sets all three fields as given, with no check against the type, so both texts may be filled
     * at once.
     */
    public AiChatTranscript(String type, String prompt, String result) {
        this.type = type;
        this.prompt = prompt;
        this.result = result;
    }
    
    /**
     * 设置提示文本
     * 
     * @param prompt 提示文本
     */
    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
    
    /**
     * 设置结果文本
     * 
     * @param result 结果文本
     */
    public void setResult(String result) {
        this.result = result;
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
