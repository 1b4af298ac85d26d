/*
 * Plain holder for one row's fields: avatar, sender, name, title, link, text, date, read flag and
 * count.
 */
package unnamed;

public final class ChatRow {

    public int id;
    public String avatar;
    public String sender;

    public String name;
    public String title;
    public String link;
    public String text;
    public long date;
    public boolean read;

    public int count;

}
