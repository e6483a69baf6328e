package server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Part of the server stand-in: the verification and captcha codes it issues, printed on its output
 * (there is no text message or email to read them in).
 */
public class Codes {

    private final Map<String, String> issued = new HashMap<>();
    private final Random random = new Random();

    /** Issues a code of digits for key (an account, a captcha id); it replaces the one before. */
    public String issue(String key, int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        issued.put(key, code.toString());
        System.out.println("stand-in server: code for " + key + ": " + code);
        return code.toString();
    }

    /** The code issued last for key, or null. */
    public String get(String key) {
        return issued.get(key);
    }

    /** Whether code is the one issued for key. */
    public boolean check(String key, String code) {
        return code != null && code.equals(issued.get(key));
    }
}
