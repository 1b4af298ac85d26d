package unnamed;

import android.arch.lifecycle.ViewModelStore;
import android.support.annotation.NonNull;

/**
 * Interface marking that the implementing type has a {@link ViewModelStore} which can be retrieved
 * via {@link #getViewModelStore()}
 */
public interface ViewModelStoreOwner {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@code ViewModelStore}
     */
    @NonNull
    ViewModelStore getViewModelStore();
}
