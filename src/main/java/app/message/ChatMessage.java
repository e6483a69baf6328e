/*
 * Holds one chat message as stored locally and derives what the chat screens show from it. The
 * display text, summary and view type depend on contentType, recallState and whether senderId
 * matches the signed-in user. The MessagePayload is parsed from contentType and content on first
 * use and then reused, and the image preview text is cached the same way. Besides the plain
 * accessors, a second set of members with other names reads and writes the same fields, so one
 * stored value can be reached under several names.
 */
package app.message;

import java.util.Date;

import app.base.util.UserSession;

import app.chat.api.ContactNameResolver;

import app.note.model.NoteItem;

import app.util.DateUtils;

import message.MessagePayload;

public class ChatMessage implements NoteItem {
   /**
    * Filled by getDisplayText for images, or written ahead of time through setCachedText or
    * setCachedImageText; once it is set, an image message shows this text instead of the payload
    * preview.
    */
   private String cachedImageText;
   /**
    * Read by getDisplayCount, with a floor of 1, and by getExpiredSeconds; written by setCount and
    * setSpanCount.
    */
   private int count;
   private int progress;
   /**
    * Send state, also reported by getStatusCode, getKind, getKindCode and getNoteId.
    */
   private int status;
   /**
    * Null until getMessagePayload builds it.
    */
   private MessagePayload payload;
   private Long id;
   private String clientId;
   private long sessionId;
   private long serverId;
   private String sessionKey;
   private String receiverId;
   private int receiverType;
   private String senderId;
   private String extra;
   private int contentType;
   private String content;
   private String attachment;
   /**
    * 1 means read; isRead and isDone test for exactly 1.
    */
   private int readState;
   private boolean deleted;
   private long version;
   private Date createdAt;
   private Date sendTime;
   private Date updatedAt;
   private boolean synced;
   private Date syncedAt;
   private Date deletedAt;
   /**
    * 1 marks a recalled message, which overrides the content type in getDisplayText and
    * getItemType.
    */
   private int recallState;
   /**
    * Not set by either constructor; only setErrorCode changes it.
    */
   private int errorCode;

   /**
    * Full constructor for a stored row. It leaves the payload, cached text, count, progress and
    * error code at their defaults.
    */
   public ChatMessage(Long id, String clientId, int status, long sessionId, long serverId, String sessionKey, String receiverId, int receiverType, String senderId, String extra, int contentType, String content, String attachment, int readState, boolean deleted, long version, Date createdAt, Date sendTime, Date updatedAt, boolean synced, Date syncedAt, Date deletedAt, int recallState) {
      this.payload = null;
      this.id = id;
      this.clientId = clientId;
      this.status = status;
      this.sessionId = sessionId;
      this.serverId = serverId;
      this.sessionKey = sessionKey;
      this.receiverId = receiverId;
      this.receiverType = receiverType;
      this.senderId = senderId;
      this.extra = extra;
      this.contentType = contentType;
      this.content = content;
      this.attachment = attachment;
      this.readState = readState;
      this.deleted = deleted;
      this.version = version;
      this.createdAt = createdAt;
      this.sendTime = sendTime;
      this.updatedAt = updatedAt;
      this.synced = synced;
      this.syncedAt = syncedAt;
      this.deletedAt = deletedAt;
      this.recallState = recallState;
   }

   /**
    * Starts with status 0 and no payload; the other fields are filled through setters.
    */
   public ChatMessage() {
      this.status = 0;
      this.payload = null;
   }

   /**
    * A recalled message gets one of two fixed notices, chosen by sender. Type 1 uses the payload's
    * image preview, cached after the first call. Types 6 and 7 use the payload preview. Every
    * other type, including 0, returns the raw content.
    */
   public String getDisplayText() {
      if (this.recallState == 1) {
         return this.isMine() ? "你撤回了一条消息" : "对方撤回了一条消息";
      } else if (this.contentType == 1) {
         // A value already placed here through setCachedText takes precedence, and the payload is
         // not consulted.
         if (this.cachedImageText == null) {
            this.cachedImageText = this.getMessagePayload().getImagePreview();
         }

         return this.cachedImageText;
      } else if (this.contentType == 7) {
         return this.getMessagePayload().getPreview();
      } else {
         return this.contentType == 6 ? this.getMessagePayload().getPreview() : this.content;
      }
   }

   public String getTimeText() {
      // Without a send time this returns the literal text "null", not an empty string.
      return this.sendTime == null ? "null" : DateUtils.formatDateWithOptions(this.sendTime.getTime(), false, true, true);
   }

   // View type depends on the content type and on whether the current user sent the message.
   @Override
   public int getItemType() {
      // Example: a text (type 0) from someone else gives 3, and the same text from the user gives
      // 2. Type 99 and any recalled message give 1 whoever sent them. An unlisted type such as 5
      // gives 6 when the user sent it, otherwise 7.
      if (this.recallState == 1) {
         return 1;
      } else {
         boolean mine = this.isMine();
         switch(this.contentType) {
         case 0:
            return mine ? 2 : 3;
         case 1:
            return mine ? 4 : 5;
         case 6:
            return mine ? 11 : 12;
         case 7:
            return mine ? 9 : 10;
         case 99:
            return 1;
         default:
            return mine ? 6 : 7;
         }
      }
   }

   /**
    * Built once from the current contentType and content; later calls to setContent or
    * setContentType do not rebuild it.
    */
   public MessagePayload getMessagePayload() {
      if (this.payload == null) {
         this.payload = new MessagePayload(this.contentType, this.content);
      }

      return this.payload;
   }

   /**
    * Only text returns its content; an image gives a fixed tag, and every other type gives a
    * bracket pair.
    */
   public String getSummary() {
      if (this.contentType == 0) {
         return this.content;
      } else {
         return this.contentType == 1 ? "[图片]" : "[]";
      }
   }

   public String getSenderName() {
      return ContactNameResolver.getInstance().getDisplayName(this.senderId);
   }

   public void setContentType(int contentType) {
      this.contentType = contentType;
   }

   public void setUpdatedAt(Date updatedAt) {
      this.updatedAt = updatedAt;
   }

   public Date getSyncedAt() {
      return this.syncedAt;
   }

   public int getProgress() {
      return this.progress;
   }

   public boolean isRead() {
      return this.readState == 1;
   }

   public Date getDeletedAt() {
      return this.deletedAt;
   }

   public long getSessionId() {
      return this.sessionId;
   }

   public int getStatus() {
      return this.status;
   }

   public Long getId() {
      return this.id;
   }

   public boolean isSynced() {
      return this.synced;
   }

   public boolean isDeleted() {
      return this.deleted;
   }

   public int getReadState() {
      return this.readState;
   }

   public int getRecallState() {
      return this.recallState;
   }

   public String getSenderNameOrId() {
      // Passes the sender id as the default, so an unknown contact shows its raw id.
      return ContactNameResolver.getInstance().getDisplayNameOrDefault(this.senderId, this.senderId);
   }

   public Date getCreatedAt() {
      return this.createdAt;
   }

   public long getVersion() {
      return this.version;
   }

   public long getServerId() {
      return this.version;
   }

   public int getStatusCode() {
      return this.status;
   }

   public String getClientId() {
      return this.clientId;
   }

   public String getSessionKey() {
      return this.sessionKey;
   }

   public String getAttachment() {
      return this.attachment;
   }

   public String getExtra() {
      return this.sessionKey;
   }

   public String getSenderId() {
      return this.senderId;
   }

   public int getContentType() {
      return this.contentType;
   }

   public Date getUpdatedAt() {
      return this.updatedAt;
   }

   public boolean isMine() {
      // Compares the signed-in user's id string with senderId, so a null senderId never counts as
      // the user's own.
      return UserSession.getUserIdString().equals(this.senderId);
   }

   @Override
   public long getTimestamp() {
      // Gives 0 when there is no send time.
      return this.sendTime == null ? 0L : this.sendTime.getTime();
   }

   public void setReceiverId(String receiverId) {
      this.receiverId = receiverId;
   }

   public String getReceiverId() {
      return this.receiverId;
   }

   public void setReceiverType(int receiverType) {
      this.receiverType = receiverType;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setSendTime(Date sendTime) {
      this.sendTime = sendTime;
   }

   public void setSyncedAt(Date syncedAt) {
      this.syncedAt = syncedAt;
   }

   public void setProgress(int progress) {
      this.progress = progress;
   }

   public void setDeletedAt(Date deletedAt) {
      this.deletedAt = deletedAt;
   }

   public void setSessionId(long sessionId) {
      this.sessionId = sessionId;
   }

   public boolean isRecalledOwnText() {
      // True only for a recalled text message that the current user sent.
      return this.recallState == 1 && this.isMine() && this.contentType == 0;
   }

   public void setId(Long id) {
      this.id = id;
   }

   public void setCachedImageText(String cachedImageText) {
      this.cachedImageText = cachedImageText;
   }

   public void setSynced(boolean synced) {
      this.synced = synced;
   }

   public void setDeleted(boolean deleted) {
      this.deleted = deleted;
   }

   public void setReadState(int readState) {
      this.readState = readState;
   }

   public int getReceiverType() {
      return this.receiverType;
   }

   public void setRecallState(int recallState) {
      this.recallState = recallState;
   }

   public void setCreatedAt(Date createdAt) {
      this.createdAt = createdAt;
   }

   public String getContent() {
      return this.content;
   }

   public void setVersion(long version) {
      this.version = version;
   }

   public void setServerId(long serverId) {
      this.version = serverId;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public void setClientId(String clientId) {
      this.clientId = clientId;
   }

   public void setSessionKey(String sessionKey) {
      this.sessionKey = sessionKey;
   }

   public int getDisplayCount() {
      // Never below 1: a count of 0 or a negative count is shown as 1.
      return Math.max(this.count, 1);
   }

   public void setAttachment(String attachment) {
      this.attachment = attachment;
   }

   public void setCount(int count) {
      this.count = count;
   }

   public Date getSendTime() {
      return this.sendTime;
   }

   public void setExtra(String extra) {
      this.sessionKey = extra;
   }

   public MessagePayload getPayload() {
      return this.getMessagePayload();
   }

   public void setSenderId(String senderId) {
      this.senderId = senderId;
   }

   // The members below carry the names that the DAO, the server models and the chat screens use;
   // each reads or writes the field stored in the same column (see MessageItemEntityDao).

   @Override
   public String getLocalizedName() {
      return this.getSenderName();
   }

   @Override
   public String getTitle() {
      return this.getDisplayText();
   }

   @Override
   public boolean isDone() {
      // Done means read, that is, readState equals 1.
      return this.isRead();
   }

   @Override
   public MessagePayload getReminder() {
      return this.getPayload();
   }

   @Override
   public int getNoteId() {
      return this.getStatus();
   }

   @Override
   public String getDisplayTime() {
      return this.getTimeText();
   }

   @Override
   public boolean isAllDay() {
      return this.isRecalledOwnText();
   }

   @Override
   public int getPriority() {
      // Taken from getDisplayCount, so it is always at least 1.
      return this.getDisplayCount();
   }

   /**
    * The message uuid (msg_uuid) that a resend reuses.
    */
   public String getText() {
      return this.clientId;
   }

   public void setText(String text) {
      // Writes clientId, which getClientId, getText and getUuid all read.
      this.clientId = text;
   }

   public String getUuid() {
      return this.clientId;
   }

   /**
    * Send state: 0 sent, 1 sending, 2 failed.
    */
   public int getKindCode() {
      return this.status;
   }

   public int getKind() {
      return this.status;
   }

   public void setKind(int kind) {
      // Changes the value that getStatus, getKindCode and getNoteId also report.
      this.status = kind;
   }

   /**
    * history_id.
    */
   public long getTimeMillis() {
      return this.sessionId;
   }

   public void setTimeMillis(long timeMillis) {
      // Writes sessionId, which getSessionId reads as well.
      this.sessionId = timeMillis;
   }

   /**
    * The server's msg_id.
    */
   public long getLocalSeq() {
      return this.serverId;
   }

   public void setLocalSeq(long localSeq) {
      // Writes serverId, which getLocalSeq and getMsgId read.
      this.serverId = localSeq;
   }

   public long getMsgId() {
      return this.serverId;
   }

   /**
    * channel_id.
    */
   public String getSubtitle() {
      return this.receiverId;
   }

   public void setSubtitle(String subtitle) {
      // Writes receiverId, which getReceiverId reads as well.
      this.receiverId = subtitle;
   }

   /**
    * channel_type.
    */
   public int getState() {
      return this.receiverType;
   }

   public void setState(int state) {
      // Writes receiverType, which getReceiverType reads as well.
      this.receiverType = state;
   }

   /**
    * receiver_id.
    */
   public String getChatId() {
      return this.extra;
   }

   public void setChatId(String chatId) {
      // Writes the extra field, which otherwise only the full constructor sets.
      this.extra = chatId;
   }

   public int getMsgType() {
      return this.contentType;
   }

   public void setMsgType(int msgType) {
      // A payload that was already built is not rebuilt for the new type.
      this.contentType = msgType;
   }

   public String getRawContent() {
      return this.content;
   }

   public void setRawContent(String rawContent) {
      // A payload that was already built keeps parsing the earlier content.
      this.content = rawContent;
   }

   /**
    * props; for a local notice (type 99) the error code that caused it.
    */
   public String getExtraInfo() {
      return this.attachment;
   }

   public void setExtraInfo(String extraInfo) {
      this.attachment = extraInfo;
   }

   public boolean isRecalled() {
      // Backed by the deleted flag, which isDeleted reads as well.
      return this.deleted;
   }

   public void setRecalled(boolean recalled) {
      this.deleted = recalled;
   }

   public Date getCreateDate() {
      return this.createdAt;
   }

   public void setCreateDate(Date createDate) {
      this.createdAt = createDate;
   }

   public Date getEditTime() {
      return this.updatedAt;
   }

   public void setEditTime(Date editTime) {
      this.updatedAt = editTime;
   }

   /**
    * is_deleted.
    */
   public boolean isEdited() {
      return this.synced;
   }

   public void setEdited(boolean edited) {
      // Writes synced, which isSynced reads as well.
      this.synced = edited;
   }

   public Date getDeliverTime() {
      return this.syncedAt;
   }

   public void setDeliverTime(Date deliverTime) {
      this.syncedAt = deliverTime;
   }

   public Date getReadTime() {
      return this.deletedAt;
   }

   public void setReadTime(Date readTime) {
      // Writes deletedAt, which getDeletedAt reads as well.
      this.deletedAt = readTime;
   }

   /**
    * is_recalled: 1 once the message was recalled.
    */
   public int getSendState() {
      return this.recallState;
   }

   public void setSendState(int sendState) {
      // Writing 1 makes getDisplayText, getItemType and isRecalledOwnText treat the message as
      // recalled.
      this.recallState = sendState;
   }

   /**
    * Seconds a read secret message stays readable.
    */
   public void setSpanCount(int spanCount) {
      // The same count that getDisplayCount shows with a floor of 1.
      this.count = spanCount;
   }

   public int getExpiredSeconds() {
      return this.count;
   }

   /**
    * The server's errcode for the last send; 0 when it was accepted. Not stored.
    */
   public int getErrorCode() {
      return this.errorCode;
   }

   public void setErrorCode(int errorCode) {
      this.errorCode = errorCode;
   }

   /**
    * Text that the copy action puts on the clipboard: what the bubble shows.
    */
   public String getPreview() {
      return this.getDisplayText();
   }

   /**
    * For an image being sent, the local file that the bubble shows until the upload is done.
    */
   public void setCachedText(String cachedText) {
      this.cachedImageText = cachedText;
   }

   public MessagePayload getNoteInfo() {
      return this.getMessagePayload();
   }

   public MessagePayload getOrCreateRenderer() {
      // getPayload, getReminder, getNoteInfo and this method all return the same cached instance.
      return this.getMessagePayload();
   }

   /**
    * A note card the current user sent: it opens the note from the user's own pages.
    */
   public boolean isPageCard() {
      return this.isMine();
   }
}
