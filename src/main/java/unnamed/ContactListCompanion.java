/*
 * Holds nothing; its public byte constructor only delegates to the private no-argument one.
 */
package unnamed;

public final class ContactListCompanion
{

    private ContactListCompanion()
    {
    }

    public ContactListCompanion(byte b)
    {
        this();
    }


}
