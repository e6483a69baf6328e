package app.chat.api;

import android.text.TextUtils;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ContactEntityDao;
import cn.cynevik.calendar.android.dao.MessageDialogEntityDao;

import app.base.util.UserSession;
import app.message.MessageItem;
import app.model2.ContactEntity;

import java.util.HashMap;

/**
 * Process-wide singleton whose two caches are never cleared or invalidated in this class.
 */
public class ContactNameResolver {
    private static final ContactNameResolver INSTANCE = new ContactNameResolver();

    private final HashMap<String, String> nameCache = new HashMap<>();
    private final HashMap<String, ContactEntity> contactCache = new HashMap<>();

    private ContactNameResolver() {
    }

    public static ContactNameResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Results, including "" for unknown senders, stay cached for the life of the process. Later
     * changes to prefs or contacts are not seen.
     */
    public String getDisplayName(String senderId) {
        if (TextUtils.isEmpty(senderId)) {
            return "";
        }
        String cachedName = nameCache.get(senderId);
        if (cachedName != null) {
            return cachedName;
        }
        String name;
        // For the id equal to UserSession.getAppUserId(), the value comes from prefs, not from the
        // contact table.
        if (senderId.equals(UserSession.getAppUserId())) {
            name = WMApplication.getInstance().getPrefs().getAvatarUrl();
        } else {
            ContactEntity contact = findContact(senderId);
            name = (contact != null) ? contact.getIconUrl() : null;
        }
        // A null result is stored as "". The cached miss then returns early on later calls instead
        // of querying again.
        if (name == null) {
            name = "";
        }
        nameCache.put(senderId, name);
        return name;
    }

    /**
     * Not cached, unlike getDisplayName. An empty looked-up name falls back to defaultName, but an
     * empty senderId returns "" rather than defaultName.
     */
    public String getDisplayNameOrDefault(String senderId, String defaultName) {
        if (TextUtils.isEmpty(senderId)) {
            return "";
        }
        String name;
        if (senderId.equals(UserSession.getAppUserId())) {
            name = WMApplication.getInstance().getPrefs().getNickname();
        } else {
            ContactEntity contact = findContact(senderId);
            name = (contact != null) ? contact.getName() : "";
        }
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * Only hits are cached, so a missing contact queries the database on every call. The cache key
     * is userId alone, not the owner id.
     */
    public ContactEntity findContact(String userId) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        ContactEntity cached = contactCache.get(userId);
        if (cached != null) {
            return cached;
        }
        ContactEntity contact = WMApplication.getInstance().getDaoSession().getContactEntityDao()
                .queryBuilder()
                .where(ContactEntityDao.Properties.Owner_id.eq(UserSession.getAppUserId()))
                .where(ContactEntityDao.Properties.User_id.eq(userId))
                .limit(1)
                .unique();
        if (contact != null) {
            contactCache.put(userId, contact);
        }
        return contact;
    }

    /**
     * Resolves the dialog's getSenderName value as a user id. Returns null when no dialog matches.
     */
    public ContactEntity findContactByChannel(String channelId) {
        MessageItem messageItemEntity = WMApplication.getInstance().getDaoSession().getMessageDialogEntityDao()
                .queryBuilder()
                .where(MessageDialogEntityDao.Properties.Owner_id.eq(UserSession.getAppUserId()))
                .where(MessageDialogEntityDao.Properties.Channel_id.eq(channelId))
                .limit(1)
                .unique();
        if (messageItemEntity != null) {
            return findContact(messageItemEntity.getSenderName());
        }
        return null;
    }

    /**
     * Dialogs flagged deleted are excluded. The passed channelId is matched against User_id.
     */
    public MessageItem findDialog(String channelId) {
        return WMApplication.getInstance().getDaoSession().getMessageDialogEntityDao()
                .queryBuilder()
                .where(MessageDialogEntityDao.Properties.Owner_id.eq(UserSession.getAppUserId()))
                .where(MessageDialogEntityDao.Properties.User_id.eq(channelId))
                .where(MessageDialogEntityDao.Properties.Is_deleted.eq(false))
                .limit(1)
                .unique();
    }
}
