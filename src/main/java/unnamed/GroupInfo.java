/*
 * Gson model of a group: identifier, name, description, type, access and avatar strings, the
 * service id, role and creator id, members as GroupUser entries, plus admin and member flags.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public final class GroupInfo {

    @SerializedName("identifier")
    public String identifier;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("type")
    public String type;

    @SerializedName("service_id")
    public int serviceId;

    @SerializedName("access")
    public String access;

    @SerializedName("users")
    public List<GroupUser> users;

    @SerializedName("admin")
    public boolean admin;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("role")
    public int role;

    @SerializedName("member")
    public boolean member;

    @SerializedName("creator_id")
    public String creatorId;

}
