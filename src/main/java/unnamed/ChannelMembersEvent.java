package unnamed;

/**
 * Members were added to a channel.
 */
public class ChannelMembersEvent {
    public long channelId;
}
