/*
 * Receives each value from the storage update stream and, ignoring it, has StorageQuotaChecker
 * upload the current attachment usage.
 */
package app.permission;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UpdateStorageConsumer extends Lambda implements Function1 {
    public static final UpdateStorageConsumer INSTANCE = new UpdateStorageConsumer();

    UpdateStorageConsumer() {
        super(1);
    }

    public final void invoke(Integer num) {
        StorageQuotaChecker.pushStorageUsageFor(StorageQuotaChecker.INSTANCE);
    }

    @Override
    public Object invoke(Object obj) {
        // Returns Unit to meet the Function1 contract.
        invoke((Integer) obj);
        return Unit.INSTANCE;
    }
}
