/*
 * Decides for the inner ActionBarLayout of GalleryPickerFragment whether its stack may change.
 * When one or no fragment remains, it pops the hosting fragment from its parent's child manager,
 * or else from the activity's manager, and refuses the change. Swipe-back is always off.
 */
package unnamed;

import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarLayout;

final class ActionBarDelegate implements ActionBarCallbacks {
    final GalleryPickerFragment owner;

    ActionBarDelegate(GalleryPickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLayoutStackChanged(ActionBarLayout layout) {
        if (layout.fragmentsStack.size() <= 1) {
            try {
                if (this.owner.getParentFragment() != null) {
                    this.owner.getParentFragment().getChildFragmentManager().popBackStack();
                } else if (this.owner.getActivity() != null) {
                    this.owner.getActivity().getSupportFragmentManager().popBackStack();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    @Override
    public final boolean isSwipeBackEnabled() {
        return false;
    }
}
