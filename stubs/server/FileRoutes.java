package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the files of synced attachments. The app asks for storage ids, puts
 * each file under its id into the bucket of the storage config (AppRoutes) through the storage SDK,
 * and loads it back by id from the download and preview addresses (app/sync/NoteSyncHelper). Each
 * user's space counts the bytes stored under the ids given to that user.
 */
public class FileRoutes implements Route {

    /** The space of a user without VIP, as app/permission/StorageQuotaChecker counts it. */
    private static final long SPACE = 200L * 1024 * 1024;

    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, User> owners = new HashMap<>();
    private int lastId;

    @Override
    public MockResponse answer(Exchange call) {
        String path = call.path();
        if (path.startsWith("/files/") && call.request.getMethod().equals("PUT")) {
            String id = path.substring("/files/".length());
            if (!owners.containsKey(id)) {
                return Reply.fail("未知的存储 id").setResponseCode(403);
            }
            files.put(id, call.request.getBody().readByteArray());
            return new MockResponse().setHeader("ETag", "\"" + id + "\"");
        }
        switch (path) {
            case "/api/v1/oss/getStorageIds":
                User user = call.user();
                if (user == null) {
                    return Reply.expired();
                }
                List<String> ids = new ArrayList<>();
                for (int i = Integer.parseInt(call.field("len")); i > 0; i--) {
                    ids.add(String.valueOf(++lastId));
                    owners.put(String.valueOf(lastId), user);
                }
                return Reply.ok(ids);
            case "/api/v2/download":
            case "/api/v2/preview":
            case "/api/v2/page/preview":
                byte[] file = files.get(call.field("id"));
                return file == null ? Reply.fail("文件不存在").setResponseCode(404) : Reply.file("application/octet-stream", file);
            case "/api/v2/user/getUserStorageInfo":
                return call.user() == null ? Reply.expired() : Reply.ok(Map.of("user_id", call.user().id,
                        "basic_space_size", SPACE, "total_space_size", SPACE, "server_used_space_size", used(call.user())));
            case "/api/v2/user/updateUserStorageInfo":
                return call.user() == null ? Reply.expired() : Reply.ok();
            default:
                return null;
        }
    }

    /** The bytes of the files stored for the user. */
    private long used(User user) {
        long used = 0;
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            if (owners.get(file.getKey()) == user) {
                used += file.getValue().length;
            }
        }
        return used;
    }
}
