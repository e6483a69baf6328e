/*
 * Carries an integer error code alongside the usual message and cause, and offers a static lookup
 * that turns a code into a fixed message string. The static messageFor delegates to the one
 * ErrorMessages instance held in messages, so text for a code can be had without building an
 * exception.
 */
package app.error4;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ApiException2 extends Exception {

    public static final ErrorMessages messages = new ErrorMessages(null);
    
    private final int code;

    /**
     * Fills defaults from mask bits before delegating: bit 2 swaps the message for an empty string
     * and bit 4 swaps the cause for null, while marker is ignored. Example: mask 6 yields (code,
     * "", null).
     */
    public ApiException2(int code, String message, Throwable cause, int mask, DefaultConstructorMarker marker) {
        this(code, (mask & 2) != 0 ? "" : message, (mask & 4) != 0 ? null : cause);
    }

    public ApiException2(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static final class ErrorMessages {
        
        private ErrorMessages() {
        }

        public ErrorMessages(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Codes 0 through 6 each map to their own string, with 0 giving an empty one; any other
         * code, negatives included, falls to the default branch.
         */
        public final String messageOf(int code) {
            String message;
            switch (code) {
                case 0:
                    message = "";
                    break;
                case 1:
                    message = "已取消";
                    break;
                case 2:
                    message = "内容可能有非法或敏感信息，请修改后重试。";
                    break;
                case 3:
                    message = "额度不足。";
                    break;
                case 4:
                    message = "服务暂不可用，请稍后再试。";
                    break;
                case 5:
                    message = "网络连接失败，请稍后重试。";
                    break;
                case 6:
                    message = "抱歉，发生了未知错误！请稍后重试。";
                    break;
                default:
                    message = "未知错误";
                    break;
            }
            return message;
        }
    }

    public static String messageFor(final int code) {
        return messages.messageOf(code);
    }
}
