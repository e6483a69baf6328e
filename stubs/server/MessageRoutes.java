package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in, a plain instant-messaging service (the imapi hosts): contacts
 * (search by account or id, requests, accept or refuse, alias, block, delete, complaints), direct
 * channels between two users, messages kept once for each member with each member's dialog, system
 * messages, unread counts, chat images in its own store, and the chat socket, on which a member
 * who is online is sent what reaches them.
 */
public class MessageRoutes implements Route {

    private static final String API = "/api/v1/";
    /** The bucket of chat images in the storage config this area gives. */
    private static final String BUCKET = "/chat/";

    private final StandInServer server;
    /** One rising number for every id and version this area gives out. */
    private long version;
    private final List<Relation> relations = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private final List<History> histories = new ArrayList<>();
    private final List<Dialog> dialogs = new ArrayList<>();
    private final List<Map<String, Object>> systems = new ArrayList<>();
    /** The request id up to which each user has seen their contact requests. */
    private final Map<Integer, Long> requestsSeen = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The chat socket of each user online. */
    private final Map<Integer, WebSocket> sockets = new HashMap<>();

    public MessageRoutes(StandInServer server) {
        this.server = server;
    }

    @Override
    public MockResponse answer(Exchange call) {
        if (call.path().startsWith(BUCKET) && call.request.getMethod().equals("PUT")) {
            images.put(call.path().substring(BUCKET.length()), call.request.getBody().readByteArray());
            return new MockResponse().setHeader("ETag", "\"" + call.path().hashCode() + "\"");
        }
        if (call.path().startsWith(API + "preview/")) {
            byte[] image = images.get(call.path().substring((API + "preview/").length()));
            return image == null ? null : Reply.file("image/jpeg", image);
        }
        if (!call.path().startsWith(API) && !call.path().equals("/ws")) {
            return null;
        }
        User user = call.user();
        switch (call.path()) {
            case "/ws":
                if (!call.host().startsWith("imapi.")) {
                    return null;
                }
                return user == null ? Reply.expired() : Reply.socket(new ChatSocket(user.id));
            case API + "messages.getCounts":
                return user == null ? Reply.expired() : Reply.ok(counts(user.id));
            case API + "storage.getStorageConfig":
                // Chat images go to this server's own address, in a bucket of their own.
                return Reply.ok(Map.of("type", 1, "endpoint", server.url("/"), "bucket", BUCKET.replace("/", ""), "region", "local",
                        "access_key_id", "stand-in", "access_key_secret", "stand-in", "security_token", "stand-in",
                        "expired_time", System.currentTimeMillis() / 1000 + 3600));
            case API + "storage.getStorageIds":
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < Integer.parseInt(call.field("len")); i++) {
                    ids.add(String.valueOf(++version));
                }
                return Reply.ok(ids);
            default:
                break;
        }
        if (!call.host().startsWith("imapi.")) {
            return null;
        }
        if (user == null) {
            return Reply.expired();
        }
        String name = call.path().substring(API.length());
        switch (name) {
            case "contacts.searchStrangerUser":
                return search(user, call.field("keyword"));
            case "contacts.setStrangerPreference":
                return preference(user, call.field("wm_id"), call.field("name"), call.field("value"));
            case "contacts.addContactRequest":
                return addRequest(user, call);
            case "contacts.pullContactRequestList":
                return Reply.ok(pullRequests(user.id, Long.parseLong(call.field("modify_id"))));
            case "contacts.acceptContactRequest":
            case "contacts.rejectContactRequest":
                return answerRequest(user, Long.parseLong(call.field("request_id")), name.startsWith("contacts.accept"), "1".equals(call.field("block_user_request")));
            case "messages.clearRequestCount":
                requestsSeen.put(user.id, version);
                return Reply.ok();
            case "contacts.pullContactList":
                return Reply.ok(pullRelations(user.id, Long.parseLong(call.field("modify_id")), false));
            case "contacts.pullBlacklist":
                return Reply.ok(pullRelations(user.id, Long.parseLong(call.field("modify_id")), true));
            case "contacts.deleteContacts":
                for (Relation relation : relations) {
                    if (relation.owner == user.id && Arrays.asList(call.field("contact_ids").split(",")).contains(String.valueOf(relation.contactId))) {
                        relation.contact = false;
                        relation.touch(++version);
                    }
                }
                return Reply.ok();
            case "contacts.addBlacklist":
            case "contacts.removeBlacklist":
                return preference(user, call.field("wm_id"), "BlockUserRequest", name.equals("contacts.addBlacklist") ? "1" : "0");
            case "report":
                System.out.println("stand-in server: complaint from " + user.id + " about channel " + call.field("channel_id") + ": " + call.field("type") + " " + call.field("content"));
                return Reply.ok();
            case "push.register":
            case "push.unregister":
                return Reply.ok();
            case "channels.createDirectChannel":
                return createChannel(user, server.users.byId(Integer.parseInt(call.field("target_id"))));
            case "messages.sendMessage":
                return send(user, call.field("channel_id"), call.field("msg_uuid"), Integer.parseInt(call.field("type")), call.field("content"), call.field("props"));
            case "messages.getDialogs":
                return Reply.ok(pullDialogs(user.id, Long.parseLong(call.field("version")), Integer.parseInt(call.field("limit"))));
            case "messages.getChannelHistories":
                return Reply.ok(pullHistories(user.id, call.field("channel_id"), Long.parseLong(call.field("local_seq")), Integer.parseInt(call.field("limit"))));
            case "messages.setMessageRead":
                return read(user.id, Long.parseLong(call.field("msg_id")));
            case "messages.recall":
                return recall(user.id, Long.parseLong(call.field("msg_id")));
            case "messages.deleteHistories":
                for (History history : histories) {
                    if (history.owner == user.id && Arrays.asList(call.field("msg_ids").split(",")).contains(String.valueOf(history.msgId))) {
                        history.deleted = true;
                        history.touch(++version);
                    }
                }
                return Reply.ok();
            case "messages.clearChannelHistories":
                for (History history : histories) {
                    if (history.owner == user.id && history.channel.equals(call.field("channel_id"))) {
                        history.deleted = true;
                        history.touch(++version);
                    }
                }
                return Reply.ok(Map.of("channel_id", call.field("channel_id")));
            case "messages.deleteDialog":
                Dialog dialog = dialog(user.id, call.field("channel_id"));
                dialog.deleted = true;
                dialog.touch(++version);
                return Reply.ok();
            case "messages.forward":
                return forward(user, Long.parseLong(call.field("msg_id")), call.field("channel_id"), call.field("to_user_id"));
            case "messages.typing":
                int peer = peer(call.field("channel_id"), user.id);
                push(peer, 20000, Map.of("channel_id", call.field("channel_id"), "sender_id", String.valueOf(user.id), "channel_name", displayName(peer, user)));
                return Reply.ok();
            case "messages.getSystems":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> system : systems) {
                    if (system.get("user_id").equals(user.id) && system.get("is_deleted").equals(0)) {
                        mine.add(system);
                    }
                }
                return Reply.ok(mine);
            case "messages.readSystems":
            case "messages.unreadSystems":
            case "messages.deleteSystems":
                for (Map<String, Object> system : systems) {
                    if (system.get("user_id").equals(user.id) && call.json().get("msg_ids").toString().matches(".*\\b" + system.get("msg_id") + "\\b.*")) {
                        system.put(name.equals("messages.deleteSystems") ? "is_deleted" : "is_read", name.equals("messages.unreadSystems") ? 0 : 1);
                    }
                }
                return Reply.ok();
            default:
                return null;
        }
    }

    /** A user's unread messages and the contact requests not yet seen. */
    private Map<String, Object> counts(int userId) {
        int unread = 0;
        for (Dialog dialog : dialogs) {
            unread += dialog.owner == userId && !dialog.deleted ? dialog.unread : 0;
        }
        int pending = 0;
        for (Request request : requests) {
            pending += request.owner == userId && request.status == 0 && request.id > requestsSeen.getOrDefault(userId, 0L) ? 1 : 0;
        }
        return new LinkedHashMap<>(Map.of("msg_count", unread, "secret_count", 0, "request_count", pending));
    }

    // ---- contacts ----

    /** What owner keeps about another user: contact or not, an alias, whether they are blocked. */
    private static final class Relation {
        final int owner;
        final User user;
        long contactId;
        boolean contact;
        String alias = "";
        boolean blocked;
        boolean noInvitations;
        long modifyId;
        long modifiedOn;
        final long created = System.currentTimeMillis();

        Relation(int owner, User user) {
            this.owner = owner;
            this.user = user;
        }

        void touch(long version) {
            modifyId = version;
            modifiedOn = System.currentTimeMillis();
        }
    }

    private Relation relation(int owner, User user) {
        for (Relation relation : relations) {
            if (relation.owner == owner && relation.user == user) {
                return relation;
            }
        }
        Relation relation = new Relation(owner, user);
        relations.add(relation);
        return relation;
    }

    private static String wmId(User user) {
        return String.valueOf(user.info().get("wm_id"));
    }

    /** The user found by account (mobile or email) or by id, or null. */
    private User find(String keyword) {
        User user = server.users.find(keyword);
        return user != null ? user : server.users.byWmId(keyword);
    }

    /** How owner sees user: owner's alias for them, else their name. */
    private String displayName(int owner, User user) {
        String alias = relation(owner, user).alias;
        return alias.isEmpty() ? user.name : alias;
    }

    private MockResponse search(User owner, String keyword) {
        User found = find(keyword);
        if (found == null || found == owner) {
            return Reply.fail("该用户不存在");
        }
        Relation relation = relation(owner.id, found);
        return Reply.ok(Map.of("wm_id", wmId(found), "avatar_url", found.avatarUrl == null ? "" : found.avatarUrl, "user_name", found.name,
                "alias", relation.alias, "block_user_invitation", relation.noInvitations ? "1" : "0", "block_user_request", relation.blocked ? "1" : "0"));
    }

    /** Owner's alias for another user, or whether owner refuses their requests and messages ("BlockUserRequest") or invitations. */
    private MockResponse preference(User owner, String wmId, String name, String value) {
        User user = server.users.byWmId(wmId);
        if (user == null) {
            return Reply.fail("该用户不存在");
        }
        Relation relation = relation(owner.id, user);
        if (name.equals("Alias")) {
            relation.alias = value;
        } else if (name.equals("BlockUserRequest")) {
            relation.blocked = "1".equals(value);
        } else {
            relation.noInvitations = "1".equals(value);
        }
        relation.touch(++version);
        return Reply.ok(Map.of("preference_id", relation.modifyId, "owner_id", owner.id, "user_id", user.id, "name", name, "value", value,
                "modify_id", relation.modifyId, "modify_on", relation.modifiedOn, "created_on", relation.created, "updated_on", relation.modifiedOn));
    }

    /** A request to become contacts, kept for the user asked. */
    private static final class Request {
        long id;
        int owner;
        User from;
        String message;
        int status;
        long modifyId;
        long modifiedOn;
        final long created = System.currentTimeMillis();

        Map<String, Object> row() {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("request_id", id);
            row.put("owner_id", owner);
            row.put("user_id", from.id);
            row.put("wm_id", wmId(from));
            row.put("username", from.name);
            row.put("avatar", from.avatarUrl);
            row.put("alias", "");
            row.put("message", message);
            row.put("status", status);
            row.put("is_deleted", 0);
            row.put("modify_id", modifyId);
            row.put("modify_on", modifiedOn);
            row.put("created_on", created);
            row.put("updated_on", modifiedOn);
            row.put("expired_on", created + 7 * 86400000L);
            return row;
        }
    }

    private MockResponse addRequest(User from, Exchange call) {
        User to = server.users.byWmId(call.field("wm_id"));
        if (to == null || to == from) {
            return Reply.fail("该用户不存在");
        }
        if (relation(from.id, to).contact && relation(to.id, from).contact) {
            return Reply.fail("对方已是你的好友");
        }
        if (call.field("alias") != null && !call.field("alias").isEmpty()) {
            relation(from.id, to).alias = call.field("alias");
        }
        Request request = new Request();
        request.id = ++version;
        request.owner = to.id;
        request.from = from;
        request.message = call.field("message");
        request.modifyId = request.id;
        request.modifiedOn = request.created;
        if (!relation(to.id, from).blocked) {
            requests.add(request);
            system(to.id, "好友申请", from.name + " 请求添加你为好友：" + request.message, from, 0, null);
            Map<String, Object> body = counts(to.id);
            body.put("title", from.name);
            body.put("message", "请求添加你为好友：" + request.message);
            push(to.id, 20003, body);
        }
        return Reply.ok(request.row());
    }

    private List<Map<String, Object>> pullRequests(int owner, long since) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Request request : requests) {
            if (request.owner == owner && request.modifyId > since) {
                rows.add(request.row());
            }
        }
        return rows;
    }

    /** Accepting makes the two users each other's contacts; refusing may also block the asker. */
    private MockResponse answerRequest(User owner, long requestId, boolean accept, boolean block) {
        for (Request request : requests) {
            if (request.owner == owner.id && request.id == requestId) {
                request.status = accept ? 1 : 2;
                request.modifyId = ++version;
                request.modifiedOn = System.currentTimeMillis();
                if (accept) {
                    befriend(owner, request.from);
                    befriend(request.from, owner);
                    system(request.from.id, "好友申请已通过", owner.name + " 已通过你的好友申请，现在可以开始聊天了", owner, 0, null);
                    Map<String, Object> body = counts(request.from.id);
                    body.put("title", owner.name);
                    body.put("message", "已通过你的好友申请");
                    push(request.from.id, 20004, body);
                } else if (block) {
                    preference(owner, wmId(request.from), "BlockUserRequest", "1");
                }
                return Reply.ok();
            }
        }
        return Reply.fail("好友申请不存在");
    }

    private void befriend(User owner, User user) {
        Relation relation = relation(owner.id, user);
        relation.contact = true;
        relation.contactId = relation.contactId == 0 ? ++version : relation.contactId;
        relation.touch(++version);
    }

    /** Owner's contacts, or the users owner has blocked, changed after since. */
    private List<Map<String, Object>> pullRelations(int owner, long since, boolean blacklist) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Relation relation : relations) {
            if (relation.owner != owner || relation.modifyId <= since || !blacklist && relation.contactId == 0) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(blacklist ? "blacklist_id" : "contact_id", blacklist ? relation.user.id : relation.contactId);
            row.put("owner_id", owner);
            row.put("user_id", blacklist ? (Object) relation.user.id : String.valueOf(relation.user.id));
            row.put("user_type", 0);
            row.put("wm_id", wmId(relation.user));
            row.put("username", relation.user.name);
            row.put("avatar", relation.user.avatarUrl);
            row.put("alias", relation.alias);
            row.put("is_blocked", relation.blocked ? 1 : 0);
            row.put("is_deleted", (blacklist ? relation.blocked : relation.contact) ? 0 : 1);
            row.put("modify_id", relation.modifyId);
            row.put("modify_on", relation.modifiedOn);
            row.put("created_on", relation.created);
            row.put("updated_on", relation.modifiedOn);
            rows.add(row);
        }
        return rows;
    }

    /** A system message for a user, about what another user did; returns its id. */
    long system(int userId, String title, String content, User sender, int type, String targetId) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg_id", ++version);
        message.put("user_id", userId);
        message.put("title", title);
        message.put("content", content);
        message.put("type", type);
        message.put("target_id", targetId);
        message.put("sender_id", sender.id);
        message.put("sender_name", sender.name);
        message.put("avatar", sender.avatarUrl);
        message.put("is_read", 0);
        message.put("is_deleted", 0);
        message.put("modify_id", version);
        message.put("created_on", System.currentTimeMillis());
        message.put("updated_on", System.currentTimeMillis());
        systems.add(message);
        return version;
    }

    /** Whether user refuses invitations (to shared notes) from another user. */
    boolean refusesInvitations(User user, User from) {
        return relation(user.id, from).noInvitations || relation(user.id, from).blocked;
    }

    /** Shows a member's answer to a note share on what invited them: system messages and note cards. */
    void answerInvitations(String shareId, int member, String content) {
        for (Map<String, Object> system : systems) {
            if (system.get("user_id").equals(member) && shareId.equals(system.get("target_id"))) {
                system.put("content", content);
            }
        }
        for (History history : histories) {
            if (history.receiver == member && history.type == 7 && history.content.contains(shareId)) {
                history.content = content;
                history.touch(++version);
            }
        }
    }

    // ---- channels and messages ----

    /** The direct channel of two users. */
    private static String channel(int a, int b) {
        return "d" + Math.min(a, b) + "_" + Math.max(a, b);
    }

    /** The other member of a direct channel. */
    private static int peer(String channel, int member) {
        String[] ids = channel.substring(1).split("_");
        return Integer.parseInt(ids[0]) == member ? Integer.parseInt(ids[1]) : Integer.parseInt(ids[0]);
    }

    private MockResponse createChannel(User user, User target) {
        if (target == null) {
            return Reply.fail("该用户不存在");
        }
        String id = channel(user.id, target.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel_id", id);
        data.put("channel_name", displayName(user.id, target));
        data.put("display_name", displayName(user.id, target));
        data.put("channel_type", 1);
        data.put("creator_id", String.valueOf(user.id));
        data.put("avatar", target.avatarUrl);
        data.put("created_on", System.currentTimeMillis());
        data.put("modify_id", ++version);
        return Reply.ok(data);
    }

    /** One message as one member keeps it. */
    private static final class History {
        long msgId;
        String uuid;
        String channel;
        int owner;
        int sender;
        int receiver;
        String content;
        int type;
        String props;
        boolean read;
        boolean deleted;
        boolean recalled;
        long modifyId;
        long modifiedOn;
        final long created = System.currentTimeMillis();

        void touch(long version) {
            modifyId = version;
            modifiedOn = System.currentTimeMillis();
        }

        Map<String, Object> row() {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("msg_id", msgId);
            row.put("msg_uuid", uuid);
            row.put("history_id", msgId);
            row.put("channel_id", channel);
            row.put("channel_type", 1);
            row.put("owner_id", String.valueOf(owner));
            row.put("sender_id", String.valueOf(sender));
            row.put("receiver_id", String.valueOf(receiver));
            row.put("content", deleted ? "" : content);
            row.put("type", type);
            row.put("props", props);
            row.put("is_read", read ? 1 : 0);
            row.put("is_deleted", deleted ? 1 : 0);
            row.put("is_recalled", recalled ? 1 : 0);
            row.put("modify_id", modifyId);
            row.put("modify_on", modifiedOn);
            row.put("created_on", created);
            row.put("updated_on", modifiedOn);
            return row;
        }
    }

    /** A member's view of a channel: its last message and how many they haven't read. */
    private static final class Dialog {
        long id;
        int owner;
        String channel;
        long lastMsgId;
        String lastContent;
        int lastType;
        int unread;
        boolean deleted;
        long modifyId;
        long modifiedOn;
        long updated;
        final long created = System.currentTimeMillis();

        void touch(long version) {
            modifyId = version;
            modifiedOn = System.currentTimeMillis();
        }
    }

    private Dialog dialog(int owner, String channel) {
        for (Dialog dialog : dialogs) {
            if (dialog.owner == owner && dialog.channel.equals(channel)) {
                return dialog;
            }
        }
        Dialog dialog = new Dialog();
        dialog.id = ++version;
        dialog.owner = owner;
        dialog.channel = channel;
        dialogs.add(dialog);
        return dialog;
    }

    /**
     * Sends a message to the other member of a direct channel: refused (403) when they block the
     * sender, and (405) when the two aren't contacts; else kept for both, in both dialogs, and
     * pushed to the other. Note cards (types 6 and 7) need no contact.
     */
    MockResponse send(User sender, String channel, String uuid, int type, String content, String props) {
        User receiver = server.users.byId(peer(channel, sender.id));
        if (relation(receiver.id, sender).blocked) {
            return Reply.fail(403, "消息已发出，但被对方拒收了");
        }
        if (type < 6 && !(relation(receiver.id, sender).contact && relation(sender.id, receiver).contact)) {
            return Reply.fail(405, "对方开启了好友验证，你还不是他（她）好友");
        }
        long msgId = ++version;
        History mine = null;
        for (User member : new User[]{sender, receiver}) {
            History history = new History();
            history.msgId = msgId;
            history.uuid = uuid;
            history.channel = channel;
            history.owner = member.id;
            history.sender = sender.id;
            history.receiver = receiver.id;
            history.content = content;
            history.type = type;
            history.props = props;
            history.read = member == sender;
            history.touch(msgId);
            histories.add(history);
            Dialog dialog = dialog(member.id, channel);
            dialog.lastMsgId = msgId;
            dialog.lastContent = type == 0 ? content : type == 1 ? "[图片]" : "[笔记]";
            dialog.lastType = type;
            dialog.unread += member == sender ? 0 : 1;
            dialog.deleted = false;
            dialog.updated = history.created;
            dialog.touch(++version);
            if (member == sender) {
                mine = history;
            } else {
                Map<String, Object> body = history.row();
                body.put("channel_name", displayName(receiver.id, sender));
                body.putAll(counts(receiver.id));
                push(receiver.id, 20001, body);
            }
        }
        return Reply.ok(mine.row());
    }

    private MockResponse forward(User user, long msgId, String channel, String toUserId) {
        for (History history : histories) {
            if (history.owner == user.id && history.msgId == msgId && !history.deleted) {
                String to = channel == null || channel.isEmpty() ? channel(user.id, Integer.parseInt(toUserId)) : channel;
                return send(user, to, java.util.UUID.randomUUID().toString(), history.type, history.content, history.props);
            }
        }
        return Reply.fail("消息不存在");
    }

    /** Marks what the user received in the message's channel, up to it, read. */
    private MockResponse read(int owner, long msgId) {
        for (History history : histories) {
            if (history.owner == owner && history.msgId == msgId) {
                for (History other : histories) {
                    if (other.owner == owner && other.channel.equals(history.channel) && other.msgId <= msgId && !other.read) {
                        other.read = true;
                        other.touch(++version);
                    }
                }
                Dialog dialog = dialog(owner, history.channel);
                dialog.unread = 0;
                dialog.touch(++version);
                return Reply.ok();
            }
        }
        return Reply.fail("消息不存在");
    }

    /** The sender takes a message back, for both members and in their dialogs; the other is told on the socket. */
    private MockResponse recall(int sender, long msgId) {
        boolean found = false;
        for (History history : histories) {
            if (history.msgId == msgId && history.sender == sender) {
                found = true;
                history.recalled = true;
                history.touch(++version);
                Dialog dialog = dialog(history.owner, history.channel);
                if (dialog.lastMsgId == msgId) {
                    dialog.lastContent = (history.owner == sender ? "你" : "对方") + "撤回了一条消息";
                    dialog.touch(++version);
                }
                if (history.owner != sender) {
                    push(history.owner, 20002, history.row());
                }
            }
        }
        return found ? Reply.ok() : Reply.fail("消息不存在");
    }

    private List<Map<String, Object>> pullDialogs(int owner, long since, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Dialog dialog : dialogs) {
            if (dialog.owner != owner || dialog.modifyId <= since || rows.size() == limit) {
                continue;
            }
            User peer = server.users.byId(peer(dialog.channel, owner));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("dialog_id", dialog.id);
            row.put("channel_id", dialog.channel);
            row.put("channel_name", displayName(owner, peer));
            row.put("channel_type", 1);
            row.put("owner_id", String.valueOf(owner));
            row.put("user_id", String.valueOf(peer.id));
            row.put("user_type", 0);
            row.put("avatar", peer.avatarUrl);
            row.put("msg_count", dialog.unread);
            row.put("last_msg_id", dialog.lastMsgId);
            row.put("last_msg_content", dialog.lastContent);
            row.put("last_msg_type", dialog.lastType);
            row.put("is_hide", 0);
            row.put("is_deleted", dialog.deleted ? 1 : 0);
            row.put("modify_id", dialog.modifyId);
            row.put("modify_on", dialog.modifiedOn);
            row.put("created_on", dialog.created);
            row.put("updated_on", dialog.updated);
            rows.add(row);
        }
        return rows;
    }

    /** The messages a member keeps in a channel, changed after the message given. */
    private List<Map<String, Object>> pullHistories(int owner, String channel, long since, int limit) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (History history : histories) {
            if (history.owner == owner && history.channel.equals(channel) && history.modifyId > since && rows.size() < limit) {
                rows.add(history.row());
            }
        }
        return rows;
    }

    // ---- the chat socket ----

    /** Whether the user's chat socket is open here. */
    public boolean online(User user) {
        synchronized (server) {
            return sockets.containsKey(user.id);
        }
    }

    /** Sends a command to the user's chat socket, if they are online. */
    private void push(int userId, int command, Map<String, Object> body) {
        WebSocket socket = sockets.get(userId);
        if (socket != null) {
            socket.send(Reply.GSON.toJson(Map.of("command", command, "body", body)));
        }
    }

    private final class ChatSocket extends WebSocketListener {
        private final int user;

        ChatSocket(int user) {
            this.user = user;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (server) {
                sockets.put(user, socket);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            synchronized (server) {
                sockets.remove(user, socket);
            }
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            synchronized (server) {
                sockets.remove(user, socket);
            }
        }
    }
}
