/*
 * Callback that receives the country whose row was tapped in CountryAdapter.
 */
package unnamed;

public interface CountryClickListener {

    void onItemClicked(CountryInfo country);
}
