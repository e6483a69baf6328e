/*
 * Computes MD5 digests of a file, a string or a byte array as 32 lowercase hex characters.
 * Failures are printed and returned as a value instead of being thrown: an empty string for files,
 * null for strings and bytes.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] data) {
        // An MD5 digest is 16 bytes, and each byte becomes two digits with the high nibble first;
        // 0x3F gives "3f".
        char[] result = new char[32];
        int i = 0;
        for (byte b : data) {
            // The byte is sign-extended to an int before the shift, so the mask is needed to keep
            // only the high nibble; (byte) 0xA5 gives index 10, which is 'a'.
            result[i++] = HEX_DIGITS[(b >>> 4) & 0x0F];
            result[i++] = HEX_DIGITS[b & 0x0F];
        }
        return new String(result);
    }

    /**
     * 取文件的Md5值
     */
    public static String md5OfFile(String filePath) {
        // A null or empty path returns an empty string without touching the disk; an unreadable
        // file also ends with an empty string.
        if (filePath != null && !filePath.isEmpty()) {
            String value = "";
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digest;
            FileInputStream in = null;

            try {
                digest = MessageDigest.getInstance("MD5");
                File f = new File(filePath);
                in = new FileInputStream(f);
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                value = toHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                app.util.FileUtils.closeQuietly(in);
            }
            return value;
        }
        return "";
    }

    public static String md5OfString(String input) {
        String value = null;
        try {
            // getBytes uses the platform's default charset, so the digest of non-ASCII text
            // depends on it; a null input is caught and gives null.
            value = md5Hex(input.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取字节数组的Md5值
     */
    public static String md5Hex(byte[] input) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input);
            byte[] digest = md.digest();
            char[] str = new char[32];
            int k = 0;
            for (byte byte0 : digest) {
                // The shift binds before the mask, so this matches toHex digit for digit.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
