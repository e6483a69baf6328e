/*
 * Opens the store's SQLite database under the given name, leaving table creation to the
 * DaoMaster.OpenHelper base.
 */
package app.caldav;

import android.content.Context;

import cn.cynevik.caldav.entity.dao.DaoMaster;

import kotlin.jvm.internal.Intrinsics;

public final class StoreOpenHelper extends DaoMaster.OpenHelper {

    public StoreOpenHelper(Context context, String name) {
        super(context, name);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
    }
}
