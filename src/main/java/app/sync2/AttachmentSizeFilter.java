/*
 * Predicate the upload pass applies to each candidate attachment: it accepts a file only when
 * StorageQuotaChecker allows adding its size to cloud storage and reports server space for it.
 */
package app.sync2;

import cn.cynevik.assistant.android.goals.entity.GoalAttachment;

import app.permission.StorageQuotaChecker;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

final class AttachmentSizeFilter extends Lambda<Boolean> implements Function1<GoalAttachment, Boolean> {

    public static final AttachmentSizeFilter INSTANCE = new AttachmentSizeFilter();

    @Override
    public final Boolean invoke(GoalAttachment it) {
        return StorageQuotaChecker.canAddCloudBytes(it.getFile_size()) && StorageQuotaChecker.hasServerSpace(it.getFile_size());
    }

    AttachmentSizeFilter() {
        // Arity 1, matching the single GoalAttachment parameter of Function1.
        super(1);
    }
}
