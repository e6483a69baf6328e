/*
 * Sends free text to a remote NLP endpoint and reports the parsed event through a four-argument
 * callback: a list of integer pairs, a start, an end and an all-day flag. query keeps one request
 * in flight by cancelling the previous call before enqueuing the next. The shared currentCall
 * field is what both query and cancel act on. Blank input skips the network and reports an empty
 * result at once.
 */
package nlp.calendar;

import ai.action.AiResult;

import app.api2.MainApi;

import cn.cynevik.calendar.android.api.gson.AINLPEventResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NlpEventParser {
    private final Function4<List<Pair<Integer, Integer>>, Long, Long, Boolean, Unit> callback;
    private Call<AINLPEventResult> currentCall;
    /**
     * Holds the last non-blank text sent, or an empty string after blank input.
     */
    private String lastInput;
    private final Lazy serviceLazy;
    private final String timeZoneId;

    public NlpEventParser(Function4<? super List<Pair<Integer, Integer>>, ? super Long, ? super Long, ? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.callback = (Function4<List<Pair<Integer, Integer>>, Long, Long, Boolean, Unit>) (Function4) callback;
        String id = Calendar.getInstance().getTimeZone().getID();
        // The fallback zone is used only when the default zone reports no ID. The value is read
        // once, so a later device zone change is not seen by this parser.
        this.timeZoneId = id == null ? "Asia/Shanghai" : id;
        // LazyKt.lazy defers building the service until getService first runs, at most once per
        // parser.
        this.serviceLazy = LazyKt.lazy(ServiceHolder.INSTANCE);
        this.lastInput = "";
    }

    public final void query(String text) {
        boolean blank;
        if (text == null || text.length() == 0) {
            blank = true;
        } else {
            blank = StringsKt.isBlank(text);
        }
        if (blank) {
            this.lastInput = "";
            // Stops any pending request before the empty result is reported. That call's onFailure
            // then stays silent through its isCanceled check.
            cancel();
            this.callback.invoke(null, 0L, 0L, false);
            return;
        }
        this.lastInput = text;
        Call<AINLPEventResult> call = this.currentCall;
        if (call != null) {
            // Only the request for the newest text stays active, and the currentCall assignment
            // below is what cancel() later acts on.
            call.cancel();
        }
        Call<AINLPEventResult> postNlpEvent = getService().postNlpEvent(text, this.timeZoneId);
        this.currentCall = postNlpEvent;
        if (postNlpEvent != null) {
            postNlpEvent.enqueue(new Callback<AINLPEventResult>() {
                @Override
                public void onResponse(Call<AINLPEventResult> call, Response<AINLPEventResult> response) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(response, "response");
                    AINLPEventResult result = response.body();
                    // A missing body, which Retrofit gives for a non-2xx reply, and a null
                    // conversion both map to the empty result.
                    AiResult transBean2Response = result != null ? result.transBean2Response() : null;
                    if (transBean2Response == null) {
                        NlpEventParser.getCallback(NlpEventParser.this).invoke(null, 0L, 0L, false);
                        return;
                    }
                    Function4 listener = NlpEventParser.getCallback(NlpEventParser.this);
                    List<List<Integer>> ranges = transBean2Response.getRanges();
                    Collection collection = null;
                    if (ranges != null) {
                        // The list is presized to ranges.size(). Each inner list must hold at
                        // least two values, and its first two become a Pair, e.g. [[0,4],[6,9]]
                        // gives (0,4),(6,9).
                        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(ranges, 10));
                        for (List<Integer> list : ranges) {
                            arrayList.add(new Pair<>(list.get(0), list.get(1)));
                        }
                        // A null ranges list reaches the callback as null rather than as an empty
                        // list.
                        collection = (List) arrayList;
                    }
                    listener.invoke(collection, transBean2Response.getStartTime(), transBean2Response.getEndTime(), transBean2Response.isAllDay());
                }

                @Override
                public void onFailure(Call<AINLPEventResult> call, Throwable t) {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(t, "t");
                    // A failed request clears the result as a reply that names no time does.
                    if (!call.isCanceled()) {
                        NlpEventParser.getCallback(NlpEventParser.this).invoke(null, null, null, false);
                    }
                }
            });
        }
    }

    public static final Function4 getCallback(NlpEventParser parser) {
        return parser.callback;
    }

    private final MainApi getService() {
        Object value = this.serviceLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (MainApi) value;
    }

    public final String getLastInput() {
        return this.lastInput;
    }

    public final void cancel() {
        // Leaves currentCall and lastInput unchanged; query replaces the call on the next
        // non-blank input.
        Call<AINLPEventResult> call = this.currentCall;
        if (call != null) {
            call.cancel();
        }
    }
}
