/*
 * Holds one conversation entry of the message list as stored locally and derives the text the list
 * shows. The title prefers a non-empty remark over the name, except for one fixed conversation id,
 * which always gets a fixed title. The badge adds the unread and mention counts with a cap, and
 * the time text formats the last message time. Besides the plain accessors, a second set of
 * members with other names reads and writes the same fields, so one stored value can be reached
 * under several names.
 */
package app.message;

import java.util.Date;

import app.note.model.ListEntry;

import app.util.DateUtils;

public class MessageItem implements ListEntry {
   private Long id;
   private long ownerId;
   private String conversationId;
   private int conversationType;
   /**
    * getTitle prefers this over name when it is non-empty; it is written by the full constructor
    * and setSummary and read by getSummary.
    */
   private String remark;
   /**
    * Written by setRemark and setDescription, and read by getRemark and getDescription.
    */
   private String description;
   private String name;
   /**
    * 0 is the normal status that isNormalStatus tests for; also reached through getStatus and
    * setStatus.
    */
   private int status;
   private String iconUrl;
   /**
    * Also read and written as the avatar URL.
    */
   private String summary;
   private boolean pinned;
   /**
    * Added to mentionCount to give the badge.
    */
   private int unreadCount;
   private int category;
   private int sortOrder;
   private long lastMessageId;
   private String content;
   private Date createdAt;
   private Date updatedAt;
   private int mentionCount;
   /**
    * Also exposed as the top flag, so isTop and isDeleted always agree.
    */
   private boolean deleted;
   private long syncVersion;
   private Date syncedAt;
   private Date readAt;
   private Date lastMessageTime;
   /**
    * Also exposed as the list selection flag through isSelected and setSelected.
    */
   private boolean muted;
   private Date deletedAt;

   public MessageItem(Long id, long ownerId, String conversationId, int conversationType, String remark, String description, String name, int status, String iconUrl, String summary, boolean pinned, int unreadCount, int category, int sortOrder, long lastMessageId, String content, Date createdAt, Date updatedAt, int mentionCount, boolean deleted, long syncVersion, Date syncedAt, Date readAt, Date lastMessageTime, boolean muted, Date deletedAt) {
      this.id = id;
      this.ownerId = ownerId;
      this.conversationId = conversationId;
      this.conversationType = conversationType;
      this.remark = remark;
      this.description = description;
      this.name = name;
      this.status = status;
      this.iconUrl = iconUrl;
      this.summary = summary;
      this.pinned = pinned;
      this.unreadCount = unreadCount;
      this.category = category;
      this.sortOrder = sortOrder;
      this.lastMessageId = lastMessageId;
      this.content = content;
      this.createdAt = createdAt;
      this.updatedAt = updatedAt;
      this.mentionCount = mentionCount;
      this.deleted = deleted;
      this.syncVersion = syncVersion;
      this.syncedAt = syncedAt;
      this.readAt = readAt;
      this.lastMessageTime = lastMessageTime;
      this.muted = muted;
      this.deletedAt = deletedAt;
   }

   /**
    * Empty entry; every field is filled through setters.
    */
   public MessageItem() {
   }

   public boolean isSystem() {
      // With the constant first, a null id simply does not match.
      return "S1000".equals(this.conversationId);
   }

   public String getTimeText() {
      // Gives the literal text "null" when no last message time is set.
      return this.lastMessageTime == null ? "null" : DateUtils.formatDateWithOptions(this.lastMessageTime.getTime(), false, true, true);
   }

   public boolean isNormalStatus() {
      return this.status == 0;
   }

   public String getIconUrl() {
      return this.iconUrl;
   }

   // Badge count is capped at 99.
   public int getBadgeCount() {
      // Example: 120 unread plus 5 mentions gives 99, and 3 plus 2 gives 5. A sum past the int
      // range wraps negative and is returned as is.
      return Math.min(this.unreadCount + this.mentionCount, 99);
   }

   @Override
   public String getTitle() {
      // A null or empty remark falls back to name, which can itself be null.
      return this.isSystem() ? "系统消息" : (this.remark != null && !this.remark.isEmpty() ? this.remark : this.name);
   }

   @Override
   public String getContent() {
      return this.content;
   }

   public int getSortOrder() {
      return this.sortOrder;
   }

   public Date getLastMessageTime() {
      return this.lastMessageTime;
   }

   public String getName() {
      return this.name;
   }

   public int getStatus() {
      return this.status;
   }

   public void setIconUrl(String iconUrl) {
      this.iconUrl = iconUrl;
   }

   public void setConversationId(String conversationId) {
      this.conversationId = conversationId;
   }

   public void setRemark(String remark) {
      this.description = remark;
   }

   public void setConversationType(int conversationType) {
      this.conversationType = conversationType;
   }

   public void setReadAt(Date readAt) {
      this.readAt = readAt;
   }

   public void setDeletedAt(Date deletedAt) {
      this.deletedAt = deletedAt;
   }

   public void setOwnerId(long ownerId) {
      this.ownerId = ownerId;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setMuted(boolean muted) {
      this.muted = muted;
   }

   public void setPinned(boolean pinned) {
      this.pinned = pinned;
   }

   public void setDeleted(boolean deleted) {
      this.deleted = deleted;
   }

   public void setUpdatedAt(Date updatedAt) {
      // Writes syncedAt, the value that getUpdatedAt and getSyncedAt both return.
      this.syncedAt = updatedAt;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setLastMessageId(long lastMessageId) {
      this.lastMessageId = lastMessageId;
   }

   public void setCreatedAt(Date createdAt) {
      this.createdAt = createdAt;
   }

   public void setCategory(int category) {
      this.category = category;
   }

   public void setSyncedAt(Date syncedAt) {
      this.syncedAt = syncedAt;
   }

   public void setSyncVersion(long syncVersion) {
      this.syncVersion = syncVersion;
   }

   public void setUnreadCount(int unreadCount) {
      this.unreadCount = unreadCount;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public void setSummary(String summary) {
      this.remark = summary;
   }

   public void setMentionCount(int mentionCount) {
      this.mentionCount = mentionCount;
   }

   public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   public void setLastMessageTime(Date lastMessageTime) {
      this.lastMessageTime = lastMessageTime;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public String getConversationId() {
      return this.conversationId;
   }

   public String getRemark() {
      return this.description;
   }

   public int getConversationType() {
      return this.conversationType;
   }

   public Date getReadAt() {
      return this.readAt;
   }

   public Date getDeletedAt() {
      return this.deletedAt;
   }

   public long getOwnerId() {
      return this.ownerId;
   }

   public Long getId() {
      return this.id;
   }

   public boolean isMuted() {
      return this.muted;
   }

   public boolean isPinned() {
      return this.pinned;
   }

   public boolean isDeleted() {
      return this.deleted;
   }

   public Date getUpdatedAt() {
      return this.syncedAt;
   }

   public String getContentText() {
      return this.content;
   }

   public long getLastMessageId() {
      return this.lastMessageId;
   }

   public Date getCreatedAt() {
      return this.createdAt;
   }

   public int getCategory() {
      return this.category;
   }

   public Date getSyncedAt() {
      return this.syncedAt;
   }

   public long getSyncVersion() {
      return this.syncVersion;
   }

   public int getUnreadCount() {
      return this.unreadCount;
   }

   public String getDescription() {
      return this.description;
   }

   public String getSummary() {
      return this.remark;
   }

   public int getMentionCount() {
      return this.mentionCount;
   }

   // The members below carry the names that the DAO, the server model and the message screens
   // use; each reads or writes the field stored in the same column (see MessageDialogEntityDao):
   // dialog_id, channel_id, channel_type, channel_name (summary), owner_id (remark), user_id
   // (sender name), user_type (status), avatar (subtitle), props, is_hide (pinned), msg_count,
   // mention_count, undelivered_count, last_msg_id, last_msg_content (body), last_viewed_on
   // (createdAt), last_created_on, secret_count, is_modified (top), modify_id (version),
   // modified_on (updatedAt), created_on, updated_on, is_deleted (selected), deleted_on.

   @Override
   public int getPosition() {
      // Reports the capped badge count.
      return this.getBadgeCount();
   }

   /**
    * True for the system conversation, which the contact pickers leave out.
    */
   @Override
   public boolean isVisible() {
      return this.isSystem();
   }

   @Override
   public String getLabel() {
      return this.getTimeText();
   }

   @Override
   public boolean isSelected() {
      // Selection is stored in muted, so selecting an entry also changes isMuted.
      return this.muted;
   }

   public void setSelected(boolean selected) {
      this.muted = selected;
   }

   @Override
   public String getSubtitle() {
      // The icon URL field, which setSubtitle, setPeerId and setIconUrl all overwrite.
      return this.iconUrl;
   }

   public void setSubtitle(String subtitle) {
      this.iconUrl = subtitle;
   }

   public void setPeerId(String peerId) {
      this.iconUrl = peerId;
   }

   public Long getLocalId() {
      return this.id;
   }

   public void setLocalId(Long localId) {
      this.id = localId;
   }

   public long getSequence() {
      // Backed by ownerId.
      return this.ownerId;
   }

   public void setSequence(long sequence) {
      this.ownerId = sequence;
   }

   public String getTypeCode() {
      // Backed by conversationId, so changing it also decides isSystem.
      return this.conversationId;
   }

   public void setTypeCode(String typeCode) {
      this.conversationId = typeCode;
   }

   public int getSource() {
      // Backed by conversationType.
      return this.conversationType;
   }

   public void setSource(int source) {
      this.conversationType = source;
   }

   public String getSenderName() {
      // Backed by name, which getTitle uses when no remark is set.
      return this.name;
   }

   public void setSenderName(String senderName) {
      this.name = senderName;
   }

   public String getAvatarUrl() {
      // Backed by the summary field, which getSummary does not read.
      return this.summary;
   }

   public void setAvatarUrl(String summary) {
      this.summary = summary;
   }

   public int getUnreadBase() {
      // Backed by unreadCount, so it counts toward the badge.
      return this.unreadCount;
   }

   public void setUnreadBase(int unreadBase) {
      this.unreadCount = unreadBase;
   }

   public int getMuteFlag() {
      // Backed by category.
      return this.category;
   }

   public void setMuteFlag(int muteFlag) {
      this.category = muteFlag;
   }

   public int getBadgeType() {
      // Backed by sortOrder.
      return this.sortOrder;
   }

   public void setBadgeType(int badgeType) {
      this.sortOrder = badgeType;
   }

   public long getTimestamp() {
      // Backed by lastMessageId, not by a time value; setLastMsgId and setLastMessageId write the
      // same field.
      return this.lastMessageId;
   }

   public void setTimestamp(long timestamp) {
      this.lastMessageId = timestamp;
   }

   public void setLastMsgId(long lastMsgId) {
      this.lastMessageId = lastMsgId;
   }

   public String getBody() {
      return this.content;
   }

   public void setBody(String body) {
      this.content = body;
   }

   public Date getLastReadAt() {
      // Backed by updatedAt, which only the full constructor and setLastReadAt write.
      return this.updatedAt;
   }

   public void setLastReadAt(Date lastReadAt) {
      this.updatedAt = lastReadAt;
   }

   public int getExtraUnread() {
      // Backed by mentionCount, so it counts toward the badge.
      return this.mentionCount;
   }

   public void setExtraUnread(int extraUnread) {
      this.mentionCount = extraUnread;
   }

   public boolean isTop() {
      return this.deleted;
   }

   public void setTop(boolean top) {
      this.deleted = top;
   }

   public long getVersion() {
      // Backed by syncVersion.
      return this.syncVersion;
   }

   public void setVersion(long version) {
      this.syncVersion = version;
   }

   public Date getDeliveredAt() {
      // Backed by readAt, the same field as getReadAt.
      return this.readAt;
   }

   public void setDeliveredAt(Date deliveredAt) {
      this.readAt = deliveredAt;
   }

   public Date getLastMessageAt() {
      // Same field as getLastMessageTime, so it also drives getTimeText.
      return this.lastMessageTime;
   }

   public void setLastMessageAt(Date lastMessageAt) {
      this.lastMessageTime = lastMessageAt;
   }

   public Date getExpireAt() {
      // Shares deletedAt with getDeletedAt and setDeletedAt.
      return this.deletedAt;
   }

   public void setExpireAt(Date expireAt) {
      this.deletedAt = expireAt;
   }
}
