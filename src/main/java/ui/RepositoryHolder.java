/*
 * Eager singleton holding the current RemindDataSource, created as a RemindDataSourceProxy when
 * the class initializes. reset swaps in a fresh proxy, and code that kept the earlier reference
 * from getRepository still holds the old object.
 */
package ui;

import android.app.Application;

import cn.cynevik.assistant.android.main.WMApplication;

import reminder.data.RemindDataSource;
import reminder.data.RemindDataSourceProxy;

public class RepositoryHolder {
    private static final RepositoryHolder INSTANCE = new RepositoryHolder();
    private RemindDataSource repository;

    private RepositoryHolder() {
        init(WMApplication.getInstance());
    }
    
    public static RepositoryHolder getInstance() {
        return INSTANCE;
    }

    private void init(Application application) {
        repository = new RemindDataSourceProxy();
    }

    public static RemindDataSource getRepository() {
        return getInstance().repository;
    }
    
    public void reset() {
        init(WMApplication.getInstance());
    }
}
