/*
 * Carries a received message's chat id, server id, data, file size and buttons; the constructor
 * leaves uploadPath unset, so it stays null until assigned.
 */
package unnamed;

/**
 * A received message was edited or completed.
 */
public class MessageUpdateEvent2 {
    public long chatId;
    public long serverId;
    public String data;
    public long fileSize;
    public String buttons;
    public String uploadPath;

    public MessageUpdateEvent2(long chatId, long serverId, String data, long fileSize, String buttons) {
        this.chatId = chatId;
        this.serverId = serverId;
        this.data = data;
        this.fileSize = fileSize;
        this.buttons = buttons;
    }
}
