package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, plain note sharing (the sapi host's note/* share calls and the chat's
 * note cards): the owner opens a note for sharing, which gives it a share id and a link, and adds
 * members by account, email or id; each member is invited by a system message (from the note
 * screens) or by a note card in the chat, and accepts or refuses; the owner lists, changes and
 * removes members, or stops sharing. The note itself is what the owner's app sends when it opens
 * the share, else the owner's synced note; a member who accepts gets that note by their sync.
 */
public class ShareRoutes implements Route {

    private static final String API = "/api/v1/note/";
    /** How many members a share may have, the owner among them. */
    private static final int MEMBER_LIMIT = 10;

    private final StandInServer server;
    private final List<Share> shares = new ArrayList<>();

    public ShareRoutes(StandInServer server) {
        this.server = server;
    }

    /** A note opened for sharing. */
    private static final class Share {
        final String id = UUID.randomUUID().toString().replace("-", "");
        User owner;
        long noteId;
        int permission;
        /** The note as the owner's app sent it (its sync record), or null. */
        JsonObject page;
        boolean open = true;
        final List<Member> members = new ArrayList<>();
        final long created = System.currentTimeMillis();

        /** The title the owner's app sent, else the name of the note as synced, else 笔记. */
        String title() {
            if (page != null) {
                return page.get("title").getAsString();
            }
            JsonObject synced = owner.records.getOrDefault(SyncRoutes.PAGE, Map.of()).get(noteId);
            return synced != null && synced.has("name") && !synced.get("name").getAsString().isEmpty() ? synced.get("name").getAsString() : "笔记";
        }
    }

    /** A member of a share: 0 invited, 1 accepted, 2 refused. */
    private static final class Member {
        final User user;
        int permission;
        int status;
        /** The system message that invited them, if one did. */
        long invitation;
        final long created = System.currentTimeMillis();

        Member(User user, int permission) {
            this.user = user;
            this.permission = permission;
        }
    }

    @Override
    public MockResponse answer(Exchange call) {
        String path = call.path();
        if (path.equals("/api/v1/messages.sendShareNote") || path.equals("/api/v1/messages.acceptShareNote") || path.equals("/api/v1/messages.refuseShareNote")) {
            return chat(call);
        }
        if (!path.startsWith(API)) {
            return null;
        }
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        switch (path.substring(API.length())) {
            case "openShareNoteAndAddMember": {
                Share share = open(user, Long.parseLong(call.field("note_id")), Integer.parseInt(call.field("share_permission")));
                if (call.field("data") != null && !call.field("data").isEmpty()) {
                    share.page = JsonParser.parseString(call.field("data")).getAsJsonObject();
                }
                User member = find(call.field("value"));
                if (member == null || member == user) {
                    return Reply.fail("该用户不存在");
                }
                invite(share, member, share.permission);
                return Reply.ok(note(share));
            }
            case "openShareNoteAndAddMembers": {
                Share share = open(user, Long.parseLong(call.field("note_id")), Integer.parseInt(call.field("share_permission")));
                List<User> members = new ArrayList<>();
                for (String field : new String[]{"email", "user_ids", "wm_ids"}) {
                    for (String account : call.field(field) == null ? new String[0] : call.field(field).split(",")) {
                        members.add(field.equals("user_ids") && account.matches("\\d+") ? server.users.byId(Integer.parseInt(account)) : find(account.trim()));
                    }
                }
                for (User member : members) {
                    if (member != null && member != user) {
                        invite(share, member, share.permission);
                    }
                }
                return Reply.ok(note(share));
            }
            case "addShareNoteMember": {
                Share share = byNote(user, Long.parseLong(call.field("note_id")));
                User member = find(call.field("value"));
                if (share == null || member == null || member == user) {
                    return Reply.fail(share == null ? "笔记未共享" : "该用户不存在");
                }
                if (share.members.size() + 1 >= MEMBER_LIMIT) {
                    return Reply.fail("共享成员已满");
                }
                invite(share, member, Integer.parseInt(call.field("share_permission")));
                return Reply.ok();
            }
            case "searchShareNoteMember": {
                User member = find(call.field("value"));
                return member == null ? Reply.fail("该用户不存在")
                        : Reply.ok(Map.of("user_id", member.id, "user_name", member.name, "avatar_url", member.avatarUrl == null ? "" : member.avatarUrl));
            }
            case "updateShareNoteMember": {
                Member member = member(byId(call.field("share_id")), Integer.parseInt(call.field("to_uid")));
                if (member == null) {
                    return Reply.fail("成员不存在");
                }
                member.permission = Integer.parseInt(call.field("share_permission"));
                return Reply.ok();
            }
            case "deleteShareNoteMember": {
                Share share = byId(call.field("share_id"));
                if (share == null || share.owner != user) {
                    return Reply.fail("笔记未共享");
                }
                List<String> ids = Arrays.asList(call.field("to_uids").split(","));
                share.members.removeIf(member -> ids.contains(String.valueOf(member.user.id)));
                return Reply.ok();
            }
            case "getShareNoteMemberList":
                return members(byId(call.field("share_id")));
            case "acceptShareNote":
            case "refuseShareNote":
                return reply(user, byId(call.field("share_id")), path.endsWith("acceptShareNote"));
            case "parseShareNoteLink":
                return parseLink(user, byId(call.field("share_id")));
            case "readShareUpdated":
                return Reply.ok();
            case "cancelShareNote": {
                Share share = byId(call.field("share_id"));
                if (share == null || share.owner != user) {
                    return Reply.fail("笔记未共享");
                }
                share.open = false;
                return Reply.ok();
            }
            default:
                return null;
        }
    }

    /** The chat's note cards: sending one shares the note with the other member of the channel. */
    private MockResponse chat(Exchange call) {
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        if (call.path().endsWith("sendShareNote")) {
            User member = server.users.byId(Integer.parseInt(call.field("to_user_id")));
            if (member == null) {
                return Reply.fail("该用户不存在");
            }
            Share share = open(user, Long.parseLong(call.field("page_id")), Integer.parseInt(call.field("permission")));
            Member invited = member(share, member.id);
            if (invited == null) {
                invited = new Member(member, share.permission);
                share.members.add(invited);
            }
            return server.route(MessageRoutes.class).send(user, call.field("channel_id"), UUID.randomUUID().toString(), 7,
                    card(share, invited).toString(), "");
        }
        return reply(user, byId(call.field("share_id")), call.path().endsWith("acceptShareNote"));
    }

    /** Opens the owner's note for sharing, or finds its share. */
    private Share open(User owner, long noteId, int permission) {
        Share share = byNote(owner, noteId);
        if (share == null) {
            share = new Share();
            share.owner = owner;
            share.noteId = noteId;
            shares.add(share);
        }
        share.permission = permission;
        share.open = true;
        return share;
    }

    /** Invites a user by a system message, unless they refuse the owner's invitations. */
    private void invite(Share share, User user, int permission) {
        Member member = member(share, user.id);
        if (member == null) {
            member = new Member(user, permission);
            share.members.add(member);
        }
        member.permission = permission;
        member.status = 0;
        if (!server.route(MessageRoutes.class).refusesInvitations(user, share.owner)) {
            member.invitation = server.route(MessageRoutes.class).system(user.id, share.owner.name + " 给你共享了一篇笔记",
                    card(share, member).toString(), share.owner, 2, share.id);
        }
    }

    /** What the invitation carries, as the share screens and note cards read it. */
    private static JsonObject card(Share share, Member member) {
        JsonObject card = new JsonObject();
        card.addProperty("title", share.title());
        card.addProperty("share_id", share.id);
        card.addProperty("note_id", share.noteId);
        card.addProperty("share_owner_id", share.owner.id);
        card.addProperty("share_permission", member.permission);
        card.addProperty("status", member.status);
        return card;
    }

    /** A member accepts or refuses; the invitation they were sent shows the answer. */
    private MockResponse reply(User user, Share share, boolean accept) {
        Member member = member(share, user.id);
        if (member == null || !share.open) {
            return Reply.fail(408, "共享已失效");
        }
        member.status = accept ? 1 : 2;
        if (accept) {
            JsonObject shared = new JsonObject();
            shared.addProperty("share_id", share.id);
            shared.addProperty("is_shared", 1);
            shared.addProperty("owner_id", share.owner.id);
            shared.addProperty("permission", member.permission);
            server.route(SyncRoutes.class).share(share.owner, share.noteId, user, shared);
        }
        server.route(MessageRoutes.class).answerInvitations(share.id, user.id, card(share, member).toString());
        return Reply.ok();
    }

    /** A link opened by a user: the owner, a member, or someone now invited by it. */
    private MockResponse parseLink(User user, Share share) {
        if (share == null || !share.open) {
            return Reply.fail(408, "共享已失效");
        }
        Member member = member(share, user.id);
        if (share.owner != user && member == null) {
            invite(share, user, share.permission);
            member = member(share, user.id);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_owner", share.owner == user ? 1 : 0);
        data.put("status", member == null ? 1 : member.status);
        data.put("msg_id", member == null ? 0 : member.invitation);
        data.put("user_id", user.id);
        data.put("type", 2);
        data.put("title", share.owner.name + " 给你共享了一篇笔记");
        data.put("content", card(share, member == null ? new Member(user, share.permission) : member).toString());
        data.put("sender_id", share.owner.id);
        data.put("sender_name", share.owner.name);
        data.put("avatar", share.owner.avatarUrl);
        data.put("target_id", share.id);
        data.put("created_on", share.created);
        data.put("updated_on", System.currentTimeMillis());
        return Reply.ok(data);
    }

    private MockResponse members(Share share) {
        if (share == null) {
            return Reply.fail("笔记未共享");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(memberRow(share, new Member(share.owner, 2), true));
        for (Member member : share.members) {
            if (member.status != 2) {
                rows.add(memberRow(share, member, false));
            }
        }
        return Reply.ok(Map.of("member_count", rows.size(), "member_limit", MEMBER_LIMIT, "url", "cynevik://notes/share/" + share.id, "members", rows));
    }

    private static Map<String, Object> memberRow(Share share, Member member, boolean owner) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", member.user.id);
        row.put("username", member.user.name);
        row.put("wm_id", String.valueOf(member.user.info().get("wm_id")));
        row.put("avatar_url", member.user.avatarUrl);
        row.put("is_owner", owner ? 1 : 0);
        row.put("note_id", share.noteId);
        row.put("share_id", share.id);
        row.put("share_owner_id", share.owner.id);
        row.put("share_permission", member.permission);
        row.put("status", owner ? 1 : member.status);
        row.put("created_on", member.created);
        row.put("updated_on", member.created);
        return row;
    }

    /** The note record the open calls answer with: the owner's note, now shared. */
    private static JsonObject note(Share share) {
        JsonObject note = share.page == null ? new JsonObject() : share.page.deepCopy();
        note.addProperty("note_id", share.noteId);
        note.addProperty("user_id", share.owner.id);
        note.addProperty("title", share.title());
        note.addProperty("is_shared", 1);
        note.addProperty("share_id", share.id);
        note.addProperty("share_owner_id", share.owner.id);
        note.addProperty("share_permission", share.permission);
        return note;
    }

    /** A user by account (mobile or email), id or name. */
    private User find(String account) {
        User user = server.users.find(account);
        if (user == null) {
            user = server.users.byWmId(account);
        }
        return user != null ? user : server.users.byName(account);
    }

    private Share byNote(User owner, long noteId) {
        for (Share share : shares) {
            if (share.owner == owner && share.noteId == noteId) {
                return share;
            }
        }
        return null;
    }

    private Share byId(String id) {
        for (Share share : shares) {
            if (share.id.equals(id)) {
                return share;
            }
        }
        return null;
    }

    private static Member member(Share share, int userId) {
        if (share != null) {
            for (Member member : share.members) {
                if (member.user.id == userId) {
                    return member;
                }
            }
        }
        return null;
    }
}
