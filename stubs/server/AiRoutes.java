package server;

import com.google.gson.JsonArray;

import com.xkzhangsan.time.nlp.TextPreprocess;
import com.xkzhangsan.time.nlp.TimeNLP;
import com.xkzhangsan.time.nlp.TimeNLPUtil;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain AI service with no model (the api host's ai calls and the
 * NLP host): each question takes one of the user's AI quota and a one-time token for its stream;
 * with none left it answers 405, the code the app shows its quota dialog for. The streamed answer
 * is plain text made from the question, a piece a line as {"completion": ...}. Answers are
 * checked (none is refused) and saved per user; the quota left is told. The NLP event parser finds
 * the times in a text with xk-time's parser, in the time zone the app sends: a text with a time is
 * a schedule (event 2) at the first time found, until the second or for an hour (a day when no hour
 * is said), its words without the times as its text; in a text with none it finds nothing, so the
 * app keeps its own default.
 */
public class AiRoutes implements Route {

    private static final String API = "/api/v1/ai/";
    /** How many characters each streamed line carries. */
    private static final int PIECE = 4;

    private final StandInServer server;
    /** The question of each stream token not yet used. */
    private final Map<String, Integer> tokens = new HashMap<>();
    /** The exchanges each user saved. */
    private final Map<Integer, List<String>> saved = new HashMap<>();

    public AiRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (call.host().startsWith("nlpapi.") && call.path().equals("/event")) {
            return event(call.field("text"), ZoneId.of(call.field("timezone")));
        }
        if (!call.path().startsWith(API)) {
            return null;
        }
        if (call.path().equals(API + "stream")) {
            return stream(call);
        }
        User user = call.user();
        switch (call.path()) {
            case API + "createToken":
                if (user == null) {
                    return Reply.expired();
                }
                if (user.aiQuota <= 0) {
                    return Reply.fail(405, "AI 额度已用完");
                }
                user.aiQuota--;
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.id);
                return Reply.ok(Map.of("api", Map.of("url", "https://api.example" + API + "stream?token=" + token)));
            case API + "detect":
                return Reply.ok();
            case API + "save":
                if (user == null) {
                    return Reply.expired();
                }
                saved.computeIfAbsent(user.id, id -> new ArrayList<>()).add(call.body());
                return Reply.ok();
            case API + "getQuota":
                return user == null ? Reply.expired() : Reply.ok(Map.of("quota_balance", user.aiQuota));
            default:
                return null;
        }
    }

    /** The answer to the last question of the chat, streamed once for its token. */
    private MockResponse stream(Exchange call) {
        if (tokens.remove(call.field("token")) == null) {
            return Reply.fail(403, "无效的请求").setResponseCode(403);
        }
        JsonArray transcript = call.json().getAsJsonObject("context").getAsJsonArray("transcript");
        String question = transcript.get(transcript.size() - 1).getAsJsonObject().get("prompt").getAsString();
        String answer = "关于「" + question + "」：这里的 AI 是本地的替身，没有模型可问。你的问题共 " + question.length() + " 个字，是第 "
                + transcript.size() + " 句对话。";
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < answer.length(); i += PIECE) {
            lines.append(Reply.GSON.toJson(Map.of("completion", answer.substring(i, Math.min(answer.length(), i + PIECE))))).append('\n');
        }
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(lines.toString());
    }

    /** The times that a text names, as the NLP host answers them. */
    private static MockResponse event(String text, ZoneId zone) {
        String base = LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd-HH-mm-ss"));
        List<TimeNLP> times = TimeNLPUtil.parse(text, base);
        if (times == null || times.isEmpty()) {
            return Reply.ok(Map.of("event", List.of(), "reply", List.of()));
        }
        // Each time's place in the text as said: the parser reads it with its numbers as digits.
        String read = TextPreprocess.preprocess(text);
        List<List<Integer>> index = new ArrayList<>();
        StringBuilder words = new StringBuilder(text);
        int from = 0;
        for (TimeNLP time : times) {
            int start = read.indexOf(time.getTimeExpression(), from);
            from = start + time.getTimeExpression().length();
            index.add(List.of(said(text, start), said(text, from)));
        }
        for (int i = index.size() - 1; i >= 0; i--) {
            words.delete(index.get(i).get(0), index.get(i).get(1));
        }
        boolean allDay = times.get(0).getIsAllDayTime();
        long start = times.get(0).getLocalDateTime().atZone(zone).toEpochSecond();
        long end = times.size() > 1 ? times.get(1).getLocalDateTime().atZone(zone).toEpochSecond() : start + (allDay ? 86399 : 3600);
        Map<String, Object> body = Map.of("is_allday", allDay ? 1 : 0, "text", words.toString(), "time_index", index,
                "timestamp", List.of(start, end), "type", "event");
        return Reply.ok(Map.of("body", body, "event", List.of(2), "reply", List.of()));
    }

    /** How many characters of the text as said the parser's first characters stand for. */
    private static int said(String text, int read) {
        int length = 0;
        while (length < text.length() && TextPreprocess.preprocess(text.substring(0, length)).length() < read) {
            length++;
        }
        return length;
    }
}
