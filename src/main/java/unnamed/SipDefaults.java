/*
 * Mutable static SIP defaults: an enabled flag and a default domain string.
 */
package unnamed;

public final class SipDefaults {

    public static boolean enabled = true;
    public static String defaultDomain = "default_domain";
}
