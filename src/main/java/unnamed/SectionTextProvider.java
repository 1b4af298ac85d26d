/*
 * Supplies section label texts keyed by int index; the result must not be null.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.SparseArray;

public interface SectionTextProvider {
    @NonNull
    SparseArray<String> getSectionTexts();
}
