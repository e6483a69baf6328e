/*
 * Removes share-history members whose member id repeats, keeping the first occurrence and the
 * input order; loadHistoryMembers applies it right after the history query.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** @see NoteShareAddMemberFragment2#loadHistoryMembers() */
final class DistinctMembersFunction extends Lambda<List<? extends NoteMemberEntity>> implements kotlin.jvm.functions.Function1<List<NoteMemberEntity>, List<? extends NoteMemberEntity>> {
    public static final DistinctMembersFunction INSTANCE = new DistinctMembersFunction();

    @Override
    public final List<NoteMemberEntity> invoke(List<NoteMemberEntity> members) {
        HashSet<Integer> set = new HashSet<>();
        List<NoteMemberEntity> list = new ArrayList<>();
        for (NoteMemberEntity member : members) {
            Integer memberId = member.getMember_id();
            // Because the query sorts by update time descending, each member id keeps its most
            // recently updated row; ids 4, 9, 4 yield the first 4 and the 9.
            if (set.add(memberId)) {
                list.add(member);
            }
        }
        return list;
    }

    DistinctMembersFunction() {
        super(1);
    }
}
