/*
 * Holds one chat message as received, with setters only for what can change after it is created:
 * its id, status, time and attachment URL. The sender fields and deeplink stay as received. Status
 * is kept as an int, not as the MessageStatus enum, so callers compare it against getStatus
 * values.
 */
package co.valmera.app.data.model.chatV2;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A chat message: text (types 1 and -1) or an attachment (other types), its sender, time (epoch
 * milliseconds) and MessageStatus. A message being sent is known by its identifier key until the
 * backend gives it an id.
 */
public class MessageV2 {

    private int messageId;
    private String messageIdentifierKey;
    private int messageType;
    /**
     * Holds MessageStatus.getStatus() values: 0 not sent, 1 sent, 2 read.
     */
    private int messageStatus;
    private long messageTime;
    private String messageText;
    private String messageAttachmentUrl;
    /**
     * A path on this device with no setter here, kept apart from messageAttachmentUrl, which can
     * be set later.
     */
    private String messageAttachmentLocalPath;
    private int userId;
    private String userName;
    private String userImageUrl;
    private DeeplinkModel deeplink;

    public int getMessageId() {
        return messageId;
    }

    /**
     * Replaces the id; messageIdentifierKey has no setter and stays as it was.
     */
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getMessageIdentifierKey() {
        return messageIdentifierKey;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageAttachmentUrl() {
        return messageAttachmentUrl;
    }

    public void setMessageAttachmentUrl(String messageAttachmentUrl) {
        this.messageAttachmentUrl = messageAttachmentUrl;
    }

    public String getMessageAttachmentLocalPath() {
        return messageAttachmentLocalPath;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
