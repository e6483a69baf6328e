/*
 * Holds stateless helpers for note sync through a single shared instance. The helpers flatten a
 * page and its optional text into one JSON record, resolve a local file path under the sync log
 * directory, and build query URLs for downloads and previews. They keep no state apart from
 * INSTANCE, so they can be called in any order.
 */
package app.sync;

import cn.cynevik.assistant.android.notes.entity.Page;
import cn.cynevik.assistant.android.notes.entity.PageText;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.util.LogPaths;

/**
 * Has a private constructor, so INSTANCE is the only object; callers reach every method through
 * it.
 */
public final class NoteSyncHelper {
    public static final NoteSyncHelper INSTANCE = new NoteSyncHelper();

    private NoteSyncHelper() {
    }

    /**
     * Accepts a null pageText. The content, content_text and markdown_text fields then become
     * empty strings, and share_id is also defaulted to an empty string. Every other value is put
     * exactly as the page getters return it. Booleans are written as 1 or 0.
     */
    public JSONObject toJson(Page page, PageText pageText) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("_page_id", page.getId());
        json.put("page_id", page.getPageId());
        json.put("_parent_id", page.getLocalParentId());
        json.put("parent_id", page.getParentId());
        json.put("user_id", page.getUserId());
        json.put("title", page.getName());
        json.put("summary", page.getSummary());
        json.put("preview", page.getPreview());
        // content stays null until the markdown step below; the plain content goes through
        // content2.
        String content = null;
        String content2 = pageText != null ? pageText.getContent() : null;
        if (content2 == null) {
            content2 = "";
        }
        json.put("content", content2);
        String text = pageText != null ? pageText.getText() : null;
        if (text == null) {
            text = "";
        }
        json.put("content_text", text);
        // markdown_text reads from pageText only when it exists, and otherwise falls back to the
        // empty string.
        if (pageText != null) {
            content = pageText.getMarkdown();
        }
        if (content == null) {
            content = "";
        }
        json.put("markdown_text", content);
        json.put("type", page.getType());
        json.put("note_text_size", page.getTextSize());
        json.put("note_attachment_size", page.getAttachmentSize());
        // The total size is the sum of the two sizes sent just above; for example, text 1200 plus
        // attachments 800 gives note_size 2000.
        json.put("note_size", page.getTextSize() + page.getAttachmentSize());
        json.put("is_topped", page.getTopped() ? 1 : 0);
        json.put("is_locked", page.getLocked() ? 1 : 0);
        json.put("is_starred", page.getStarred() ? 1 : 0);
        json.put("is_trash", page.getTrash() ? 1 : 0);
        // is_markdown is always 1, whatever the page type is.
        json.put("is_markdown", 1);
        json.put("topped_on", page.getToppedOn());
        json.put("property", page.getProperty());
        json.put("modify_id", page.getModifyId());
        json.put("_is_modified", page.getModified() ? 1 : 0);
        json.put("modified_on", page.getModifiedOn());
        json.put("created_on", page.getCreatedOn());
        json.put("updated_on", page.getUpdatedOn());
        json.put("is_deleted", page.getDeleted() ? 1 : 0);
        json.put("deleted_on", page.getDeletedOn());
        // is_dirty and is_conflict are always sent as 0, independent of the page's own state.
        json.put("is_dirty", 0);
        json.put("is_conflict", 0);
        json.put("is_shared", page.getShared() ? 1 : 0);
        String shareId = page.getShareId();
        if (shareId == null) {
            shareId = "";
        }
        json.put("share_id", shareId);
        json.put("share_updated", page.getUpdated());
        json.put("share_owner_id", page.getOwnerId());
        json.put("share_permission", page.getPermission());
        return json;
    }

    /**
     * Resolves logDir/sync/dirId/prefix+name[.extension] and creates the directory first if
     * needed. The returned file itself is not created. A null name is replaced by the current time
     * in milliseconds. A null or empty extension adds no dot. Example: prefix "att_", name "a1",
     * extension "png" and dirId 3 give sync/3/att_a1.png.
     */
    public File localFile(String prefix, String extension, String name, int dirId) {
        File file = new File(LogPaths.getLogDir() + "/sync/" + dirId);
        boolean hasExtension = true;
        if (!file.exists()) {
            file.mkdirs();
        }
        if (name == null) {
            name = String.valueOf(System.currentTimeMillis());
        }
        String fileName = prefix + name;
        if (extension == null || extension.length() == 0) {
            hasExtension = false;
        }
        if (hasExtension) {
            fileName = fileName + "." + extension;
        }
        return new File(file, fileName);
    }

    /**
     * Joins the id, bucket, type and module id into the query string as given.
     */
    public String downloadUrl(String id, String bucket, int type, int moduleId) {
        return "https://sapi.example/api/v2/download?id=" + id + "&bucket=" + bucket + "&type=" + type + "&module_id=" + moduleId;
    }

    /**
     * Always appends style, even when it is null. Appends ext only when it is non-empty: ext "jpg"
     * adds &ext=jpg after style, while ext "" adds nothing.
     */
    public String previewUrl(String id, String bucket, int type, String ext, int moduleId, String style) {
        String url = "https://sapi.example/api/v2/preview?id=" + id + "&bucket=" + bucket + "&type=" + type + "&module_id=" + moduleId + "&style=" + style;
        if (!(ext == null || ext.length() == 0)) {
            url = url + "&ext=" + ext;
        }
        return url;
    }

    // Bit 0x20 of the mask selects the default style "m"
    public static String previewUrlDefault(NoteSyncHelper helper, String id, String bucket, int type, String ext, int moduleId, String style, int mask, Object unused) {
        // Example: mask 33 (0x21) has that bit set, so style becomes "m" whatever the caller
        // passed. Mask 1 keeps the caller's style.
        if ((mask & 32) != 0) {
            style = "m";
        }
        return helper.previewUrl(id, bucket, type, ext, moduleId, style);
    }

    /**
     * Builds its query exactly like previewUrl, but on the page preview path.
     */
    public String pagePreviewUrl(String id, String bucket, int type, String ext, int moduleId, String style) {
        String url = "https://sapi.example/api/v2/page/preview?id=" + id + "&bucket=" + bucket + "&type=" + type + "&module_id=" + moduleId + "&style=" + style;
        if (!(ext == null || ext.length() == 0)) {
            url = url + "&ext=" + ext;
        }
        return url;
    }
}
