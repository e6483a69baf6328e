/*
 * Removes contacts whose key repeats, keeping the first occurrence and the original order;
 * loadContacts applies it to the query result before conversion to members.
 */
package cn.cynevik.assistant.android.notes.fragment;

import app.model2.ContactEntity;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** @see NoteShareAddMemberFragment2#loadContacts() */
final class DistinctContactsFunction extends Lambda<List<? extends ContactEntity>> implements kotlin.jvm.functions.Function1<List<ContactEntity>, List<? extends ContactEntity>> {
    public static final DistinctContactsFunction INSTANCE = new DistinctContactsFunction();

    @Override
    public final List<ContactEntity> invoke(List<ContactEntity> contacts) {
        HashSet<String> set = new HashSet<>();
        List<ContactEntity> list = new ArrayList<>();
        for (ContactEntity contact : contacts) {
            String userId = contact.getKey();
            // HashSet.add returns false for a key already seen, so keys "5","7","5" keep the first
            // "5" and "7"; because the query sorts newest first, the newest row per key wins.
            if (set.add(userId)) {
                list.add(contact);
            }
        }
        return list;
    }

    DistinctContactsFunction() {
        super(1);
    }
}
