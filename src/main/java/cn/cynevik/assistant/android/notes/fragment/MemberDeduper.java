/*
 * Removes repeated members from a search result. One shared instance keeps the first entry for
 * each member id and preserves the input order, and the search fragment applies it after the
 * database query.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// Keeps only the first entry for each member id
final class MemberDeduper extends Lambda<List<? extends NoteMemberEntity>> implements Function1<List<NoteMemberEntity>, List<? extends NoteMemberEntity>> {
    static final MemberDeduper instance = new MemberDeduper();

    MemberDeduper() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public final List<NoteMemberEntity> invoke(List<NoteMemberEntity> list) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "it");
        HashSet seenIds = new HashSet();
        ArrayList distinct = new ArrayList();
        for (NoteMemberEntity member : list) {
            // HashSet.add returns false for an id it has already seen, so ids [5, 7, 5] yield the
            // first two entries only.
            if (seenIds.add(member.getMember_id())) {
                distinct.add(member);
            }
        }
        return distinct;
    }
}
