/*
 * Wraps the string map returned by the Alipay auth call and decides from it whether the user
 * cancelled or succeeded. The auth code is taken from the result field, which is read as a query
 * string.
 */
package auth;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String authCode;

    public AuthResult(Map<String, String> resultMap) {
        // With a null map every field stays null, so isCancelled and isSuccess both return false
        // and toString prints null for each part.
        if (resultMap == null) {
            return;
        }
        this.resultStatus = resultMap.get("resultStatus");
        this.result = resultMap.get("result");
        this.memo = resultMap.get("memo");
        parseAuthCode(result);
    }

    // The result is a query string; a dummy base URL lets Uri parse it.
    private void parseAuthCode(String resultInfo) {
        if (!TextUtils.isEmpty(resultInfo)) {
            // For example, a result of "a=1&auth_code=XYZ" gives authCode "XYZ". If the auth_code
            // parameter is absent, authCode stays null.
            Uri uri = Uri.parse("http://auth.example/?" + resultInfo);
            authCode = uri.getQueryParameter("auth_code");
        }
    }

    public boolean isCancelled() {
        return "6001".equals(resultStatus);
    }

    public boolean isSuccess() {
        // A status of "9000" still counts as failure when no auth code was parsed.
        return "9000".equals(resultStatus) && !TextUtils.isEmpty(authCode);
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
