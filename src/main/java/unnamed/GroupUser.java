/*
 * Gson model of one group member entry, mapping the name, user and id fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class GroupUser {

    @SerializedName("name")
    public String name;

    @SerializedName("user")
    public String user;

    @SerializedName("id")
    public int id;

}
