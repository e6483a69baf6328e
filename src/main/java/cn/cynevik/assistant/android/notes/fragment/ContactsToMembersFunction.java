/*
 * Converts contact rows into NoteMemberEntity items for the contacts tab, one member per contact
 * in the same order; loadContacts applies it after contacts with repeated keys have been removed.
 */
package cn.cynevik.assistant.android.notes.fragment;

import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import app.model2.ContactEntity;

import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/** @see NoteShareAddMemberFragment2#loadContacts() */
final class ContactsToMembersFunction extends Lambda<List<? extends NoteMemberEntity>> implements kotlin.jvm.functions.Function1<List<? extends ContactEntity>, List<? extends NoteMemberEntity>> {
    public static final ContactsToMembersFunction INSTANCE = new ContactsToMembersFunction();

    @Override
    public final List<NoteMemberEntity> invoke(List<? extends ContactEntity> contacts) {
        // collectionSizeOrDefault presizes the list with the input's size, falling back to 10 only
        // for an iterable that is not a Collection.
        ArrayList<NoteMemberEntity> members = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(contacts, 10));
        for (ContactEntity contact : contacts) {
            NoteMemberEntity target = new NoteMemberEntity();
            target.setUser_id(contact.getOwnerId());
            String userId = contact.getKey();
            // The contact key must be a decimal integer; otherwise parseInt throws
            // NumberFormatException, which ends the stream in the error logger and leaves the
            // contacts list unfilled.
            target.setMember_id(Integer.parseInt(userId));
            target.setMember_username(contact.getName());
            target.setMember_avatar(contact.getIconUrl());
            target.setType(2);
            target.setValue(contact.getNickname());
            members.add(target);
        }
        return members;
    }

    ContactsToMembersFunction() {
        super(1);
    }
}
