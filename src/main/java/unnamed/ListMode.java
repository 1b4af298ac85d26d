package unnamed;

/**
 * What a tap on a contact row of ShowAdminAdapter does: SELECT reports the contact (SetAdminFragment picks a new
 * admin), MANAGE offers to manage it (ShowAdminFragment removes an admin). The screens name the two modes ADMIN and
 * ADMINS.
 */
public final class ListMode {
    public static final int SELECT = 1;
    public static final int MANAGE = 2;

    public static final int ADMIN = SELECT;
    public static final int ADMINS = MANAGE;
}
