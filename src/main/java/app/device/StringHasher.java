/*
 * Instance wrappers over CryptoUtils; hashBytes first turns the bytes into a string with
 * ByteUtils.encodeBase64 and flag 2, then hashes that string.
 */
package app.device;

import app.common.ByteUtils;
import app.common.CryptoUtils;

public class StringHasher {

    public String hashBytes(byte[] data) {
        String encoded = ByteUtils.encodeBase64(data, 2);
        return CryptoUtils.hash(encoded);
    }

    public String hashString(String input) {
        return CryptoUtils.hash(input);
    }

    public String encodeString(String input) {
        return CryptoUtils.encode(input);
    }
}
