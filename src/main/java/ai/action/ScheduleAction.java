package ai.action;

import android.content.Context;

import java.io.IOException;
import java.util.TimeZone;

import app.api2.MainApi;
import app.network.ApiClient;
import cn.cynevik.calendar.android.api.gson.AINLPEventResult;

/**
 * Sends the words to the language service, which finds a schedule (type 2) or a to-do (type 3)
 * and its time. Anything else, or a failed request, comes back as not done with the service's
 * reply, if any.
 */
public class ScheduleAction implements AiAction {

    private final MainApi api = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);

    @Override
    public AiResult route(Context context, String text) {
        AiResult result;
        try {
            AINLPEventResult reply = api.postNlpEvent(text, TimeZone.getDefault().getID()).execute().body();
            result = reply != null && reply.isOk() ? reply.transBean2Response() : new AiResult();
        } catch (IOException e) {
            result = new AiResult();
        }
        result.setInput(text);
        result.setTime(System.currentTimeMillis());
        if (result.getText().isEmpty()) {
            result.setText(text);
        }
        return result;
    }
}
