/*
 * Decides which interface languages are offered and lists their codes. The constructor sets four
 * flags once through setFlags, and getLanguages turns the flags into codes in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LanguageSupport {

    private boolean supportsEnglish;
    private boolean supportsFarsi;
    private boolean supportsArabic;
    private boolean supportsTurkish;

    public LanguageSupport() {
        // The switch is on a fixed string, so only the "riphone" branch runs; it sets English and
        // Farsi, then falls through to the empty default, leaving Arabic and Turkish false.
        switch ("riphone") {
            case "zaeim":
            case "gap":
            case "cafe_bazaar":
            case "gap_organizational":
            case "medad": {
                setFlags(true, true, true);
                break;
            }
            case "ring":
            case "sapnamsg": {
                setFlags(true, false, false);
                break;
            }
            case "messenger4b":
            case "pas":
            case "pad": {
                setFlags(false, false, false);
                break;
            }
            case "riphone": {
                setFlags(true, false, false);
            }
            default: { }
        }
    }

    /**
     * Farsi is always turned on here; when no branch calls this, all four flags stay false.
     */
    private void setFlags(boolean supportsEnglish, boolean supportsArabic, boolean supportsTurkish) {
        this.supportsEnglish = supportsEnglish;
        this.supportsFarsi = true;
        this.supportsArabic = supportsArabic;
        this.supportsTurkish = supportsTurkish;
    }

    /**
     * Codes come out in the order en, fa, ar, tr; with the flags set above the result is [en, fa].
     */
    public final List<String> getLanguages() {
        List<String> languages = new ArrayList();
        try {
            if (this.supportsEnglish) languages.add("en");

            if (this.supportsFarsi) languages.add("fa");

            if (this.supportsArabic) languages.add("ar");

            if (this.supportsTurkish) languages.add("tr");

        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return languages;
    }

}
