/*
 * Carries a message's new like and view counts together with the chat id and server id that
 * identify that message.
 */
package unnamed;

/**
 * A message's like and view counts changed.
 */
public class LikeCountEvent {
    public int likeCount;
    public int viewCount;
    public long chatId;
    public long serverId;

    public LikeCountEvent(int likeCount, int viewCount, long chatId, long serverId) {
        this.likeCount = likeCount;
        this.viewCount = viewCount;
        this.chatId = chatId;
        this.serverId = serverId;
    }
}
