/*
 * Orders CountryInfo by English name, ignoring case; a null name throws NullPointerException.
 */
package unnamed;

import java.util.Comparator;

public final class CountryNameComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo c1, CountryInfo c2) {
        return c1.englishName.compareToIgnoreCase(c2.englishName);
    }
}
