package unnamed;

/**
 * Some entity than has an identification id of type long and some name;
 *
 */
public final class NamedId {

    /**
     * Both fields stay unset until assigned, so id defaults to 0.
     */
    public String name;
    public long id;

}
