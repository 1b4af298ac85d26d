/*
 * Holds the picker options with their defaults (layoutType 2, sortMode 0, flags shown) and passes
 * itself to CountryLookup.
 */
package unnamed;

import android.content.Context;

public final class CountryPickerBuilder {

    public Context context;

    public CountrySelectListener listener;

    public int layoutType = 2;

    public int sortMode = 0;

    public boolean showFlags = true;

    public CountryLookup build() {
        return new CountryLookup(this);
    }

}
