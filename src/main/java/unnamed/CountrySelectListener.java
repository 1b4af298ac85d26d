/*
 * Callback interface that receives the selected CountryInfo.
 */
package unnamed;

public interface CountrySelectListener {

    void onSelectCountry(CountryInfo country);
}
