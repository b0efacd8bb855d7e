/*
 * Maps each delivery state of a chat message to the int that MessageV2 stores in messageStatus.
 */
package co.valmera.app.data.model.chatV2;

public enum MessageStatus {
    NOT_SENT(0), SENT(1), READ(2);

    private final int status;

    MessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
