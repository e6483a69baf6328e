/*
 * Funnels message bodies through one RxJava Observable into the socket. Subscribing in the static
 * initializer runs the create callback at once on the loading thread. That callback stores the
 * emitter in the static field before any caller can reach INSTANCE. pushMessage then feeds that
 * emitter, and each body is wrapped with the SEND_MESSAGE code and key and sent from an
 * IO-scheduler thread in arrival order.
 */
package app.sync2;

import app.socket.SocketManager;
import app.sync.SyncType;

import io.reactivex.disposables.Disposable;

import io.reactivex.Emitter;

import org.json.JSONObject;

public final class MessageEmitter {
    public static final MessageEmitter INSTANCE = new MessageEmitter();
    private static Emitter<String> emitter;

    static {
        io.reactivex.Observable.create(MessageEmitter::setEmitter)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.Observer<String>() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onNext(String body) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("command", SyncType.SEND_MESSAGE.getCode());
                            json.put("method", SyncType.SEND_MESSAGE.getKey());
                            // The body must itself be a JSON object string; otherwise JSONObject
                            // throws, the stack trace is printed and only that message is dropped
                            // while the stream keeps running.
                            json.put("body", new JSONObject(body));
                            SocketManager.getInstance().send(json.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }
                });
    }

    private static void setEmitter(io.reactivex.ObservableEmitter<String> emitter) {
        MessageEmitter.emitter = emitter;
    }

    public final void pushMessage(String body) {
        Emitter<String> emitter = MessageEmitter.emitter;
        emitter.onNext(body);
    }

    private MessageEmitter() {
    }

}
