package app.caldav;

import android.content.Context;

import cn.cynevik.caldav.entity.dao.DaoMaster;

import dp.s_2;

/**
 * Opens the DaoMaster database stored under the given name.
 */
public final class StoreOpenHelper extends DaoMaster.OpenHelper {

    public StoreOpenHelper(Context context, String name) {
        super(context, name);
        s_2.f(context, "context");
        s_2.f(name, "name");
    }
}
