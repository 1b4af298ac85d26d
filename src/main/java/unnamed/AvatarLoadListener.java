/*
 * Handles a failed avatar load on the lock screen by hiding the image view and showing the
 * placeholder icon, the same state used when no avatar URL exists.
 */
package unnamed;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

final class AvatarLoadListener extends ImageLoadListener {
    final SimpleDraweeView avatar;
    final View placeholder;
    final AppLockDialogFragment owner;

    AvatarLoadListener(AppLockDialogFragment owner, SimpleDraweeView avatar, View placeholder) {
        this.owner = owner;
        this.avatar = avatar;
        this.placeholder = placeholder;
    }

    @Override
    public final void onFailure() {
        this.avatar.setVisibility(View.INVISIBLE);
        this.placeholder.setVisibility(View.VISIBLE);
    }
}
