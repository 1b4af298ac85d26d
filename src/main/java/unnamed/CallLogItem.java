package unnamed;

/**
 * Plain mutable record. status starts at 1 and all other fields take Java defaults.
 */
public final class CallLogItem {

    public int callType;
    public String callId;
    public String phoneNumber;
    public String callerName;
    public int duration;
    public int direction;
    public long lastModified;
    public long startTime;
    public long endTime;
    public int status = 1;
    public String note;
    // Chat search row fields read by ItemAdapter.
    public String subtitle;
    public int type;
    public int count;
    // Contact call-log row fields read by ContactCallLogAdapter.
    public String name;
    public String description;
    public long time;
    public String avatarUrl;
    public int userId;
    // The chat of the call and the call message's server id, which the chat opens at (OpenProfileClickListener).
    public long chatId;
    public long chatExtra;
}
