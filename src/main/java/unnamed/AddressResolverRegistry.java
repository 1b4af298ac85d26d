package unnamed;

/**
 * The resolvers the call screen may use for short addresses. The app registers none, so a short
 * address is left to the default proxy's normalisation.
 */
public final class AddressResolverRegistry {
    private static final AddressResolverRegistry instance = new AddressResolverRegistry();

    public static AddressResolverRegistry getInstance() {
        return instance;
    }

    public AddressResolver resolverFor(String address) {
        return null;
    }
}
