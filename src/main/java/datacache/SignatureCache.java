package datacache;

import ih.CalendarTodayViewModel;
import ih.PlanCategoryData;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import og.CalendarTodayStyle;

// Key signature cache
// 签名缓存
public class SignatureCache {
    /**
     * Every read and write of cache takes the cache's own lock.
     */
    private final PlanCategoryData<CalendarTodayStyle, String> cache =
            new PlanCategoryData<>(1000L);

    // 根据key计算签名
    public String computeSignature(CalendarTodayStyle key) {
        String result;
        synchronized (cache) {
            result = cache.get(key);
        }
        if (result == null) {
            // Hashing runs outside the lock, so two threads that miss on the same key may both
            // compute it.
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                key.updateDigest(md);
                result = CalendarTodayViewModel.bytesToHex(md.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If hashing threw, result is still null here, and null is what gets stored and
            // returned.
            synchronized (cache) {
                cache.put(key, result);
            }
        }
        return result;
    }
}
