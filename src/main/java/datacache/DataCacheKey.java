/*
 * A Glide Key that pairs a source key with a signature key. Both feed the disk cache digest, and
 * equality and hashing require both to match.
 */
package datacache;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

// Data key combining source key and a signature.
// 组合原始key和内容签名
public class DataCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public DataCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The order matters: source first, then signature. Swapping them changes every digest, so
        // existing disk entries would no longer be found.
        sourceKey.updateDiskCacheKey(messageDigest);
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataCacheKey) {
            DataCacheKey other = (DataCacheKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplying by 31 keeps swapped pairs, such as (a, b) and (b, a), from usually hashing
        // the same.
        return sourceKey.hashCode() * 31 + signature.hashCode();
    }

    @Override
    public String toString() {
        return "DataCacheKey{" + "sourceKey=" + sourceKey + ", signature=" + signature + '}';
    }
}
