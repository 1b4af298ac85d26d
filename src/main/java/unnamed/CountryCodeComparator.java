/*
 * Orders CountryInfo by code, ignoring case; a null code throws NullPointerException.
 */
package unnamed;

import java.util.Comparator;

public final class CountryCodeComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo c1, CountryInfo c2) {
        return c1.code.compareToIgnoreCase(c2.code);
    }
}
