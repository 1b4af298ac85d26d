package unnamed;

/**
 * Turns a dialled string that is not a full "sip:user@host" address into one.
 */
public interface AddressResolver {
    String resolve(String address);
}
