package unnamed;

/**
 * One country of the picker: ISO code ("IR"), display name, English name (for sorting) and dial code
 * with its plus ("+98").
 * flagResId is -1 until CountryAdapter looks the flag drawable up.
 */
public final class CountryInfo {

    public final String code;
    public final String name;
    public final String englishName;
    public final String dialCode;
    public int flagResId = -1;

    CountryInfo(String code, String name, String englishName, String dialCode) {
        this.code = code;
        this.name = name;
        this.englishName = englishName;
        this.dialCode = dialCode;
    }
}
