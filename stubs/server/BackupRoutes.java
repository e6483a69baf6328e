package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the cloud backup (api.backup.example) of the notes that an older
 * version of the app kept (notes/worker/NoteBackupWorker). Each record sent is kept for its user
 * under the backup it belongs to.
 */
public class BackupRoutes implements Route {

    @Override
    public MockResponse answer(Exchange call) {
        if (!call.path().equals("/api/v2/localData/backup")) {
            return null;
        }
        User user = call.user();
        if (user == null) {
            return Reply.expired();
        }
        JsonObject record = call.json();
        if (!record.has("backup_id") || !record.has("name") || !record.has("data")) {
            return Reply.fail("备份数据不完整");
        }
        user.backups.computeIfAbsent(record.get("backup_id").getAsString(), id -> new ArrayList<>()).add(record);
        return Reply.ok();
    }
}
