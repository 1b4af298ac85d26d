/*
 * Carries the picked contacts' numbers; the constructor keeps the list it is given rather than a
 * copy.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Contacts were picked.
 */
public class ContactsSelectedEvent {
    public ArrayList<String> contacts;

    public ContactsSelectedEvent(ArrayList<String> contacts) {
        this.contacts = contacts;
    }
}
