package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: one signed-up user, kept in memory.
 */
public class User {

    public final int id;
    public String mobile;
    public String email;
    public String name;
    /** The number the user is known by (wm_id); the user id until renamed. */
    public String wmId;
    /** The password as the app sends it (its SHA-1 hex). */
    public String password;
    public String token;
    public String avatarUrl;
    /** Whether the app has asked for the user's first data (api/v1/initialize). */
    public boolean initialized;
    /** Whether the user has switched the AI features on. */
    public boolean aiActive;
    /** The AI questions left to ask: a new user has a trial of two; more are bought with points. */
    public int aiQuota = 2;
    /** Set only by a test: the billing stand-in never takes a payment. */
    public boolean vip;
    /** The point balance and its records, oldest first, as the point detail lists them. */
    public int points;
    public final List<Map<String, Object>> pointRecords = new ArrayList<>();
    /** The invite code of the user who invited this one, once bound, and how many this one invited. */
    public String inviterCode;
    public int invitedCount;
    /** The devices logged in, as the device list names their fields, and how many were removed. */
    public final List<Map<String, Object>> devices = new ArrayList<>();
    public int devicesRemoved;
    /** The records synced, by module (a sync type's fetch code) and record id. */
    public final Map<Integer, Map<Long, JsonObject>> records = new HashMap<>();
    /** The last version given to a record synced. */
    public long version;
    /** The versions of each note page's text, by page id, oldest first. */
    public final Map<Long, List<JsonObject>> history = new HashMap<>();
    /** The cloud backups of the notes of an older version of the app, by backup id: the records sent. */
    public final Map<String, List<JsonObject>> backups = new LinkedHashMap<>();
    /** Seconds since 1970, as registration_time is read. */
    public final long registered = System.currentTimeMillis() / 1000;

    User(int id) {
        this.id = id;
        this.name = "用户" + id;
    }

    /** The user's fields as the login and user-info replies name them. */
    public Map<String, Object> info() {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", id);
        info.put("user_name", name);
        info.put("mobile", mobile);
        info.put("has_mobile", mobile == null ? 0 : 1);
        info.put("email", email);
        info.put("has_password", password == null ? 0 : 1);
        info.put("avatar_url", avatarUrl);
        info.put("wm_id", wmId());
        info.put("is_initialized", initialized ? 1 : 0);
        info.put("is_vip", vip ? 1 : 0);
        info.put("registration_time", registered);
        return info;
    }

    public String wmId() {
        return wmId == null ? String.valueOf(id) : wmId;
    }

    /** The code others bind as their inviter's. */
    public String inviteCode() {
        return "WM" + id;
    }
}
