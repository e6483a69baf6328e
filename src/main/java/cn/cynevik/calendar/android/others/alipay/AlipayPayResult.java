package cn.cynevik.calendar.android.others.alipay;

import java.util.Map;

import app.schedule.callback.ListEventListener;

/**
 * The map PayTask.payV2 returns, as reported to the pay server and handed to the screen that
 * started the payment. A resultStatus of "9000" is a payment made, "6001" a payment the user
 * cancelled.
 */
public class AlipayPayResult implements ListEventListener.LoadToken {
    public String resultStatus;
    public String result;
    public String memo;

    public AlipayPayResult(Map<String, String> resultMap) {
        if (resultMap != null) {
            resultStatus = resultMap.get("resultStatus");
            result = resultMap.get("result");
            memo = resultMap.get("memo");
        }
    }

    public boolean isCancelled() {
        return "6001".equals(resultStatus);
    }
}
