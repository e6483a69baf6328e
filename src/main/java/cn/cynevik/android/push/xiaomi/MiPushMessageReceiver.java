/*
 * Receives Xiaomi push callbacks and keeps the latest registration id, alias, topic, accept-time
 * window, user account and message content in instance fields. A command result updates those
 * fields only when its result code is 0. onReceiveRegisterResult is the one path that reports a
 * registration id onward, to PushManager with event code 3. The three message callbacks share one
 * rule for choosing which routing field to record.
 */
package cn.cynevik.android.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.push.PushManager;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Holds the registration id taken from the first argument of a successful register command; it
     * is set by both onCommandResult and onReceiveRegisterResult.
     */
    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mStartTime;
    private String mEndTime;
    private String mUserAccount;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        printLog("onCommandResult:message=" + message.toString());
        List<String> arguments = message.getCommandArguments();
        // Arguments are read defensively: a null list gives two nulls, and a one-element list such
        // as ["a"] gives cmdArg1 "a" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A nonzero result code leaves the cached value untouched, so a failed command never
            // overwrites an earlier successful one.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the only command that uses both arguments, storing them as the
                // start and end of the window.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        printLog("onNotificationMessageArrived:mMessage=" + mMessage);
        // Only the first non-empty of topic, alias and user account is recorded, so a message
        // carrying both a topic and an alias updates mTopic alone.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        printLog("onNotificationMessageClicked:mMessage=" + mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through content replaces whatever notification content was cached before, since all
        // three message callbacks write mMessage.
        mMessage = message.getContent();
        printLog("onReceivePassThroughMessage:mMessage=" + mMessage);
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        printLog("onReceiveRegisterResult: command=" + command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Unlike onCommandResult, this path forwards the registration id to PushManager, and only
        // when the command is register and its result code is 0.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                printLog("onReceiveRegisterResult:mRegId=" + mRegId);
                PushManager.getInstance().onEvent(3, mRegId);
            }
        }
    }

    private void printLog(String msg) {
    }
}
