/*
 * Gson model pairing a GroupInfo payload with a from EntityId, a to id and a group id.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class TransferInfo {

    @SerializedName("data")
    public GroupInfo data;

    @SerializedName("from")
    public EntityId from;

    @SerializedName("to")
    public int to;

    @SerializedName("group_id")
    public long groupId;

}
