package cn.cynevik.calendar.android.others.weixin;

import app.schedule.callback.ListEventListener;

/**
 * The WeChat pay response, as reported to the pay server and handed to the screen that started
 * the payment. An errorCode of 0 is a payment made.
 */
public class WeChatPayResult implements ListEventListener.LoadToken {
    public int errorCode;
    public String errorString;
    public String prepayId;
    public String returnKey;
    public String extData;
    public String transactionId;
    public String openId;
    public String outTradeNo;
}
