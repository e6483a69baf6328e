package aiaction;

import android.content.Context;

import java.util.TimeZone;

import ai.action.AiResult;
import app.api2.MainApi;
import app.network.ApiClient;
import cn.cynevik.calendar.android.api.gson.AINLPEventResult;
import retrofit2.Response;

/**
 * Reads the time out of a to-do's words through the NLP service, the one the schedule title
 * highlighting asks. It blocks, so it runs off the main thread; words the service can't read give
 * an empty result.
 */
public final class AiActionParser {
    private MainApi service;

    public AiResult parse(Context context, String content) throws Exception {
        if (service == null) {
            service = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
        }
        Response<AINLPEventResult> response = service.postNlpEvent(content, TimeZone.getDefault().getID()).execute();
        AINLPEventResult body = response.body();
        AiResult result = body != null ? body.transBean2Response() : null;
        return result != null ? result : new AiResult();
    }
}
