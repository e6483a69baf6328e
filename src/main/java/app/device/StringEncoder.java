/*
 * Instance wrapper that delegates string encoding to CryptoUtils.encode.
 */
package app.device;

import app.common.CryptoUtils;

public class StringEncoder {

    public String encodeString(String input) {
        return CryptoUtils.encode(input);
    }
}
