/*
 * Turns a Glide key's disk-cache bytes into a SHA-256 hex string and memoizes it in an LRU cache
 * of up to 1000 entries.
 */
package datacache;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.LruCache;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import com.bumptech.glide.load.Key;

// Key signature cache
// 签名缓存
public class SignatureCache {
    private final LruCache<Key, String> cache =
            new LruCache<>(1000L);

    // 根据key计算签名
    public String computeSignature(Key key) {
        String result;
        // The lock covers only the get and the put, so two threads can both hash the same missing
        // key at once.
        synchronized (cache) {
            result = cache.get(key);
        }
        if (result == null) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                key.updateDiskCacheKey(md);
                result = Util.sha256BytesToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                // If hashing throws, the stack trace is printed and result stays null.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (cache) {
                cache.put(key, result);
            }
        }
        return result;
    }
}
