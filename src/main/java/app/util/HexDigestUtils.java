/*
 * Hashes a string's bytes with SHA-1 or SHA-256 through MessageDigest and returns the hash as
 * lowercase hex, or null if anything fails.
 */
package app.util;

import java.security.MessageDigest;

/**
 * 十六进制摘要工具类
 */
public class HexDigestUtils {
    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String digest(byte[] data, String alg) {
        try {
            // 获得指定算法的摘要对象
            MessageDigest digest = MessageDigest.getInstance(alg);
            // 使用指定的字节数组更新摘要
            digest.update(data);
            // 进行哈希计算并返回结果
            byte[] hash = digest.digest();
            // 进行十六进制运算
            int length = hash.length;
            // Each byte gives two hex digits, so SHA-1's 20 bytes become 40 characters and
            // SHA-256's 32 bytes become 64.
            char hexChars[] = new char[length * 2];
            int index = 0;
            // 移位 输出字符串
            for (byte value : hash) {
                // The byte is sign-extended to an int, but the 0xf mask keeps only the high
                // nibble. For example, 0xAB (-85) shifts to 0x0FFFFFFA, which masks to 0xa and
                // gives 'a'; the low nibble then gives 'b'.
                hexChars[index++] = HEX_DIGITS[value >>> 4 & 0xf];
                hexChars[index++] = HEX_DIGITS[value & 0xf];
            }
            return new String(hexChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sha1(String data) {
        try {
            // Encodes the text with the platform default charset. A null data throws here, which
            // is caught and makes the method return null.
            return digest(data.getBytes(), "SHA-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sha256(String data) {
        try {
            return digest(data.getBytes(), "SHA-256");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
