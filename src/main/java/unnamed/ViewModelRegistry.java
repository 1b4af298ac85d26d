/*
 * Keeps view models by string key and calls onCleared on each model it displaces, whether through
 * replace or clearAll.
 */
package unnamed;

import java.util.HashMap;

public final class ViewModelRegistry {

	public final HashMap<String, ViewModelBase> map = new HashMap<>();

	public final void replace(String key, ViewModelBase viewModel) {
		// put returns the previous value, so a new key clears nothing, while replacing a model
		// with itself clears the model that is still stored.
		ViewModelBase oldViewModel = this.map.put(key, viewModel);
		if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
	}

	public final void clearAll() {
		for (ViewModelBase vm : this.map.values()) {
            vm.onCleared();
        }

		this.map.clear();
	}
}
