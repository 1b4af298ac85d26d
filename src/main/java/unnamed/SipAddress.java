package unnamed;

/**
 * A SIP address as the call screen fills it in: the text to dial and the name to show.
 */
public interface SipAddress {
    CharSequence getText();

    void setText(CharSequence text);

    String getDisplayedName();

    void setDisplayedName(String name);
}
