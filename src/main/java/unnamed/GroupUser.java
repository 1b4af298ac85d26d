package unnamed;

/**
 * One group member: name, user string and numeric id.
 */
public final class GroupUser {

    @chi(a = "name")
    public String name;

    @chi(a = "user")
    public String user;

    @chi(a = "id")
    public int id;

}
