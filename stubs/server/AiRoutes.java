package server;

import com.google.gson.JsonArray;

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
 * no time in any text, so the app keeps its own default.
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
            return Reply.ok(Map.of("event", List.of(), "reply", List.of()));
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
}
