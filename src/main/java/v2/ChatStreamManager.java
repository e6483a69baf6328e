/*
 * Keeps an in-memory conversation and runs one question at a time against a chat service.
 * sendQuestion builds a history from the list, appends a question and an empty answer, and
 * subscribes to a ChatTask whose Observable first posts a token request, then posts the chat to
 * the URL that comes back and reads the line-delimited reply, emitting the growing answer text.
 * Each emitted text is also fed to a ContentDetector, which posts the latest text on a 500 ms
 * throttle and turns a nonzero errcode into an error that ends the stream. When the stream
 * completes or is disposed, subscribeChat posts the whole exchange to the save endpoint and
 * reports onSaved or onFailed. pendingDisposable holds the running stream's subscription and
 * disposables holds the save subscriptions; dispose stops both.
 */
package v2;

import android.content.Context;
import android.text.TextUtils;

import cn.cynevik.assistant.android.ai.chat.session.entity.chat.AiChatContext;
import cn.cynevik.assistant.android.ai.chat.session.entity.chat.AiChatRequest;
import cn.cynevik.assistant.android.ai.chat.session.entity.chat.AiChatTranscript;
import cn.cynevik.assistant.android.ai.chat.session.entity.save.AiChatReply;
import cn.cynevik.assistant.android.ai.chat.session.entity.save.AiChatSaveRequest;
import cn.cynevik.assistant.android.ai.chat.session.entity.token.AiChatPrompt;
import cn.cynevik.assistant.android.ai.chat.session.entity.token.AiChatTokenRequest;
import cn.cynevik.assistant.android.main.WMApplication;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.network.ApiClient;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.util.NetworkUtils;

import app.error4.ApiException2;

public final class ChatStreamManager {
    /**
     * Shared by ContentDetector, ChatTask and postSave to turn a server errcode into an
     * ApiException2; the private constructor is still reachable here because ErrorFactory is
     * nested in this class.
     */
    public static final ErrorFactory errorFactory = new ErrorFactory();
    private final Context appContext;
    private final long assistantId;
    private final String spaceId;
    private final OkHttpClient httpClient;
    /**
     * Seeded with a copy of the constructor's history, grown by two entries per sendQuestion, and
     * shrunk by removeMessage and clear; buildTranscripts reads it to make the history for the
     * next question.
     */
    private List<ChatMessage> messages;
    /**
     * Set in onSubscribe of the most recent sendQuestion; disposing it through disposeCurrent also
     * fires that stream's doOnDispose save.
     */
    private Disposable pendingDisposable;
    /**
     * Each subscribeChat call adds its save subscription here; dispose disposes the ones still
     * active.
     */
    private final List<Disposable> disposables;

    /**
     * The user's side of an exchange; buildTranscripts gives it the role "human". The shorter
     * constructors fill in a random UUID and done=false.
     */
    public static final class QuestionMessage extends ChatMessage {
        public QuestionMessage(String message) {
            this(message, UUID.randomUUID().toString());
        }

        public QuestionMessage(String message, String uuid) {
            this(message, uuid, false);
        }

        public QuestionMessage(String message, String uuid, boolean done) {
            super(message, uuid, done);
        }
    }

    /**
     * Stream callbacks and save callbacks are observed on the Android main thread. onChatStarted
     * comes once, just before the first onAnswerUpdated, and onFailed can come either from the
     * stream or from the save.
     */
    public interface ChatListener {
        void onChatStarted(QuestionMessage questionMessage, AnswerMessage answerMessage);

        void onAnswerUpdated(AnswerMessage answerMessage);

        void onSaved(QuestionMessage questionMessage, AnswerMessage answerMessage);

        void onFailed(Throwable throwable, QuestionMessage questionMessage, AnswerMessage answerMessage);
    }

    // Sends the streamed answer text to the detect endpoint and reports content the server rejects.
    private static final class ContentDetector {
        private final long assistantId;
        private final String uuid;
        private final OkHttpClient httpClient;
        private final InvalidListener invalidListener;
        /**
         * Set by bindEmitter when startDetection subscribes in the constructor; Flowable.create
         * runs its source on subscribe, so it is in place before emitText can be called.
         */
        private FlowableEmitter<String> emitter;
        /**
         * The latest detect request, replaced on each post, so the cancellable registered in
         * bindEmitter stops whichever post is in flight.
         */
        private Call activeCall;
        private Disposable subscription;

        /**
         * Detection starts at once, so a detector can take text as soon as it is constructed.
         */
        public ContentDetector(long assistantId, String uuid, OkHttpClient okHttpClient, InvalidListener invalidListener) {
            this.assistantId = assistantId;
            this.uuid = uuid;
            this.httpClient = okHttpClient;
            this.invalidListener = invalidListener;
            startDetection();
        }

        /**
         * The body carries only an assistant transcript holding the answer so far, tagged with the
         * answer uuid and wrapped in the same request type the save endpoint uses.
         */
        private final String buildDetectJson(String answerText) {
            List<AiChatTranscript> singleList = Collections.singletonList(AiChatTranscript.newInstance("assistant", answerText));
            AiChatSaveRequest request = new AiChatSaveRequest(this.assistantId, new AiChatReply(this.uuid, singleList));
            return WMApplication.getInstance().getGson().toJson(request);
        }

        /**
         * Runs synchronously on the scheduler throttleLast emits on. A non-2xx status or an empty
         * body is ignored, errcode 0 means the text passed, and any other code goes to the
         * listener; a missing errcode makes getInt throw, which the subscriber in startDetection
         * swallows.
         */
        private final void postDetect(String answerText) throws IOException, JSONException {
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, buildDetectJson(answerText));
            Request request = new Request.Builder()
                    .url("https://api.example/api/v1/ai/detect")
                    .post(body)
                    .build();
            Call call = this.httpClient.newCall(request);
            this.activeCall = call;
            // activeCall is stored before this check, so a cancel arriving from dispose between
            // creation and execute is seen here and the post is skipped.
            if (call.isCanceled()) {
                return;
            }
            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                return;
            }
            ResponseBody responseBody = response.body();
            String string = responseBody != null ? responseBody.string() : null;
            if (string == null || TextUtils.isEmpty(string)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(string);
            int errCode = jsonObject.getInt("errcode");
            if (errCode == 0) {
                return;
            }
            // The listener gets a fixed default message when the reply has no errmsg.
            String message = jsonObject.optString("errmsg", "未知错误");
            InvalidListener invalidListener = this.invalidListener;
            ApiException2 error = errorFactory.buildError(errCode, message);
            invalidListener.onInvalid(error);
        }

        private final void startDetection() {
            // LATEST keeps only the newest pending text. throttleLast then posts just the last
            // text of each 500 ms window: texts at 100, 200 and 450 ms lead to one post of the 450
            // ms text. Each text is the whole answer so far, so the dropped ones add nothing.
            Flowable<String> flowable = Flowable.create(emitter -> bindEmitter(this, emitter), BackpressureStrategy.LATEST);
            Flowable<String> throttledFlowable = flowable.throttleLast(500L, TimeUnit.MILLISECONDS);
            Disposable detectionSubscription = throttledFlowable.subscribe(text -> {
                // Detection errors are ignored.
                try {
                    postDetect(text);
                } catch (Exception ignore) {}
            });
            this.subscription = detectionSubscription;
        }

        /**
         * Cancelling the Flowable, through dispose, runs cancelCall and stops the detect post in
         * flight.
         */
        private static final void bindEmitter(ContentDetector detector, FlowableEmitter<String> emitter) {
            detector.emitter = emitter;
            emitter.setCancellable(() -> cancelCall(detector));
        }

        private static final void cancelCall(ContentDetector detector) {
            Call call = detector.activeCall;
            if (call != null) {
                call.cancel();
            }
        }

        public interface InvalidListener {
            void onInvalid(ApiException2 exception);
        }

        /**
         * Requires the constructor to have run startDetection, since the emitter is only set on
         * subscribe.
         */
        public final void emitText(String text) {
            FlowableEmitter<String> emitter = this.emitter;
            emitter.onNext(text);
        }

        /**
         * Disposing the subscription cancels the Flowable, which stops throttling and, through
         * bindEmitter's cancellable, cancels activeCall.
         */
        public final void dispose() {
            Disposable disposable = this.subscription;
            disposable.dispose();
        }

        public final boolean isDisposed() {
            Disposable disposable = this.subscription;
            return disposable.isDisposed();
        }
    }

    /**
     * The assistant side of an exchange; sendQuestion's observer replaces its text with each
     * emission, because every emission holds the whole answer so far.
     */
    public static final class AnswerMessage extends ChatMessage {
        public AnswerMessage() {
            this("");
        }

        public AnswerMessage(String message) {
            this(message, UUID.randomUUID().toString());
        }

        public AnswerMessage(String message, String uuid) {
            this(message, uuid, false);
        }

        public AnswerMessage(String message, String uuid, boolean done) {
            super(message, uuid, done);
        }

    }

    /**
     * Identity is the uuid alone: equals and hashCode ignore text and done, so two messages with
     * the same uuid compare equal whatever they hold. The private constructor limits subclasses to
     * the nested ones. done is set to true when a stream or save fails, and buildTranscripts
     * leaves such messages out of later histories.
     */
    public static abstract class ChatMessage {
        private String text;
        private final String uuid;
        private boolean done;

        private ChatMessage(String text, String uuid, boolean done) {
            this.text = text;
            this.uuid = uuid;
            this.done = done;
        }

        public final void setText(String text) {
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }

        public final String getUuid() {
            return this.uuid;
        }

        public final boolean isDone() {
            return this.done;
        }

        public final void setDone(boolean done) {
            this.done = done;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ChatMessage)) return false;

            ChatMessage that = (ChatMessage) obj;
            return Objects.equals(this.uuid, that.uuid);
        }

        @Override
        public int hashCode() {
            // uuid must be non-null for hashing; equals goes through Objects.equals and does not
            // need that.
            return this.uuid.hashCode();
        }

    }

    /**
     * One question's whole request cycle. It builds the token, chat and save bodies from the same
     * history and question, keeps each live Call so cancelCalls can stop it, and collects the
     * streamed answer in answerBuilder.
     */
    static final class ChatTask {
        private final long assistantId;
        private final String uuid;
        private final String message;
        private final List<AiChatTranscript> history;
        private final String spaceId;
        /**
         * Appended to by readStream on the IO thread; getAnswerText reads it for the save once the
         * stream ends or is disposed, so a disposed stream saves its partial answer.
         */
        private final StringBuilder answerBuilder;
        /**
         * detector, tokenCall and streamCall are each set as their step begins and stay null until
         * then, which is why cancelCalls checks each one for null.
         */
        private ContentDetector detector;
        private Call tokenCall;
        private Call streamCall;

        @SuppressWarnings("unchecked")
        public ChatTask(long assistantId, String uuid, String message, List<? extends AiChatTranscript> history, String spaceId) {
            this.assistantId = assistantId;
            this.uuid = uuid;
            this.message = message;
            // The list is kept by reference; each build method copies it before appending, so the
            // caller's list is not changed here.
            this.history = (List<AiChatTranscript>) history;
            this.spaceId = spaceId;
            this.answerBuilder = new StringBuilder();
        }

        /**
         * Example: three history transcripts give a context of four, with the question last under
         * role "human".
         */
        private final String buildChatJson() {
            List<AiChatTranscript> allTranscripts = new ArrayList<>(this.history);
            AiChatTranscript transcript = AiChatTranscript.newInstance("human", this.message);
            allTranscripts.add(transcript);
            AiChatContext context = new AiChatContext("followup", allTranscripts);
            AiChatRequest request = new AiChatRequest(this.uuid, context, "wmai-1", this.spaceId);
            return WMApplication.getInstance().getGson().toJson(request);
        }

        /**
         * The same prompt as the chat body (uuid, follow-up context, model id, spaceId), wrapped
         * with the assistantId.
         */
        private final String buildTokenJson() {
            List<AiChatTranscript> allTranscripts = new ArrayList<>(this.history);
            AiChatTranscript transcript = AiChatTranscript.newInstance("human", this.message);
            allTranscripts.add(transcript);
            AiChatTokenRequest tokenRequest = new AiChatTokenRequest(
                    this.assistantId,
                    new AiChatPrompt(
                            this.uuid,
                            new AiChatContext("followup", allTranscripts),
                            "wmai-1",
                            this.spaceId
                    )
            );
            return WMApplication.getInstance().getGson().toJson(tokenRequest);
        }

        /**
         * Registered with setCancellable in asObservable, so it runs when the subscriber disposes
         * and also when the emitter completes or errors, because the create emitter disposes
         * itself then. Either way the detector is stopped at the end of every run.
         */
        private final void cancelCalls() {
            Call call = this.tokenCall;
            // Each part is stopped only if it exists and its call does not already have isCanceled() true.
            // A detector that is already disposed is skipped.
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
            Call chatCall = this.streamCall;
            if (chatCall != null && !chatCall.isCanceled()) {
                chatCall.cancel();
            }
            ContentDetector contentDetector = this.detector;
            if (contentDetector != null && !contentDetector.isDisposed()) {
                contentDetector.dispose();
            }
        }

        // Returns the URL of the streaming endpoint, or "" after an error was emitted.
        private final String fetchToken(OkHttpClient okHttpClient, ObservableEmitter<String> emitter) throws IOException, JSONException {
            // Skips the network entirely if the subscriber is already gone.
            if (emitter.isDisposed()) {
                return "";
            }
            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, buildTokenJson());
            Request request = new Request.Builder()
                    .url("https://api.example/api/v1/ai/createToken")
                    .post(body)
                    .build();
            Call call = okHttpClient.newCall(request);
            // The call is stored before execute so cancelCalls can abort the blocking request; a
            // cancelled execute throws IOException, which asObservable passes to tryOnError.
            this.tokenCall = call;

            if (call.isCanceled()) {
                return "";
            }

            Response response = call.execute();
            // Each failure path emits the error itself and then returns an empty string, so
            // asObservable stops without starting the stream.
            if (!response.isSuccessful()) {
                response.close();
                // 4 leaves the cause at its default value
                ApiException2 error = new ApiException2(
                        6,
                        "网络错误, code: " + response.code() + ", message: " + response.message(),
                        null, 4, null
                );
                emitter.onError(error);
                return "";
            }

            ResponseBody responseBody = response.body();
            String string = responseBody != null ? responseBody.string() : null;
            if (string == null || TextUtils.isEmpty(string)) {
                ApiException2 error = new ApiException2(
                        6,
                        "响应内容为空, code: " + response.code() + ", message: " + response.message(),
                        null, 4, null
                );
                emitter.onError(error);
                return "";
            }

            JSONObject jsonObject = new JSONObject(string);
            // Unlike postDetect and postSave, a missing errcode counts as 0 here; the data.api.url
            // lookup below then throws JSONException if that path is absent.
            int errCode = jsonObject.optInt("errcode", 0);
            if (errCode != 0) {
                String message = jsonObject.optString("errmsg", "未知错误");
                ApiException2 error = errorFactory.buildError(errCode, message);
                emitter.onError(error);
                return "";
            }

            // The value at data.api.url becomes the endpoint streamChat posts the chat to.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONObject api = data.getJSONObject("api");
            return api.getString("url");
        }

        private final void streamChat(String chatUrl, OkHttpClient okHttpClient, ObservableEmitter<String> emitter) throws IOException, JSONException {
            if (emitter.isDisposed()) {
                return;
            }

            MediaType mediaType = MediaType.get("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(mediaType, buildChatJson());
            Request request = new Request.Builder()
                    .url(chatUrl)
                    .post(body)
                    .build();
            Call call = okHttpClient.newCall(request);
            this.streamCall = call;

            // readStream's onNext and the detector's tryOnError run on different threads; the
            // serialized emitter keeps those signals from overlapping.
            ObservableEmitter<String> serialEmitter = emitter.serialize();
            // The detector is created before the request runs, so it exists before the first
            // onNext reaches doOnNext in asObservable. Its listener fails the stream and cancels
            // the call; readLine then throws IOException, and readStream's tryOnError is ignored
            // because the stream has already ended.
            this.detector = new ContentDetector(
                    this.assistantId,
                    this.uuid,
                    okHttpClient,
                    invalid -> {
                        serialEmitter.tryOnError(invalid);
                        call.cancel();
                    }
            );

            // The call was stored in streamCall before this point, so a cancel from cancelCalls
            // between creation and execute skips the request.
            if (call.isCanceled()) {
                return;
            }

            Response response = call.execute();
            if (!response.isSuccessful()) {
                response.close();
                ApiException2 error = new ApiException2(
                        6,
                        "网络错误, code: " + response.code() + ", message: " + response.message(),
                        null, 4, null
                );
                emitter.onError(error);
                return;
            }

            ResponseBody responseBody = response.body();

            // A missing body fails the stream here, before readStream is reached.
            if (responseBody == null) {
                ApiException2 error = new ApiException2(
                        6,
                        "响应内容为空, code: " + response.code() + ", message: " + response.message(),
                        null, 4, null
                );
                emitter.onError(error);
                return;
            }

            // Reading goes through serialEmitter so its signals are ordered against the
            // detector's.
            readStream(responseBody, serialEmitter);
        }

        // Each line of the body is a JSON object holding the next piece of the completion.
        private final void readStream(ResponseBody responseBody, ObservableEmitter<String> emitter) throws JSONException {
            try {
                Reader reader = responseBody.charStream();
                // A reader that is not already buffered gets an 8192-char buffer;
                // try-with-resources closes the reader, and with it the response body, on every
                // exit.
                BufferedReader bufferedReader = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader, 8192);
                try (BufferedReader br = bufferedReader) {
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (emitter.isDisposed()) {
                            break;
                        }
                        JSONObject chunk = new JSONObject(line);
                        String token = chunk.getString("completion");
                        this.answerBuilder.append(token);
                        String text = this.answerBuilder.toString();
                        emitter.onNext(text);
                    }
                }
                emitter.onComplete();

            } catch (IOException e) {
                ApiException2 error = new ApiException2(
                        6,
                        "未知错误",
                        e
                );
                emitter.tryOnError(error);
            }
        }

        /**
         * Cold Observable: each subscription runs the token and stream requests synchronously on
         * the subscribing thread, which sendQuestion sets to Schedulers.io(). IOException is
         * handed to tryOnError, and other exceptions such as JSONException escape the lambda and
         * reach onError through Observable.create.
         */
        public final Observable<String> asObservable(Context context, OkHttpClient okHttpClient) {
            Observable<String> observable = Observable.create(emitter -> {
                try {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        // 6 leaves message and cause at their default values
                        ApiException2 error = new ApiException2(5, null, null, 6, null);
                        emitter.onError(error);
                        return;
                    }

                    // Registered before any request so that disposing at any later point cancels
                    // whichever call is running.
                    emitter.setCancellable(this::cancelCalls);

                    String token = this.fetchToken(okHttpClient, emitter);
                    // An empty token means fetchToken already reported an error, or its call had
                    // isCanceled() true. Nothing more is sent.
                    if (emitter.isDisposed() || TextUtils.isEmpty(token)) {
                        return;
                    }

                    // The token step's return value is the URL the chat is posted to.
                    this.streamChat(token, okHttpClient, emitter);
                } catch (IOException e) {
                    emitter.tryOnError(e);
                }
            });

            // Runs on the emitting thread, before observeOn, so the detector receives every text
            // in order.
            Observable<String> result = observable.doOnNext(text -> {
                ContentDetector detector = this.detector;
                if (detector != null) {
                    detector.emitText(text);
                }
            });
            return result;
        }

        /**
         * Holds the whole answer streamed so far, whether or not the stream finished.
         */
        public final String getAnswerText() {
            return this.answerBuilder.toString();
        }

        public final List<AiChatTranscript> getHistory() {
            return this.history;
        }

        public final String getQuestion() {
            return this.message;
        }

        public final String getAnswerUuid() {
            return this.uuid;
        }
    }

    /**
     * Runs on the IO thread from runSave. The Single's cancellable cancels the save call when its
     * subscription is disposed.
     */
    private final void postSave(ChatTask chat, OkHttpClient okHttpClient, SingleEmitter<Boolean> emitter) throws IOException, JSONException {
        String answerText = chat.getAnswerText();
        // An empty answer sends nothing and still ends in onSuccess(true), the same outcome as a stored
        // exchange.
        if (TextUtils.isEmpty(answerText)) {
            emitter.onSuccess(true);
            return;
        }

        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, buildSaveBody(chat, answerText));
        Call call = okHttpClient.newCall(new Request.Builder()
                .url("https://api.example/api/v1/ai/save")
                .post(body)
                .build());

        emitter.setCancellable(() -> cancelIfActive(call));
        // Catches a dispose that landed between registering the cancellable and executing the
        // call.
        if (call.isCanceled()) {
            return;
        }

        Response response = call.execute();
        if (!response.isSuccessful()) {
            response.close();
            ApiException2 error = new ApiException2(
                    6,
                    "网络错误, code: " + response.code() + ", message: " + response.message(),
                    null, 4, null
            );
            emitter.onError(error);
            return;
        }

        ResponseBody responseBody = response.body();
        String content = responseBody != null ? responseBody.string() : null;
        if (content == null || TextUtils.isEmpty(content)) {
            ApiException2 error = new ApiException2(
                    6,
                    "网络错误，响应内容为空, code: " + response.code() + ", message: " + response.message(),
                    null, 4, null
            );
            emitter.onError(error);
            return;
        }

        JSONObject obj = new JSONObject(content);
        int code = obj.getInt("errcode");
        // Only errcode 403 fails the save. Every other value, other nonzero codes included, ends
        // in onSuccess(true) like code 0. A missing errcode throws JSONException from getInt.
        if (code == 403) {
            String message = obj.optString("errmsg", "未知错误");
            ApiException2 error = errorFactory.buildError(code, message);
            emitter.onError(error);
            return;
        }

        emitter.onSuccess(true);
    }

    /**
     * Example: two history transcripts give a saved list of four, the question as "human" followed
     * by the answer as "assistant", tagged with the answer uuid.
     */
    private final String buildSaveBody(ChatTask chat, String answerText) {
        List<AiChatTranscript> allTranscripts = new ArrayList<>(chat.getHistory());
        AiChatTranscript transcript = AiChatTranscript.newInstance("human", chat.getQuestion());
        allTranscripts.add(transcript);
        AiChatTranscript transcript2 = AiChatTranscript.newInstance("assistant", answerText);
        allTranscripts.add(transcript2);
        AiChatSaveRequest request = new AiChatSaveRequest(
                this.assistantId,
                new AiChatReply(chat.getAnswerUuid(), allTranscripts)
        );
        return WMApplication.getInstance().getGson().toJson(request);
    }

    // The last 10 messages not marked as done form the history sent with a question.
    private final List<AiChatTranscript> buildTranscripts() {
        List<ChatMessage> pending = new ArrayList<>();
        for (ChatMessage message : this.messages) {
            if (!message.isDone()) {
                pending.add(message);
            }
        }
        // subList is a view of pending. With 14 messages not done, max(0, 14-10)=4 keeps entries 4
        // to 13; with 6, every one is kept.
        List<ChatMessage> transcripts = pending.subList(Math.max(0, pending.size() - 10), pending.size());
        List<AiChatTranscript> result = new ArrayList<>(transcripts.size());
        for (ChatMessage message : transcripts) {
            String role;
            if (message instanceof QuestionMessage) role = "human";
                else role = "assistant";
            result.add(AiChatTranscript.newInstance(role, message.getText()));
        }
        return result;
    }

    /**
     * The caller supplies both uuids; answerUUID also becomes the ChatTask uuid sent in the token,
     * chat, detect and save bodies.
     */
    public final void sendQuestion(String question, String questionUUID, String answerUUID, ChatListener chatListener) {
        // Runs before the empty check, so even an empty question stops the running stream and
        // fires its doOnDispose save.
        disposeCurrent();

        if (TextUtils.isEmpty(question)) {
            return;
        }

        QuestionMessage questionMessage = new QuestionMessage(question, questionUUID, false);
        AnswerMessage answerMessage = new AnswerMessage("", answerUUID, false);
        // Built before the new pair is added, so the history excludes the current question and its
        // empty answer.
        List<AiChatTranscript> transcripts = this.buildTranscripts();
        this.messages.add(questionMessage);
        this.messages.add(answerMessage);
        ChatTask chatTask = new ChatTask(this.assistantId, answerUUID, question, transcripts, this.spaceId);
        Observable<String> observable = chatTask.asObservable(this.appContext, this.httpClient);

        QuestionMessage questionMessageRef = questionMessage;
        AnswerMessage answerMessageRef = answerMessage;

        // The blocking requests run on the IO scheduler, and every Observer callback below runs on
        // the main thread.
        Observable<String> observable2 = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Both callbacks save the exchange to the server.
        observable2 = observable2.doOnDispose(() -> subscribeChat(chatTask, questionMessageRef, answerMessageRef, this.httpClient, chatListener));
        // doOnDispose fires when pendingDisposable is disposed, through disposeCurrent, clear,
        // dispose or the next sendQuestion; doOnComplete fires on a normal end. An error reaches
        // onError and starts no save.
        observable2 = observable2.doOnComplete(() -> subscribeChat(chatTask, questionMessageRef, answerMessageRef, this.httpClient, chatListener));

        observable2.subscribe(new Observer<String>() {
            // Makes onChatStarted fire once, on the first text; a stream that fails before any
            // text gets onFailed without onChatStarted.
            private boolean started;

            @Override
            public void onNext(String answerText) {
                if (!this.started) {
                    this.started = true;
                    chatListener.onChatStarted(questionMessage, answerMessage);
                }

                // Replaced rather than appended, because each emission is the full answer.
                answerMessage.setText(answerText);
                chatListener.onAnswerUpdated(answerMessage);
            }

            @Override
            public void onError(Throwable error) {
                // Marking both done keeps the failed exchange out of later histories built by
                // buildTranscripts.
                questionMessage.setDone(true);
                answerMessage.setDone(true);
                chatListener.onFailed(error, questionMessage, answerMessage);
            }

            @Override
            public void onComplete() {}

            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so disposeCurrent can stop this stream later.
                pendingDisposable = disposable;
            }
        });
    }

    /**
     * IOException from the save, including one caused by cancelling, goes to tryOnError;
     * JSONException propagates, and Single.create routes it to onError.
     */
    private static final void runSave(ChatStreamManager manager, ChatTask chat, OkHttpClient okHttpClient, SingleEmitter<Boolean> emitter) throws JSONException {
        try {
            manager.postSave(chat, okHttpClient, emitter);
        } catch (IOException e) {
            emitter.tryOnError(e);
        }
    }

    private static final void cancelIfActive(Call call) {
        if (!call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * The save runs on the IO scheduler and reports on the main thread. onSaved receives the
     * message objects rather than the Boolean, and a failure marks both messages done before
     * onFailed.
     */
    private final void subscribeChat(ChatTask chat, QuestionMessage questionMessage, AnswerMessage answerMessage, OkHttpClient okHttpClient, ChatListener chatListener) {
        Single<Boolean> saveSingle = Single.create(emitter -> ChatStreamManager.runSave(this, chat, okHttpClient, emitter));
        Single<Boolean> scheduledSave = saveSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Consumer<Boolean> next = saved -> chatListener.onSaved(questionMessage, answerMessage);

        Consumer<Throwable> error = e -> {
            questionMessage.setDone(true);
            answerMessage.setDone(true);
            chatListener.onFailed(e, questionMessage, answerMessage);
        };
        Disposable d = scheduledSave.subscribe(next, error);

        this.disposables.add(d);
    }

    /**
     * disposeCurrent runs first; if it fires a doOnDispose save, that subscription is added to
     * disposables before the loop, so it is disposed along with the earlier saves.
     */
    public final void dispose() {
        disposeCurrent();
        Iterator<Disposable> iterator = this.disposables.iterator();
        while (iterator.hasNext()) {
            Disposable d = iterator.next();
            if (!d.isDisposed()) {
                d.dispose();
            }
        }
    }

    /**
     * Does nothing when no stream has started or it has already been disposed.
     */
    public final void disposeCurrent() {
        Disposable disposable = this.pendingDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Only the first message whose uuid matches is removed, and an unknown uuid leaves the list
     * unchanged. A running stream is not stopped, and its observer keeps updating the removed
     * AnswerMessage object.
     */
    public final void removeMessage(String uuid) {
        Iterator<ChatMessage> iterator = this.messages.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (Objects.equals(iterator.next().getUuid(), uuid)) {
                break;
            }
            index++;
        }

        if (index == -1) {
            return;
        }

        this.messages.remove(index);
    }

    /**
     * The running stream is disposed, which can start its save, and the emptied list makes the
     * next question's history empty.
     */
    public final void clear() {
        disposeCurrent();
        this.messages.clear();
    }

    public static final class ErrorFactory {
        private ErrorFactory() {}

        // The trailing (4, null) leaves the cause at its default value.
        private final ApiException2 buildError(int errno, String errMsg) {
            // Only 403, 405 and 500 get their own first argument; every other code shares one.
            // Example: errcode 405 with errmsg "x" gives ApiException2(3, "x", null, 4, null).
            return switch (errno) {
                case 403 -> new ApiException2(2, errMsg, null, 4, null);
                case 405 -> new ApiException2(3, errMsg, null, 4, null);
                case 500 -> new ApiException2(4, errMsg, null, 4, null);
                default -> new ApiException2(6, errMsg, null, 4, null);
            };
        }
    }

    /**
     * The shorter constructors chain down with an empty spaceId, an empty history and the client
     * from ApiClient.
     */
    public ChatStreamManager(Context context, long assistantId) {
        this(context, assistantId, "");
    }

    public ChatStreamManager(Context context, long assistantId, String spaceId) {
        this(context, assistantId, spaceId, Collections.emptyList());
    }

    public ChatStreamManager(Context context, long assistantId, String spaceId, List<? extends ChatMessage> history) {
        this(context, assistantId, spaceId, history, ApiClient.getInstance().getHttpClient());
    }

    /**
     * The history is copied into a new list, so later changes to the caller's list do not show
     * here; its messages keep their done flags, which buildTranscripts honours.
     */
    public ChatStreamManager(Context context, long assistantId, String spaceId, List<? extends ChatMessage> history, OkHttpClient okHttpClient) {
        this.appContext = context;
        this.assistantId = assistantId;
        this.spaceId = spaceId;
        this.httpClient = okHttpClient;
        this.messages = new ArrayList<>(history);
        this.disposables = new ArrayList<>();
    }

}
