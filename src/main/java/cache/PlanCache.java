package cache;

import cn.cynevik.assistant.android.main.WMApplication;

/**
 * The plan templates that the database session keeps in memory. Clearing it after templates were
 * written makes later loads read them fresh from the database.
 */
public final class PlanCache {
    public static final PlanCache INSTANCE = new PlanCache();

    private PlanCache() {
    }

    public void clear() {
        WMApplication.getInstance().getDaoSession().getPlanTempletEntityDao().detachAll();
    }
}
