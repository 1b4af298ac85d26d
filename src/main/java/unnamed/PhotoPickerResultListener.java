/*
 * Passes the picker's chosen media back in an Intent extra named MEDIA, through onActivityResult
 * with result code -1 (Activity.RESULT_OK). Where the picker sits decides who receives it. Nested
 * in a fragment, it goes to the target fragment with its target request code, or else to the
 * parent with the arguments' nonzero requestCode. In MainActivity it goes to the target fragment,
 * and in RegUserInfoActivity to the activity itself.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.RegUserInfoActivity;

import java.util.ArrayList;

final class PhotoPickerResultListener implements MediaSelectListener {
    final PhotoPickerFragment owner;

    PhotoPickerResultListener(PhotoPickerFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onMediaSelected(ArrayList<BitmapEntry> list) {
        Intent intent = new Intent();
        intent.putExtra("MEDIA", list);
        if (this.owner.getParentFragment() != null) {
            if (this.owner.getTargetFragment() != null) {
                this.owner.getTargetFragment().
                        onActivityResult(this.owner.getTargetRequestCode(), -1, intent);
            } else if (this.owner.getArguments() != null && this.owner.getArguments().getInt("requestCode") != 0) {
                this.owner.getParentFragment().
                        onActivityResult(this.owner.getArguments().getInt("requestCode"), -1, intent);
            }
        } else if (this.owner.getActivity() instanceof MainActivity && this.owner.getTargetFragment() != null) {
            this.owner.getTargetFragment().
                    onActivityResult(this.owner.getTargetRequestCode(), -1, intent);
        } else if (this.owner.getActivity() instanceof RegUserInfoActivity && this.owner.getArguments() != null) {
            ((RegUserInfoActivity) this.owner.getActivity()).
                    onActivityResult(this.owner.getArguments().getInt("requestCode"), -1, intent);
        }
    }
}
