package unnamed;

import java.util.List;

/**
 * Group details and member list. serviceId and admin default to 0 and false when unset.
 */
public final class GroupInfo {

    @chi(a = "identifier")
    public String identifier;

    @chi(a = "name")
    public String name;

    @chi(a = "description")
    public String description;

    @chi(a = "type")
    public String type;

    @chi(a = "service_id")
    public int serviceId;

    @chi(a = "access")
    public String access;

    @chi(a = "users")
    public List<GroupUser> users;

    @chi(a = "admin")
    public boolean admin;

}
