/*
 * Creates a non-null instance of the requested ViewModelBase subtype.
 */
package unnamed;

import android.support.annotation.NonNull;

public interface ViewModelFactory {
    @NonNull
    <T extends ViewModelBase> T create(@NonNull Class<T> cls);
}
