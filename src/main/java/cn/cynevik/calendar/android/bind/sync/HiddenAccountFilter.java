/*
 * A sequence predicate for scheduleAccountTasks. It keeps a bound account only when the captured
 * BindAccountSetting does not hide it; syncFreq is not checked.
 */
package cn.cynevik.calendar.android.bind.sync;

import cn.cynevik.calendar.android.bind.setting.BindAccount;
import cn.cynevik.calendar.android.bind.setting.BindAccountSetting;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HiddenAccountFilter extends Lambda<Boolean> implements Function1<BindAccount, Boolean> {
    @Override
    public final Boolean invoke(BindAccount account) {
        return !setting.isHide(account);
    }

    final BindAccountSetting setting;

    HiddenAccountFilter(BindAccountSetting bindAccountSetting) {
        super(1);
        setting = bindAccountSetting;
    }
}
