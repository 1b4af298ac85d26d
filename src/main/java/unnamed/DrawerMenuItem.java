package unnamed;

/**
 * One row of the navigation drawer: its title, icon drawable and the id DrawerMenuAdapter switches on.
 */
public final class DrawerMenuItem {
    public final String title;
    public final int icon;
    public final int id;

    public DrawerMenuItem(String title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }
}
